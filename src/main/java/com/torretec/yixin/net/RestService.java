/*
 * Declares the Retrofit endpoints; each method takes its target through @Url, which is resolved
 * against the base URL, and returns the raw ResponseBody.
 */
package com.torretec.yixin.net;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RestService {
    /**
     * Map values are sent using toString; GET and PUT place params in the query string, while post
     * sends them as a form body.
     */
    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> params);

    @POST
    Call<ResponseBody> postRaw(@Url String url, @Body RequestBody body);

    @PUT
    Call<ResponseBody> put(@Url String url, @QueryMap Map<String, Object> params);

    @Multipart
    @POST
    Call<ResponseBody> uploadImages(@Url String url, @Part MultipartBody.Part file);
}
