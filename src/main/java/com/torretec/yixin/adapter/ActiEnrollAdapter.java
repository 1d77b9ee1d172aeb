/*
 * Binds map-based enrollment records into rows with parent name, phone and activity title, and
 * marks a row whose full name is absent as a deregistered user. Each bind first restores the row's
 * inflated look, so only a missing name turns the row grey.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.ListRowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActiEnrollAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {

    private Context context;

    List<String> courseId = new ArrayList<>();
    List<String> timeId = new ArrayList<>();
    private Integer mPosition = 0;
    private Integer mmPosition = mPosition;
    private Integer dataSize;//保存数据的数量

    public ActiEnrollAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        // dataSize records the list size at construction only; later changes to the list do not
        // update it.
        dataSize = data.size();
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // A recycled row first gets back the status text and background it was inflated with.
        ListRowUtils.resetLook(baseViewHolder.getView(R.id.rl_activity_item), baseViewHolder.getView(R.id.tv_activity_status));
        // A missing fullName shows the deregistered notice, a grey background and a blank name;
        // the phone is handled separately below.
        if (item.get("fullName") != null) {
            baseViewHolder.setText(R.id.tv_parent_name, item.get("fullName").toString());
        } else {
            baseViewHolder.setText(R.id.tv_activity_status, "该用户已注销！");
            baseViewHolder.getView(R.id.rl_activity_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_parent_name, "");
        }
        // A missing tel shows empty text instead of the previous row's number.
        if (item.get("tel") != null) {
            baseViewHolder.setText(R.id.tv_tel, item.get("tel").toString());
        } else {
            baseViewHolder.setText(R.id.tv_tel, "");
        }
        baseViewHolder.setText(R.id.tv_acti_name, item.get("activityTittle").toString());
        // Taps on the phone view are reported to the adapter's child-click listener.
        baseViewHolder.addOnClickListener(R.id.tv_tel);
    }
}
