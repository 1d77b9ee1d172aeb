/*
 * Shows or hides the right compound drawable whenever focus or text changes, and empties the field
 * when a finger lifts over that drawable.
 */
package com.torretec.yixin.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right while it has focus and text; tapping the icon empties it.
 */
public class EditTextWithDel extends EditText {
    private final Drawable delete;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        delete = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        // The icon's side is 1.2 times the text size, so 40px text gives a 48px square; the bounds
        // must be set because setCompoundDrawables does not size drawables itself.
        int size = (int) (getTextSize() * 1.2f);
        delete.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? delete : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP, so the down event still reaches super; the hit area is
        // everything to the right of the width minus the total right padding, which includes the
        // icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing the text fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
