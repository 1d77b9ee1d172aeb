package com.torretec.yixin.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

public class AddCourseImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public AddCourseImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if(item.substring(0,7).equals("content")||item.substring(1,8).equals("storage")){
            ((ImageView) helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri.parse(item));
        }else {
            Glide.with(mContext).load("http://cdn.example/"+item).into((ImageView) helper.getView(R.id.main_gridView_item_photo));
        }
        helper.getView(R.id.cb_delete).setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.cb_delete);
        helper.addOnClickListener(R.id.main_gridView_item_photo);
    }
}
