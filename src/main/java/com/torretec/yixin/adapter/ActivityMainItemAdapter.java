/*
 * Binds Activities into main-list rows with counts, title and cover, and switches the enroll label
 * to an ended state when the activity is full or its end time has passed. The label is reset to
 * its inflated look first, so each row's state depends only on its own item.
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

public class ActivityMainItemAdapter extends BaseQuickAdapter<Activities, BaseViewHolder> {


    public ActivityMainItemAdapter(int layoutResId, @Nullable List<Activities> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Activities item) {
        helper.setText(R.id.tv_enrolled_number, item.getActivityEnrolledNumber().toString());
        helper.setText(R.id.tv_activity_number, item.getActivityNumber().toString());
        helper.setText(R.id.tv_activity_tittle, item.getActivityTittle());
        Glide.with(mContext).load("http://cdn.images.example/" + item.getActivityCroveImage()).into((ImageView) helper.getView(R.id.iv_cover_image));
        helper.addOnClickListener(R.id.rl_activity_item);

        // Restore the label and background the layout gave tv_enroll before checking this row.
        TextView tvEnroll = helper.getView(R.id.tv_enroll);
        ListRowUtils.resetLook(tvEnroll, tvEnroll);

        // Equality is by value through equals, so 20 enrolled of a capacity of 20 marks the row
        // ended, while 21 of 20 does not match this test.
        if (item.getActivityEnrolledNumber().equals(item.getActivityNumber())) {
            helper.setText(R.id.tv_enroll, "已结束");
            helper.setBackgroundRes(R.id.tv_enroll, R.drawable.activity_over_btn_back);
        }
        // This compares against DateTimeUtil.getNow() with compareTo. tv_enroll is reset above,
        // so recycled rows do not keep the "ended" label.
        if (item.getActivityEndTime().compareTo(DateTimeUtil.getNow()) < 0) {
            helper.setText(R.id.tv_enroll, "已结束");
            helper.setBackgroundRes(R.id.tv_enroll, R.drawable.activity_over_btn_back);
        }
    }
}
