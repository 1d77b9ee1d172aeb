/*
 * Lazily builds a single shared Retrofit RestService on the first call.
 */
package com.torretec.yixin.net;

import android.os.Handler;
import android.os.Looper;

import com.torretec.yixin.config.IpConfig;

import retrofit2.Retrofit;

public class RestCreator {
    private static RestService service;

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized RestService getRestService() {
        if (service == null) {
            Handler main = new Handler(Looper.getMainLooper());
            // Retrofit requires the base URL to end in a slash, and posting callbacks to the main
            // Looper lets success and failure handlers touch views.
            service = new Retrofit.Builder()
                    .baseUrl(IpConfig.APP_ID + "/")
                    .callbackExecutor(main::post)
                    .build()
                    .create(RestService.class);
        }
        return service;
    }
}
