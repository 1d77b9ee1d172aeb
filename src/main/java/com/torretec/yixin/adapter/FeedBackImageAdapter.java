/*
 * Binds each image key in the feedback image list to a grid cell: Glide loads the media host base
 * URL plus the key into the cell's photo view. The photo view is registered as a child click
 * target, so taps reach the host's item-child-click listener instead of a plain item click.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

/**
 * TODO<新增反馈中的图片适配器>
 */
public class FeedBackImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public FeedBackImageAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // 加载选择的图片
        Glide.with(context).load("http://cdn.media-host.example/"+item).into((ImageView)helper.getView(R.id.main_gridView_item_photo));
        helper.addOnClickListener(R.id.main_gridView_item_photo);

    }
}
