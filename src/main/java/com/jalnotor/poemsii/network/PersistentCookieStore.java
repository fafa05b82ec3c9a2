package com.jalnotor.poemsii.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CookieStore that keeps its cookies in SharedPreferences, so they outlive the process. Lookups
 * are answered by an in-memory store that is filled from the preferences on creation; every add
 * and remove is written through. Each cookie is one JSON entry keyed by host, domain, path and
 * name.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject obj = new JSONObject((String) entry.getValue());
                HttpCookie cookie = new HttpCookie(obj.getString("name"), obj.getString("value"));
                cookie.setDomain(obj.optString("domain", null));
                cookie.setPath(obj.optString("path", null));
                long maxAge = obj.getLong("maxAge");
                long now = System.currentTimeMillis();
                long remaining = maxAge - (now - obj.optLong("whenCreated", now)) / 1000;
                // Expired cookies are dropped. A session cookie (max-age -1) stays: every client
                // (APIClient.getClient) builds a new store from these preferences.
                if (maxAge >= 0 && remaining <= 0) {
                    prefs.edit().remove(entry.getKey()).apply();
                    continue;
                }
                cookie.setMaxAge(maxAge < 0 ? maxAge : remaining);
                cookie.setSecure(obj.getBoolean("secure"));
                cookie.setVersion(obj.getInt("version"));
                store.add(new URI(obj.getString("uri")), cookie);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String key(URI uri, HttpCookie cookie) {
        return uri.getHost() + "|" + cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // A cookie sent with max-age 0 deletes the stored one.
        if (cookie.getMaxAge() == 0) {
            prefs.edit().remove(key(uri, cookie)).apply();
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("uri", uri.toString());
            obj.put("name", cookie.getName());
            obj.put("value", cookie.getValue());
            obj.put("domain", cookie.getDomain());
            obj.put("path", cookie.getPath());
            obj.put("maxAge", cookie.getMaxAge());
            obj.put("whenCreated", System.currentTimeMillis());
            obj.put("secure", cookie.getSecure());
            obj.put("version", cookie.getVersion());
            prefs.edit().putString(key(uri, cookie), obj.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        prefs.edit().clear().apply();
        return store.removeAll();
    }
}
