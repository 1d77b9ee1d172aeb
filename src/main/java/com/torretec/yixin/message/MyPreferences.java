/*
 * Stores whether the user agreed to the privacy agreement in a private preferences file, through a
 * singleton created on first use.
 */
package com.torretec.yixin.message;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {
    private static final String KEY_AGREE = "agree_privacy_agreement";
    private static MyPreferences instance;
    private final SharedPreferences preferences;

    private MyPreferences(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    public static synchronized MyPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreferences(context);
        }
        return instance;
    }

    public void setAgreePrivacyAgreement(boolean agree) {
        // apply writes to disk in the background, but the next read sees the new value at once.
        preferences.edit().putBoolean(KEY_AGREE, agree).apply();
    }

    public boolean hasAgreePrivacyAgreement() {
        return preferences.getBoolean(KEY_AGREE, false);
    }
}
