/*
 * Binds Activities into activity-centre rows showing enrolled count, capacity, title, a cover
 * image loaded by Glide and a review status. Row taps are reported to the child-click listener.
 */
package com.torretec.yixin.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.Activities;

import java.util.List;

public class ActivityCenterItemAdapter extends BaseQuickAdapter<Activities, BaseViewHolder> {


    public ActivityCenterItemAdapter(int layoutResId, @Nullable List<Activities> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Activities item) {
        helper.setText(R.id.tv_enrolled_number, item.getActivityEnrolledNumber().toString());
        helper.setText(R.id.tv_activity_number, item.getActivityNumber().toString());
        helper.setText(R.id.tv_activity_tittle, item.getActivityTittle());
        // The cover image key is appended to a fixed base address; Glide loads it asynchronously
        // into the cover view using the adapter's own context.
        Glide.with(mContext).load("http://cdn.images.example/" + item.getActivityCroveImage()).into((ImageView) helper.getView(R.id.iv_cover_image));
        // Status 0 means under review and 1 means approved; any other value, negative ones
        // included, shows the rejected text.
        if (item.getActivityStatus() == 0) {
            helper.setText(R.id.tv_status, "审核中...");
        } else if (item.getActivityStatus() == 1) {
            helper.setText(R.id.tv_status, "审核通过");
        } else {
            helper.setText(R.id.tv_status, "审核不过");
        }
        helper.addOnClickListener(R.id.rl_activity_item);
    }
}
