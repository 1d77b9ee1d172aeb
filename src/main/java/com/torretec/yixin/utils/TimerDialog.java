package com.torretec.yixin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * Confirm dialog whose buttons can count down: a counting button is disabled and shows
 * "text(Ns)", and is enabled once the count reaches 0.
 */
public class TimerDialog extends AlertDialog {
    /**
     * Button text without the countdown: index 0 for BUTTON_POSITIVE (-1), 1 for BUTTON_NEGATIVE
     * (-2); a neutral button (-3) has no slot.
     */
    private final CharSequence[] texts = new CharSequence[2];
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TimerDialog(Activity activity) {
        super(activity);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener, int seconds) {
        setTimerButton(BUTTON_POSITIVE, text, listener, seconds);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener, int seconds) {
        setTimerButton(BUTTON_NEGATIVE, text, listener, seconds);
    }

    /**
     * Call before show(); seconds > 0 only changes the label, and the countdown starts with
     * setButtonType.
     */
    private void setTimerButton(int which, String text, DialogInterface.OnClickListener listener, int seconds) {
        texts[-which - 1] = text;
        setButton(which, seconds > 0 ? text + "(" + seconds + "s)" : text, listener);
    }

    /**
     * Starts the countdown of a shown button; seconds <= 0 leaves it as it is. keepColor false greys
     * its text while it counts.
     */
    public void setButtonType(int which, int seconds, boolean keepColor) {
        if (seconds <= 0) {
            return;
        }
        // Null until the dialog is shown, so call this after show().
        Button button = getButton(which);
        CharSequence text = texts[-which - 1];
        // Taken before greying so the original colour comes back at the end.
        int color = button.getCurrentTextColor();
        button.setEnabled(false);
        if (!keepColor) {
            button.setTextColor(Color.GRAY);
        }
        button.setText(text + "(" + seconds + "s)");
        handler.postDelayed(new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                // With seconds 3: shows 3s at once, 2s after 1 s, 1s after 2 s, and is enabled
                // after 3 s.
                if (--left > 0) {
                    button.setText(text + "(" + left + "s)");
                    handler.postDelayed(this, 1000);
                } else {
                    button.setText(text);
                    button.setTextColor(color);
                    button.setEnabled(true);
                }
            }
        }, 1000);
    }
}
