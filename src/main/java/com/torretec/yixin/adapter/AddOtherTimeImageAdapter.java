/*
 * Shows image keys as rounded photos in a grid, loaded by Glide from a fixed base address, and
 * reports photo taps to the child-click listener.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.GlideRoundTransform;

import java.util.List;

public class AddOtherTimeImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;


    public AddOtherTimeImageAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId, data);
        context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The context passed to the constructor serves both the Glide request and the radius-10
        // rounding transform.
        Glide.with(context).load("http://cdn.images.example/" + item).transform(new GlideRoundTransform(context, 10)).into((ImageView) helper.getView(R.id.main_gridView_item_photo));
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
