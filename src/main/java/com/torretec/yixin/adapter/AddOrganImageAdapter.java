/*
 * Reuses the parent's image-with-delete binding unchanged, for organ images.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import java.util.List;

public class AddOrganImageAdapter extends AddActivityImageAdapter {

    public AddOrganImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
}
