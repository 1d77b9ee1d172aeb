/*
 * Reuses the parent's image-with-delete binding unchanged, for feedback images.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import java.util.List;

public class AddFeedBackImageAdapter extends AddActivityImageAdapter {

    public AddFeedBackImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
}
