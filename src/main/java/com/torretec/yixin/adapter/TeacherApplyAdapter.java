/*
 * Binds teacher application records into rows with a Glide-loaded avatar, the teacher's name,
 * application id, submission time and review state, and makes the whole row a child-click target.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.TeacherInfo;

import java.util.List;

public class TeacherApplyAdapter extends BaseQuickAdapter<TeacherInfo, BaseViewHolder> {
    private Context context;

    public TeacherApplyAdapter(int layoutResId, @Nullable List<TeacherInfo> data, Context mContext) {
        super(layoutResId, data);
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TeacherInfo item) {
        // The image URL is the fixed CDN prefix followed by the image id, loaded through the
        // context given to the constructor.
        Glide.with(context).load("http://cdn.media.example/" +item.getTeacherImageId()).into((ImageView) baseViewHolder.getView(R.id.icon));
        baseViewHolder.setText(R.id.tv_user_name,item.getTeacherName());
        baseViewHolder.setText(R.id.tv_apply_id,item.getTeacherApplyId());
        baseViewHolder.setText(R.id.tv_teacher_create_time,item.getTeacherApplyTime());
        // Status 0 is under review, 1 approved, and every other number shows 审核未过.
        if(item.getStatus()==0){
            baseViewHolder.setText(R.id.tv_status,"审核中...");
        }else if(item.getStatus()==1){
            baseViewHolder.setText(R.id.tv_status,"审核通过");
        }else{
            baseViewHolder.setText(R.id.tv_status,"审核未过");
        }
        baseViewHolder.addOnClickListener(R.id.rl_apply_item);
    }
}
