/*
 * Makes the status bar black with light icons.
 */
package com.torretec.yixin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {
    public static void setColor(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Clearing the light-status-bar flag switches the icons to their light form so they show
        // on the black bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.BLACK);
    }
}
