/*
 * Collects request settings through chained setters and passes them to RestClient's
 * package-private constructor in build.
 */
package com.torretec.yixin.net;

import android.content.Context;

import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestClientBuilder {
    private String url;
    /**
     * The LinkedHashMap keeps parameters in insertion order; build passes this same map rather
     * than a copy, so params added after build also reach that client.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String json;
    private File file;
    private Context context;
    private ISuccess success;
    private IFailure failure;

    RestClientBuilder() {
    }

    public RestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RestClientBuilder params(String key, Object value) {
        // Null values are dropped, which keeps the query and field maps free of the nulls Retrofit
        // rejects, and a repeated key replaces its earlier value.
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public RestClientBuilder json(String json) {
        this.json = json;
        return this;
    }

    public RestClientBuilder file(File file) {
        this.file = file;
        return this;
    }

    /**
     * Passing a Context here turns on the loading dialog in RestClient.request.
     */
    public RestClientBuilder loader(Context context) {
        this.context = context;
        return this;
    }

    public RestClientBuilder success(ISuccess success) {
        this.success = success;
        return this;
    }

    public RestClientBuilder failure(IFailure failure) {
        this.failure = failure;
        return this;
    }

    public RestClient build() {
        return new RestClient(url, params, json, file, context, success, failure);
    }
}
