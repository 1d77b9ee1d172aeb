/*
 * Shows a grid of image keys as rounded photos for activity details, hides each cell's delete
 * checkbox and reports photo taps to the child-click listener.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.utils.GlideRoundTransform;

import java.util.List;

public class ActivityDetailsImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;


    public ActivityDetailsImageAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId, data);
        context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each key is appended to a fixed base address and drawn with corners rounded by
        // GlideRoundTransform at radius 10.
        Glide.with(context).load("http://cdn.images.example/" + item).transform(new GlideRoundTransform(Latte.getApplicationContext(), 10)).into((ImageView) helper.getView(R.id.main_gridView_item_photo));
        // INVISIBLE hides the checkbox but keeps its space in the cell.
        helper.getView(R.id.cb_delete).setVisibility(View.INVISIBLE);
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
