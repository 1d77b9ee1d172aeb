/*
 * Image grid for viewing rather than editing: rows bind as in AddActivityImageAdapter, but the
 * delete control cannot be used.
 */
package com.torretec.yixin.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

public class ScanActivityImageAdapter extends AddActivityImageAdapter {

    public ScanActivityImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The parent binding runs first so the delete control exists before it is hidden.
        // INVISIBLE keeps its space, so cells keep the size they have in the editable grid.
        super.convert(helper,item);
        helper.getView(R.id.cb_delete).setVisibility(View.INVISIBLE);//浏览时隐藏删除按钮
    }
}
