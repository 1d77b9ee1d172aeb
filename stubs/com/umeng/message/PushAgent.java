// Stand-in for Umeng push's PushAgent (a push service that can't be reached here): app starts are taken
// without effect, and registering always fails, so no device token ever exists.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service not available");
    }
}
