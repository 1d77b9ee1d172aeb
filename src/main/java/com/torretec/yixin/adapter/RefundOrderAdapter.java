/*
 * Binds one Order per row: institution logo, name, teacher, course, price and class hours, then an
 * order-status label and which of the cancel and refund buttons may be pressed. Each status branch
 * sets both buttons' visibility, so a recycled row never keeps buttons from its previous order.
 * The row and both buttons are registered as child-click targets, leaving cancel, refund and
 * opening the order to whatever listener the host attaches to the adapter.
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

public class RefundOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    private Context context;
    public RefundOrderAdapter(int layoutResId, @Nullable List<Order> data, Context mContext){
        super(layoutResId,data);
        context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Order o) {
        // Order ids containing "t" show the level badge; other rows hide it again, so a recycled
        // row does not keep it visible.
        if (o.getOrderId().contains("t")){
            baseViewHolder.getView(R.id.tv_level).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.tv_level).setVisibility(View.GONE);
        }

        // The logo address is a fixed base joined with the institution's icon image id, and
        // GlideRoundTransform is built from the application context rather than the stored
        // context; getOrganInfo and getTeacherInfo must be non-null here and below.
        Glide.with(context).load("http://cdn.organ-assets.example/"+o.getOrganInfo().getIconImageId()).transform(new GlideRoundTransform(Latte.getApplicationContext(),10)).into((ImageView) baseViewHolder.getView(R.id.iv_organ_logo));
        baseViewHolder.setText(R.id.tv_organ_name,o.getOrganInfo().getOrganName());
        baseViewHolder.setText(R.id.tv_teacher_name,o.getTeacherInfo().getTeacherName());
        baseViewHolder.setText(R.id.tv_course_name,o.getCourseName());
        // The price text is computed once and written to both price views.
        String orderPrice=String.valueOf(o.getOrderPrice());
        baseViewHolder.setText(R.id.tv_price2,orderPrice);
        baseViewHolder.setText(R.id.tv_price,orderPrice);
        baseViewHolder.setText(R.id.tv_course_hour,"("+String.valueOf(o.getCourseHour())+"课时)");
        // Status is compared as text: "0" pending payment allows cancel only, "1" success allows a
        // refund request, "2" refunding and "3" refunded allow neither, and any other value is
        // labelled refund failed and offers refund again. INVISIBLE keeps the hidden button's
        // space so the row does not shift.
        if (o.getOrderStatus().toString().equals("0")){
            baseViewHolder.setText(R.id.tv_order_status,"待支付");
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.VISIBLE);

        }else if (o.getOrderStatus().toString().equals("1")){
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_order_status,"交易成功");
        }else if (o.getOrderStatus().toString().equals("2")){
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
            baseViewHolder.setText(R.id.tv_order_status,"退款中...");
        }else if (o.getOrderStatus().toString().equals("3")){
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.INVISIBLE);
            baseViewHolder.setText(R.id.tv_order_status,"退款成功");
        }else {
            baseViewHolder.getView(R.id.btn_cancel_order).setVisibility(View.INVISIBLE);
            baseViewHolder.getView(R.id.btn_apply_refund).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_order_status,"退款失败");
        }
        // Child clicks reach the host with this row's position, and the host decides what cancel
        // and refund do.
        baseViewHolder.addOnClickListener(R.id.rl_order_item);
        baseViewHolder.addOnClickListener(R.id.btn_cancel_order);
        baseViewHolder.addOnClickListener(R.id.btn_apply_refund);
    }
}
