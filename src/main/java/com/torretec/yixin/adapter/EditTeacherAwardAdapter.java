/*
 * Shows editable teacher award images, where each String is a local URI or a server image id.
 * Empty items skip image loading, and the delete box and photo are always registered as click
 * targets.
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

public class EditTeacherAwardAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Context context;

    public EditTeacherAwardAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId,data);
        context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // For an empty item, no image is set and the delete box visibility is left unchanged, so a
        // reused cell keeps its earlier state.
        if(item.length()!=0){
            System.out.println("---1");
            // A non-empty item still needs at least 8 characters for these substrings.
            if(item.substring(0,7).equals("content")||item.substring(1,8).equals("storage")){
                ( (ImageView) helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri. parse(item));
            }else {
                Glide.with(context)
                        .load("http://cdn.example/"+item)
                        .into((ImageView) helper.getView(R.id.main_gridView_item_photo));
            }
            helper.getView(R.id.cb_delete).setVisibility(View.VISIBLE);
        }
        // Registered even for empty items, so taps on them still reach the host.
        helper.addOnClickListener(R.id.cb_delete);
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
