/*
 * Reuses the parent's image-with-delete binding unchanged, for course images.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import java.util.List;

public class AddCourseImageAdapter extends AddActivityImageAdapter {

    public AddCourseImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
}
