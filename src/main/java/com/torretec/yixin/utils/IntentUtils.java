/*
 * Starts activities from a shared instance that holds no state. The plain intent methods attach an
 * optional Bundle and add the new-task flag when the context is not an Activity. The result
 * variants always start from an Activity with a request code.
 */
package com.torretec.yixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {
    /**
     * One instance serves every caller; with no fields, sharing it carries no state between calls.
     */
    private static final IntentUtils INSTANCE = new IntentUtils();

    public static IntentUtils getInstence() {
        return INSTANCE;
    }

    public void intent(Context context, Class<?> cls) {
        intent(context, cls, null);
    }

    public void intent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, cls, requestCode, null);
    }

    public void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
