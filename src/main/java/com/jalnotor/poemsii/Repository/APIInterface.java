/*
 * Declares Retrofit calls that take their full URL per call through @Url and send the same fixed
 * Authorization, Content-Type and Accept headers. Each returns its body as an untyped Object.
 */
package com.jalnotor.poemsii.Repository;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public
interface APIInterface
{
    @Headers({"Authorization:MobileAuthen", "Content-Type:application/x-www-form-urlencoded", "Accept:*/*"})
    @POST
    Call<Object> AAA(@Url String url);

    /**
     * Each map entry becomes a form-encoded field in the request body.
     */
    @FormUrlEncoded
    @Headers({"Authorization:MobileAuthen", "Content-Type:application/x-www-form-urlencoded", "Accept:*/*"})
    @POST
    Call<Object> AAAMap(@FieldMap Map<String, String> params, @Url String url);

    @GET
    @Headers({"Authorization:MobileAuthen", "Content-Type:application/x-www-form-urlencoded", "Accept:*/*"})
    Call<Object> getAPI(@Url String url);
}
