/*
 * Renders an organisation application row: the name, the id, the creation time, a review-status
 * label and the icon image. The stored context is used only by Glide to load the icon from the
 * media host.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.OrganInfo;

import java.util.List;

public class OrganApplyAdapter extends BaseQuickAdapter<OrganInfo, BaseViewHolder> {

    private Context context;

    public OrganApplyAdapter(int layoutResId, @Nullable List<OrganInfo> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrganInfo item) {
        baseViewHolder.setText(R.id.tv_organ_name,item.getOrganName());
        baseViewHolder.setText(R.id.tv_organ_id,item.getOrganId());
        baseViewHolder.setText(R.id.tv_organ_create_time,item.getCreateTime());

        // Status 0 shows under review, 1 approved, -1 rejected and -2 withdrawn; any other value
        // leaves the label's text unchanged.
        if (item.getStatus() == 0 ){
            baseViewHolder.setText(R.id.tv_status,"审核中...");
        }else if (item.getStatus() == 1 ){
            baseViewHolder.setText(R.id.tv_status,"审核通过");
        }else if (item.getStatus() == -1 ){
            baseViewHolder.setText(R.id.tv_status,"审核未过");
        }else if (item.getStatus() == -2 ){
            baseViewHolder.setText(R.id.tv_status,"已撤销");
        }
        // With no icon id, Glide is not called, so the image view keeps whatever it showed before.
        if(item.getIconImageId()!=null) {
            Glide.with(context).load("http://cdn.media-host.example/" + item.getIconImageId()).into((ImageView) baseViewHolder.getView(R.id.imageId));
        }
    }
}
