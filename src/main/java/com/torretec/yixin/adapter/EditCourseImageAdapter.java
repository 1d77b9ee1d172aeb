/*
 * Shows editable course images, where each String is a local URI or a server image id, without
 * rounding. The delete box is shown, and taps on it and on the photo reach the item-child click
 * listener.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

public class EditCourseImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Context context;

    public EditCourseImageAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId,data);
        context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Items need at least 8 characters. A "content" prefix or "storage" at index 1 is shown by
        // URI; anything else is loaded from the base URL.
        if(item.substring(0,7).equals("content")||item.substring(1,8).equals("storage")){
            ( (ImageView) helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri. parse(item));
        }else {
            Glide.with(context)
                    .load("http://cdn.example/"+item)
                    .into((ImageView) helper.getView(R.id.main_gridView_item_photo));
        }
        // Made visible on every bind, so reused cells always offer deletion.
        helper.getView(R.id.cb_delete).setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.cb_delete);
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
