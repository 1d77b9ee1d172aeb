/*
 * Runs one HTTP call configured by RestClientBuilder. get, post, put or upload picks a RestService
 * method, and request enqueues that call asynchronously, shows a loading dialog when a Context was
 * given, and then hands the body text to ISuccess or signals IFailure. The callbacks arrive on the
 * main thread through the executor that RestCreator installs.
 */
package com.torretec.yixin.net;

import android.app.Dialog;
import android.content.Context;

import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.loader.LoaderStyle;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestClient {
    private final String url;
    private final Map<String, Object> params;
    private final String json;
    private final File file;
    private final Context context;
    private final ISuccess success;
    private final IFailure failure;
    /**
     * Set by request only when a Context exists; otherwise it stays null and is still passed to
     * stopLoading.
     */
    private Dialog loader;

    RestClient(String url, Map<String, Object> params, String json, File file, Context context,
               ISuccess success, IFailure failure) {
        this.url = url;
        this.params = params;
        this.json = json;
        this.file = file;
        this.context = context;
        this.success = success;
        this.failure = failure;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public void get() {
        request(RestCreator.getRestService().get(url, params));
    }

    public void post() {
        RestService service = RestCreator.getRestService();
        // A non-null json string wins: it is sent as a raw JSON body and params are ignored;
        // otherwise params go out form-encoded.
        request(json != null
                ? service.postRaw(url, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                : service.post(url, params));
    }

    public void put() {
        request(RestCreator.getRestService().put(url, params));
    }

    public void upload() {
        // Requires file to be set on the builder; the part is named "file" and carries the file's
        // own name, for example photo.jpg.
        RequestBody body = RequestBody.create(MultipartBody.FORM, file);
        request(RestCreator.getRestService().uploadImages(url,
                MultipartBody.Part.createFormData("file", file.getName(), body)));
    }

    private void request(Call<ResponseBody> call) {
        if (context != null) {
            loader = LatteLoader.showLoading(context, LoaderStyle.PacmanIndicator);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LatteLoader.stopLoading(loader);
                String text = null;
                // A non-2xx response leaves text null and is reported as a failure, while a 2xx
                // response with no body becomes an empty string and counts as success.
                if (response.isSuccessful()) {
                    try {
                        // An IOException while reading the body is swallowed, which leaves text
                        // null, so the call ends in fail().
                        text = response.body() == null ? "" : response.body().string();
                    } catch (IOException ignored) {
                    }
                }
                if (text == null) {
                    fail();
                } else if (success != null) {
                    success.onSuccess(text);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors and cancellations end here, and the Throwable is not passed on
                // because IFailure takes no arguments.
                LatteLoader.stopLoading(loader);
                fail();
            }
        });
    }

    private void fail() {
        if (failure != null) {
            failure.onFailure();
        }
    }
}
