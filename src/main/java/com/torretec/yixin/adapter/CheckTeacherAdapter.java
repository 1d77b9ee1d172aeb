/*
 * Shows a grid of teacher images, where each String is either a local URI or a server image id.
 * The delete box is hidden, so the grid is view-only, but taps on the photo and on the box still
 * reach the item-child click listener.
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

public class CheckTeacherAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Context context;

    public CheckTeacherAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId,data);
        context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Items starting with "content", or with "storage" from index 1 (as in "/storage..."), are
        // local images loaded by URI; others, however short, are server image ids.
        if(item.startsWith("content")||item.startsWith("storage", 1)){
            ( (ImageView) helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri. parse(item));
            System.out.println("---------1");
        }else {

            System.out.println("---------2");
            // Server ids are appended to a fixed base URL and loaded without rounding.
            Glide.with(context)
                    .load("http://cdn.example/"+item)
                    .into((ImageView) helper.getView(R.id.main_gridView_item_photo));
        }
        // This changes only visibility; the hidden box still gets the click listener registered
        // below.
        helper.getView(R.id.cb_delete).setVisibility(View.INVISIBLE);
        helper.addOnClickListener(R.id.cb_delete);
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
