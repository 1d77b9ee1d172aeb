/*
 * Shows blocking progress dialogs and keeps each shown one in a static list, so they can be closed
 * later one at a time or all together.
 */
package com.torretec.yixin.loader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class LatteLoader {
    private static final List<Dialog> LOADERS = new ArrayList<>();

    public static Dialog showLoading(Context context, LoaderStyle style) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close it; only dismissal through stopLoading
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LOADERS.add(dialog);
        dialog.show();
        return dialog;
    }

    public static void stopLoading() {
        // Iterates over a copy because stopLoading(Dialog) removes entries from LOADERS.
        for (Dialog dialog : new ArrayList<>(LOADERS)) {
            stopLoading(dialog);
        }
    }

    public static void stopLoading(Dialog dialog) {
        // A dialog is dismissed only if it was tracked and is still showing. A null or untracked
        // dialog is ignored, and a tracked but hidden one is just removed from the list.
        if (dialog != null && LOADERS.remove(dialog) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
