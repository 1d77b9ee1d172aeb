/*
 * Binds map-based activity check records into list rows: a status icon or a cancellation label,
 * then the activity id, title, phone, full name and organ name. Status is matched as the text
 * "0.0", "1.0" or "2.0"; any other value, including a number or a different string, takes the last
 * branch.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActiCheckListAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {

    private Context context;

    private List<String> list = new ArrayList<>();

    public ActiCheckListAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // Each bind first hides the cancellation label and shows the icon, so a recycled row from
        // a "2.0" record does not keep that look.
        baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.im_status).setVisibility(View.VISIBLE);
        if (item.get("status").equals("0.0")) {
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_await_check);
        } else if (item.get("status").equals("1.0")) {
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_approve);
        } else if (item.get("status").equals("2.0")) {
            baseViewHolder.getView(R.id.tv_cancellation).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.im_status).setVisibility(View.INVISIBLE);
        } else {
            // The cast needs im_status to sit directly inside a RelativeLayout; any other parent
            // type throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.im_status).getLayoutParams(); //获取图片控件的布局参数
            params.height = params.width - 1;//控件高度设为宽度减一
            baseViewHolder.getView(R.id.im_status).setLayoutParams(params); //重新设置控件布局参数
            baseViewHolder.getView(R.id.im_status).setBackgroundResource(R.mipmap.icon_organ_check_back);
        }
        // Every key read here must be present; calling toString on a missing value throws
        // NullPointerException.
        baseViewHolder.setText(R.id.tv_activity_id, item.get("activityId").toString());
        baseViewHolder.setText(R.id.tv_activity_tittle, item.get("activityTittle").toString());
        baseViewHolder.setText(R.id.tv_tel, item.get("tel").toString());
        baseViewHolder.setText(R.id.tv_fullName, item.get("fullName").toString());
        baseViewHolder.setText(R.id.tv_organ_name, item.get("organName").toString());
    }
}
