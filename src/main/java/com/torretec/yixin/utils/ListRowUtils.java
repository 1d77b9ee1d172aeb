package com.torretec.yixin.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Recycled list rows keep whatever an earlier row set on their views.
 */
public class ListRowUtils {
    /**
     * Gives back the background of one view and the text of another as the row was inflated with
     * them. The first call keeps both on the background view, under that view's id.
     */
    public static void resetLook(View background, TextView text) {
        // Keyed by the view id, which must be a resource id: setTag(int, Object) rejects other
        // keys.
        Object[] look = (Object[]) background.getTag(background.getId());
        // The first call must come before the row is changed, or the changed look is the one
        // stored.
        if (look == null) {
            look = new Object[]{background.getBackground(), text.getText()};
            background.setTag(background.getId(), look);
        }
        background.setBackground((Drawable) look[0]);
        text.setText((CharSequence) look[1]);
    }
}
