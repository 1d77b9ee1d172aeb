package com.torretec.yixin.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.GlideRoundTransform;

import java.util.List;

public class AddActivityImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public AddActivityImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if(item.substring(0,7).equals("content")||item.substring(1,8).equals("storage")){
            ((ImageView) helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri.parse(item));
        }else {
            Glide.with(mContext)
                    .load("http://cdn.example/"+item)
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into((ImageView) helper.getView(R.id.main_gridView_item_photo));
        }
        helper.getView(R.id.cb_delete).setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.cb_delete);
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
