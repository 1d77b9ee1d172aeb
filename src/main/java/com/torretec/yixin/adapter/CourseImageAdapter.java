/*
 * Loads each course image id from a fixed base URL into an image view. It registers both tap and
 * long press on that view, so the host handles them through the item-child click and long-click
 * listeners.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.ArrayList;
import java.util.List;

public class CourseImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    /**
     * Points to the same list object passed to the constructor as the adapter's data.
     */
    List<String> list = new ArrayList<String>();
    public CourseImageAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId, data);
        list=data;
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        Glide.with(context)
                .load("http://cdn.example/"+item)
                .into((ImageView) baseViewHolder.getView(R.id.iv_course_image));
        baseViewHolder.addOnClickListener(R.id.iv_course_image);
        baseViewHolder.addOnLongClickListener(R.id.iv_course_image);
    }
}
