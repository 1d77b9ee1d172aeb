/*
 * Holds the application Context in a static field so that code with no Context can reach it. The
 * field is null until the package-private init runs.
 */
package com.torretec.yixin.app;

import android.content.Context;

public final class Latte {
    private static Context context;

    static void init(Context context) {
        Latte.context = context;
    }

    public static Context getApplicationContext() {
        return context;
    }
}
