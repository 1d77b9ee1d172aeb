/*
 * Image list adapter that adds nothing to AddActivityImageAdapter and binds rows exactly as it
 * does.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import java.util.List;

public class AddTeacherRewardImageAdapter extends AddActivityImageAdapter {

    public AddTeacherRewardImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
}
