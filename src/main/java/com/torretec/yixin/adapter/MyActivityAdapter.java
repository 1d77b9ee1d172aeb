/*
 * Renders an activity row: the enrolled and capacity counts, the title, the cover image from the
 * media host, and an enroll label. The label switches to the ended state when the activity is full
 * or its end time has passed, and the row layout is the child click target.
 */
package com.torretec.yixin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.Activities;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.ListRowUtils;

import java.util.List;

/**
 * TODO<我的活动适配器>
 */
public class MyActivityAdapter extends BaseQuickAdapter<Activities, BaseViewHolder> {

    public MyActivityAdapter(int layoutResId, @Nullable List<Activities> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Activities item) {
        helper.setText(R.id.tv_enrolled_number,item.getActivityEnrolledNumber().toString());
        helper.setText(R.id.tv_activity_number,item.getActivityNumber().toString());
        helper.setText(R.id.tv_activity_tittle,item.getActivityTittle());
        // Glide uses the base class's mContext, because this adapter keeps no context of its own.
        Glide.with(mContext).load("http://cdn.media-host.example/"+item.getActivityCroveImage()).into((ImageView)helper.getView(R.id.iv_cover_image));
        helper.addOnClickListener(R.id.rl_activity_item);

        // Restore the label and background the layout gave tv_enroll before checking this row.
        TextView enroll = helper.getView(R.id.tv_enroll);
        ListRowUtils.resetLook(enroll, enroll);

        // When the enrolled count equals the capacity, for example 30 of 30, the row shows as
        // ended.
        if(item.getActivityEnrolledNumber().equals(item.getActivityNumber())){
            helper.setText(R.id.tv_enroll, "已结束");
            helper.setBackgroundRes(R.id.tv_enroll,R.drawable.activity_over_btn_back);
        }
        // A negative compareTo means the end time sorts before DateTimeUtil.getNow(); both checks
        // set the same label and background, so either condition alone marks the row ended.
        if(item.getActivityEndTime().compareTo(DateTimeUtil.getNow())<0){
            helper.setText(R.id.tv_enroll, "已结束");
            helper.setBackgroundRes(R.id.tv_enroll,R.drawable.activity_over_btn_back);

        }
    }
}
