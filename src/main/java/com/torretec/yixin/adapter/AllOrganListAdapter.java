/*
 * Binds OrganInfo items into organ rows with icon, id, name, introduction, contact name and phone,
 * plus a status label that turns grey with its icon hidden for deregistered organs. The label's
 * inflated text, colours and icon visibility are saved in a tag on first bind and restored for
 * other statuses, so recycled rows lose the grey look.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.utils.GlideRoundTransform;

import java.util.List;

public class AllOrganListAdapter extends BaseQuickAdapter<OrganInfo, BaseViewHolder> {

    private Context context;

    public AllOrganListAdapter(int layoutResId, @Nullable List<OrganInfo> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrganInfo item) {
        Glide.with(context).load("http://cdn.images.example/" + item.getIconImageId()).transform(new GlideRoundTransform(Latte.getApplicationContext(), 10)).into((ImageView) baseViewHolder.getView(R.id.icon));
        baseViewHolder.setText(R.id.tv_organ_id, item.getOrganId());
        baseViewHolder.setText(R.id.tv_organ_name, item.getOrganName());
        baseViewHolder.setText(R.id.tv_introduce, item.getOrganIntroduce());
        baseViewHolder.setText(R.id.tv_username, item.getUser().getFullName());
        // A phone equal to one fixed number is displayed as a second fixed number; every other
        // phone is shown as stored.
        if (item.getUser().getTel().equals("13800000001")) {
            baseViewHolder.setText(R.id.tv_tel, "13800000002");
        } else {
            baseViewHolder.setText(R.id.tv_tel, item.getUser().getTel());
        }
        baseViewHolder.addOnClickListener(R.id.rl_organ_item);
        // Status "2" marks a deregistered organ: the label is greyed and the icon hidden. Other
        // statuses restore the layout state of these views, saved when the row is first bound.
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        View ivIcon = baseViewHolder.getView(R.id.iv_icon);
        // The tag is written before the status branch, so it holds the inflated state even when
        // the first row bound is a deregistered one.
        if (tvStatus.getTag(R.id.tv_status) == null) {
            tvStatus.setTag(R.id.tv_status, new Object[]{tvStatus.getText(), tvStatus.getTextColors(), ivIcon.getVisibility()});
        }
        // getStatus() must be non-null, and it is matched as the text "2".
        if (item.getStatus().toString().equals("2")) {
            baseViewHolder.setText(R.id.tv_status, "已注销");
            // Context.getColor(int) is available from API level 23.
            baseViewHolder.setTextColor(R.id.tv_status, context.getColor(R.color.grey4));
            baseViewHolder.getView(R.id.iv_icon).setVisibility(View.INVISIBLE);

        } else {
            // The array order is text, colour list, then icon visibility, matching the order used
            // when it was saved above.
            Object[] defaults = (Object[]) tvStatus.getTag(R.id.tv_status);
            tvStatus.setText((CharSequence) defaults[0]);
            tvStatus.setTextColor((ColorStateList) defaults[1]);
            ivIcon.setVisibility((Integer) defaults[2]);
        }
    }
}
