/*
 * Binds teacher profile-edit requests, held as maps, into rows with avatar, name, request id,
 * phone, formatted edit time and a status icon. The status value picks the icon image, or for 2.0
 * swaps the icon for a cancellation note, and the edit time goes through DateTimeUtil before
 * display.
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

public class TeacherEditApplyListAdapter extends BaseQuickAdapter<Map,BaseViewHolder> {
    private Context context;

    public TeacherEditApplyListAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        this.context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        Glide.with(context).load("http://cdn.media.example/" +item.get("teacherImageId")).into((ImageView) baseViewHolder.getView(R.id.icon));
        baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.im_status).setVisibility(View.VISIBLE);
        // status must be stored as a String equal to one of these texts to match; any other value,
        // including a non-String object, takes the final branch, and a missing status throws.
        if(item.get("status").equals("0.0")){
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_await_check);
        }else if(item.get("status").equals("1.0")){
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_approve);
        }else if(item.get("status").equals("2.0")){
            // Status 2.0 shows the cancellation text and hides the icon; both are reset before
            // each bind.
            baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.im_status).setVisibility(View.INVISIBLE);
        }else{
            // The cast needs the icon's parent to be a RelativeLayout. Height becomes one less
            // than the width, e.g. 60 px gives 59, and no other branch restores it, so a recycled
            // row keeps that height.
            RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams)baseViewHolder.getView(R.id.im_status).getLayoutParams();
            LayoutParams.height = LayoutParams.width - 1;
            baseViewHolder.getView(R.id.im_status).setLayoutParams(LayoutParams);
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_back);
        }
        // fullName, teacherEditId and tel are read with toString(), so each must be present.
        baseViewHolder.setText(R.id.tv_teacher_name,item.get("fullName").toString());
        baseViewHolder.setText(R.id.tv_apply_id,item.get("teacherEditId").toString());
        baseViewHolder.setText(R.id.tv_teacher_tel,item.get("tel").toString());
        // On a ParseException the stack trace is printed and the time view keeps its previous
        // text, which on a recycled row is the prior request's time.
        try {
            baseViewHolder.setText(R.id.tv_teacher_create_time, DateTimeUtil.dealDateFormat(item.get("teacherEditTime").toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
