/*
 * Adapter for locally picked images given as URI strings. Each cell shows the image and a delete
 * control.
 */
package com.torretec.yixin.adapter;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

/**
 * 新增时选择的本地图片，带删除按钮
 */
public class AddActivityImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public AddActivityImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((ImageView) helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri.parse(item));
        // Registers cb_delete as a child click, so taps reach the adapter's item-child click
        // listener with the row position, where the removal can be handled.
        helper.addOnClickListener(R.id.cb_delete);
    }
}
