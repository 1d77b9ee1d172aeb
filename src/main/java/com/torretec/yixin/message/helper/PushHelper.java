/*
 * Push helpers. isMainProcess tells whether the calling process is the app's main process, and
 * init registers the device with the Umeng push agent and logs the error code and description on
 * failure.
 */
package com.torretec.yixin.message.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.umeng.message.PushAgent;

public class PushHelper {
    private static final String TAG = "PushHelper";

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // The main process carries the package name, while other processes of the app have
            // other names. If the current pid is not listed, the result is false.
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static void init(Context context) {
        PushAgent.getInstance(context).register(
                (errCode, errDesc) -> Log.e(TAG, "register failed: " + errCode + " " + errDesc));
    }
}
