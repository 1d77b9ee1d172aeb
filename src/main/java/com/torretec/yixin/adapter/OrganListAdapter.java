/*
 * Renders an organisation row for review. A status stamp or a cancellation label is chosen by
 * status, followed by the name, the owning user's full name and phone, the id, the creation time
 * and the icon. Status is compared as a double, so 0, 1, 2 and -2 each pick a branch, and any
 * other value falls to the last branch.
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
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.utils.EmptyUtils;

import java.util.List;

/**
 * TODO<机构列表的适配器>
 */
public class OrganListAdapter extends BaseQuickAdapter<OrganInfo, BaseViewHolder> {

    private Context context;

    public OrganListAdapter(int layoutResId, @Nullable List<OrganInfo> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrganInfo item) {

        // Visibility is reset first, so each branch only changes the views its status needs.
        baseViewHolder.getView(R.id.im_status).setVisibility(View.VISIBLE);
        baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.GONE);
        // Status 0 shows the awaiting-check stamp and status 1 shows the approved stamp.
        if(item.getStatus() == 0.0){
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_await_check);
        }else if(item.getStatus() == 1.0){
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_approve);
        }else if(item.getStatus() == 2.0){
            baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.im_status).setVisibility(View.INVISIBLE);
        }else if(item.getStatus() == -2.0){
            baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_cancellation,"已撤回");
            baseViewHolder.getView(R.id.im_status).setVisibility(View.INVISIBLE);
        }else{
            // Other statuses set the stamp's height to one less than its current width, so 60 wide
            // becomes 59 high, before showing the sent-back stamp; the cast requires the stamp's
            // parent to be a RelativeLayout.
            RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.im_status).getLayoutParams(); //取控件当前的布局参数
            linearParams.height = linearParams.width-1;
            baseViewHolder.getView(R.id.im_status).setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_back);
        }
        baseViewHolder.setText(R.id.tv_organ_name,item.getOrganName());
        // getUser() must be non-null here; a null or empty full name shows 暂无 (none).
        if(item.getUser().getFullName()!=null&&!item.getUser().getFullName().isEmpty()){
            baseViewHolder.setText(R.id.tv_organ_fullName,item.getUser().getFullName());
        }else {
            baseViewHolder.setText(R.id.tv_organ_fullName,"暂无");
        }
        baseViewHolder.setText(R.id.tv_organ_id,item.getOrganId());
        baseViewHolder.setText(R.id.tv_organ_tel,item.getUser().getTel());
        baseViewHolder.setText(R.id.tv_organ_create_time,item.getCreateTime());
        // When the icon id is empty, Glide is not called and only a debug line is printed.
        if(EmptyUtils.isNull(item.getIconImageId())) {
            System.out.println("---1");

        }else {
            System.out.println("----2");
            Glide.with(mContext).load("http://cdn.media-host.example/" + item.getIconImageId()).into((ImageView) baseViewHolder.getView(R.id.imageId));
        }
    }
}
