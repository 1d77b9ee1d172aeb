package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

public class AddTeacherRewardImageAdapter extends AddCourseImageAdapter {

    public AddTeacherRewardImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // 空条目不加载图片
        if(item.length()!=0){
            super.convert(helper,item);
        }else {
            helper.addOnClickListener(R.id.cb_delete);
            helper.addOnClickListener(R.id.main_gridView_item_photo);
        }
    }
}
