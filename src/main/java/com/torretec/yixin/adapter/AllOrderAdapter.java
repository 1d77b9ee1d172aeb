/*
 * Binds Order items into order rows showing organ logo and name, teacher, course, price, course
 * hours and a status text, with cancel and refund buttons shown according to the status. Taps on
 * the row, cancel and refund go to the adapter's child-click listener.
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

public class AllOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    private Context context;

    public AllOrderAdapter(int layoutResId, @Nullable List<Order> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Order item) {
        // An order id containing "t" shows the level tag. Other rows hide the tag again, so recycled
        // rows do not keep it.
        if (item.getOrderId().contains("t")) {
            baseViewHolder.getView(R.id.tv_level).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.tv_level).setVisibility(View.GONE);
        }
        // Each order needs organ and teacher info; a null one throws NullPointerException here or
        // on the lines just below.
        Glide.with(context).load("http://cdn.images.example/" + item.getOrganInfo().getIconImageId()).transform(new GlideRoundTransform(Latte.getApplicationContext(), 10)).into((ImageView) baseViewHolder.getView(R.id.iv_organ_logo));
        baseViewHolder.setText(R.id.tv_organ_name, item.getOrganInfo().getOrganName());
        baseViewHolder.setText(R.id.tv_teacher_name, item.getTeacherInfo().getTeacherName());

        baseViewHolder.setText(R.id.tv_course_name, item.getCourseName());

        // The same price text fills both price views.
        String total = String.valueOf(item.getOrderPrice());
        baseViewHolder.setText(R.id.tv_price2, total);
        baseViewHolder.setText(R.id.tv_price, total);
        // Hours are wrapped in brackets, so a course of 12 hours shows "(12课时)".
        baseViewHolder.setText(R.id.tv_course_hour, "(" + item.getCourseHour() + "课时)");
        // Status is compared as text. 0 awaits payment and offers cancel; 1 is a completed sale
        // and offers refund; 2 is refunding and 3 refunded, with neither button; any other value
        // is a failed refund and offers refund again. Every branch sets both buttons, so a
        // recycled row never keeps another order's buttons.
        if (item.getOrderStatus().toString().equals("0")) {
            baseViewHolder.setText(R.id.tv_order_status, "待支付");
            // INVISIBLE, not GONE, keeps the hidden button's space in the layout.
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.VISIBLE);
        } else if (item.getOrderStatus().toString().equals("1")) {
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_order_status, "交易成功");
        } else if (item.getOrderStatus().toString().equals("2")) {
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
            baseViewHolder.setText(R.id.tv_order_status, "退款中...");
        } else if (item.getOrderStatus().toString().equals("3")) {
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
            baseViewHolder.setText(R.id.tv_order_status, "退款成功");
        } else {
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_order_status, "退款失败");
        }

        baseViewHolder.addOnClickListener(R.id.rl_order_item);
        baseViewHolder.addOnClickListener(R.id.btn_cancel_order);
        baseViewHolder.addOnClickListener(R.id.btn_apply_refund);
    }
}
