/*
 * Static helpers over one private SharedPreferences file named "config" for strings and booleans.
 * getUserId and getOJson simply call getProperty, and putOJson calls putProperty, so the same key
 * reads and writes the same stored value whichever name is used.
 */
package com.torretec.yixin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context, String key, String defValue) {
        return getProperty(context, key, defValue);
    }

    public static String getProperty(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putProperty(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getOJson(Context context, String key, String defValue) {
        return getProperty(context, key, defValue);
    }

    public static void putOJson(Context context, String key, String value) {
        putProperty(context, key, value);
    }
}
