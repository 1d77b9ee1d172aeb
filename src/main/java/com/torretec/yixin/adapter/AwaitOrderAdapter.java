/*
 * Binds each Order to a pending-order row. It shows the level tag, hides the refund button, loads
 * the organisation logo with rounded corners, and fills in names, course, price, hours and a
 * status label. The row and its cancel button are both child click targets, so the host's
 * item-child click listener gets both taps and tells them apart by view id.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.app.Latte;
import com.torretec.yixin.model.Order;
import com.torretec.yixin.utils.GlideRoundTransform;

import java.util.List;

public class AwaitOrderAdapter extends BaseQuickAdapter<Order,BaseViewHolder>{
    /**
     * Used by Glide.with for the logo; the rounding transform uses the application context from
     * Latte instead.
     */
    private Context context;

    public AwaitOrderAdapter(int layoutResId, @Nullable List<Order> data, Context mContext) {
        super(layoutResId, data);
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Order item) {
        // Order ids containing a lowercase "t" show the level tag; other rows hide it again, so a
        // recycled row does not keep it.
        if(item.getOrderId().contains("t")){
            baseViewHolder.getView(R.id.tv_level).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.tv_level).setVisibility(View.GONE);
        }
        // Set INVISIBLE on every bind, so the button keeps its space in the layout but is never
        // shown by this adapter.
        baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
        // The icon image id is appended to a fixed server base URL and rounded with a radius
        // argument of 10.
        Glide.with(context)
        .load("http://cdn.example/"+item.getOrganInfo().getIconImageId())
                .transform(new GlideRoundTransform( Latte.getApplicationContext(), 10))
                .into((ImageView) baseViewHolder.getView(R.id.iv_organ_logo));
        baseViewHolder.setText(R.id.tv_organ_name,item.getOrganInfo().getOrganName() );
        baseViewHolder.setText(R.id.tv_teacher_name, item.getTeacherInfo().getTeacherName());
        baseViewHolder.setText(R.id.tv_course_name,item.getCourseName());
        String s = String.valueOf(item.getOrderPrice());
        baseViewHolder.setText(R.id.tv_price2,s );
        baseViewHolder.setText(R.id.tv_price, s);
        baseViewHolder.setText(R.id.tv_course_hour,"("+item.getCourseHour()+"课时)" );
        // Only a status whose text is exactly "0" shows 待支付 (awaiting payment); any other value,
        // such as "1", shows 交易成功 (transaction successful).
        if(item.getOrderStatus().toString().equals("0")){
            baseViewHolder.setText(R.id.tv_order_status,"待支付" );
        }else {
            baseViewHolder.setText(R.id.tv_order_status,"交易成功" );
        }
        baseViewHolder.addOnClickListener(R.id.rl_await_order_item);
        baseViewHolder.addOnClickListener(R.id.btn_cancel_order);
    }
}
