/*
 * Binds teacher application records, held as maps, into numbered rows with avatar, name,
 * application id, phone, formatted application time and a status icon. Status handling matches the
 * edit-request list: visibility of the icon and cancellation text is reset on every bind, the
 * status text picks the icon, and 2.0 replaces the icon with the cancellation text.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.DateTimeUtil;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class TeacherListAdapter extends BaseQuickAdapter<Map,BaseViewHolder> {
    private Context context;
    public TeacherListAdapter(int layoutResId,@Nullable List<Map> data,Context mContext){
        super(layoutResId,data);
        context=mContext;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.im_status).setVisibility(View.VISIBLE);
        // status matches only when stored as a String equal to one of these texts; anything else
        // takes the final branch.
        if(item.get("status").equals("0.0")){
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_await_check);
        }else if(item.get("status").equals("1.0")){
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_approve);
        }else if(item.get("status").equals("2.0")){
            baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.im_status).setVisibility(View.INVISIBLE);
        }else{
            // Requires a RelativeLayout parent; height is set to width minus one, and other
            // branches never restore it on a recycled row.
            RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams)baseViewHolder.getView(R.id.im_status).getLayoutParams();
            LayoutParams.height = LayoutParams.width - 1;
            baseViewHolder.getView(R.id.im_status).setLayoutParams(LayoutParams);
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_back);
        }
        baseViewHolder.setText(R.id.tv_teacher_name,item.get("fullName").toString());
        // The holder position is zero-based, so the third row shows 3.
        baseViewHolder.setText(R.id.tv_index,String.valueOf(baseViewHolder.getPosition()+1));
        baseViewHolder.setText(R.id.tv_apply_id,item.get("teacherApplyId").toString());
        baseViewHolder.setText(R.id.tv_teacher_tel,item.get("tel").toString());
        Glide.with(context).load("http://cdn.media.example/" +item.get("teacherImageId").toString()).into((ImageView) baseViewHolder.getView(R.id.icon));
        // A ParseException is only printed, leaving the previous time text in place.
        try {
            baseViewHolder.setText(R.id.tv_teacher_create_time, DateTimeUtil.dealDateFormat(item.get("teacherApplyTime").toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
