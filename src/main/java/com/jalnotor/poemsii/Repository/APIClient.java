/*
 * Builds a Retrofit instance for a given base URL on an OkHttp client with basic logging, fixed
 * timeouts and a cookie jar backed by a PersistentCookieStore. Responses go through Jackson first,
 * then the scalars converter. Each getClient call creates a new client and cookie handler and
 * replaces the static retrofit field. Also holds a login-scoped cookie jar, an interceptor that
 * injects a fixed Cookie header, and a Gson deserializer that turns numeric strings into Number
 * values.
 */
package com.jalnotor.poemsii.Repository;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalnotor.poemsii.network.PersistentCookieStore;
import com.jalnotor.poemsii.resource.Resource;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIClient
{
    /**
     * Holds the most recently built instance; each getClient call overwrites it.
     */
    private static Retrofit retrofit = null;
    private static RequestBody RxJava2CallAdapterFactory;


    /**
     * Keeps the cookies from the latest response whose path ends in "login" and replays them on
     * every other request; each new login response replaces the previous set.
     */
    private static class SessionCookieJar implements CookieJar
    {

        private List<Cookie> cookies;

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
        {

            // Only cookies returned by the login endpoint are kept
            if (url.encodedPath().endsWith("login"))
            {
                // Copied into a new list so later changes to the caller's list do not alter the
                // stored cookies.
                this.cookies = new ArrayList<>(cookies);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url)
        {
            // The login request itself is sent without stored cookies
            if (!url.encodedPath().endsWith("login"))
            {
                if (cookies != null)
                    return cookies;
            }
            return Collections.emptyList();

        }
    }

    static final class CookieInterceptor implements Interceptor
    {

        /**
         * Volatile so a cookie set on one thread is visible to the network thread running
         * intercept.
         */
        private volatile String cookie;

        public void setSessionCookie(String cookie)
        {
            this.cookie = cookie;
        }

        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            // With no cookie the request passes unchanged; otherwise header() replaces any
            // existing Cookie header rather than adding a second one.
            if (cookie != null)
            {
                // if a session cookie is set, add it as a header
                Request newRequest = request.newBuilder()
                        .header("Cookie", cookie)
                        .build();
                return chain.proceed(newRequest);
            }
            else
            {
                return chain.proceed(request);
            }
        }
    }

    public static class MyObjectDeserializer implements JsonDeserializer<Object>
    {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            Number value;
            try
            {
                String stringValue = json.getAsJsonPrimitive().getAsString();
                // Uses the default-locale NumberFormat, which parses a leading numeric prefix, so
                // "12abc" yields 12; a non-primitive element throws and is treated as null.
                value = NumberFormat.getInstance().parse(stringValue);
            }
            catch (Exception e)
            {
                value = null;
            }
            if (value == null)
            {
                // Anything that is not numeric is handed back to Gson's normal deserialization for
                // the requested type.
                return context.deserialize(json, typeOfT);
            }
            else
            {
                return value;
            }
        }
    }

    public static Retrofit getClient(String BaseUrl)
    {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only request and response lines with status and timing, not headers or
        // bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        PersistentCookieStore cookieStore = new PersistentCookieStore(Resource.context);
        CookieHandler cookieHandler = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);


        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cookieJar(new JavaNetCookieJar(cookieHandler))
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();
        new GsonBuilder()
                .setLenient()
                .create();
        retrofit = new Retrofit
                .Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient)
                .build();
        return retrofit;
    }

}
