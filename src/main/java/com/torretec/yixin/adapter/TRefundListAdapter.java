/*
 * Binds refund records, held as maps of server fields, into rows with refund amount, teacher,
 * course, parent, child and both phone numbers. Two separate status views are used:
 * tv_refund_status is written here only with the deregistered mark, while tv_status gets the order
 * state decoded from orderStatus on every bind. Both the teacher phone view and the whole row are
 * child-click targets, so the host tells them apart by view id.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.ListRowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TRefundListAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {
    List<String> courseId=new ArrayList<>();
    List<String> timeId=new ArrayList<>();
    private Integer mPosition = 0;
    private Integer mmPosition = mPosition;
    private Integer dataSize;
    private Context context;

    public TRefundListAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        // Reading the size here means the list passed must not be null; dataSize is not updated
        // when the list changes later.
        dataSize=data.size();
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // bCourseSubject, refundPrice and teacherName are read with toString(), so each must be
        // present; the refund amount is shown as received, with no currency sign.
        String subject=item.get("bCourseSubject").toString();
        baseViewHolder.setText(R.id.tv_price,item.get("refundPrice").toString());
        baseViewHolder.setText(R.id.tv_teacher_name,item.get("teacherName").toString());
        baseViewHolder.setText(R.id.tv_course_describe,subject);
        // An empty fullName marks the row deregistered and greys the background; a reused view
        // first gets back the row's original background and status text.
        ListRowUtils.resetLook(baseViewHolder.getView(R.id.rl_refund_item), baseViewHolder.getView(R.id.tv_refund_status));
        if(EmptyUtils.isEmpty(item.get("fullName"))) {
            baseViewHolder.setText(R.id.tv_parent_name, "");
            baseViewHolder.setText(R.id.tv_refund_status,"该用户已注销！");
            baseViewHolder.getView(R.id.rl_refund_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
        }else{
            baseViewHolder.setText(R.id.tv_parent_name, item.get("fullName").toString());
        }
        // Missing optional names and phones are set to an empty string so a recycled row never
        // keeps the previous record's values.
        if(EmptyUtils.isEmpty(item.get("childName"))) {
            baseViewHolder.setText(R.id.tv_child_name, "");
        }else{
            baseViewHolder.setText(R.id.tv_child_name, item.get("childName").toString());
        }
        if(EmptyUtils.isEmpty(item.get("teacherTel"))) {
            baseViewHolder.setText(R.id.tv_tel, "");
        }else{
            baseViewHolder.setText(R.id.tv_tel, item.get("teacherTel").toString());
        }
        if(EmptyUtils.isEmpty(item.get("parentTel"))) {
            baseViewHolder.setText(R.id.tv_parent_tel, "");
        }else{
            baseViewHolder.setText(R.id.tv_parent_tel, item.get("parentTel").toString());
        }
        // orderStatus is compared as text such as "1.0"; status 4.0, any unlisted value and
        // integer text like "1" all fall to the last branch and show 退款失败, while a missing
        // orderStatus throws.
        if(item.get("orderStatus").toString().equals("0.0")){
            baseViewHolder.setText(R.id.tv_status, "待支付");
        }else if(item.get("orderStatus").toString().equals("1.0")){
            baseViewHolder.setText(R.id.tv_status, "交易成功");
        }else if(item.get("orderStatus").toString().equals("2.0")){
            baseViewHolder.setText(R.id.tv_status, "退款中...");
        }else if(item.get("orderStatus").toString().equals("3.0")){
            baseViewHolder.setText(R.id.tv_status, "退款成功");
        }else if(item.get("orderStatus").toString().equals("5.0")){
            baseViewHolder.setText(R.id.tv_status, "订单已失效");
        }else{
            baseViewHolder.setText(R.id.tv_status, "退款失败");
        }
        baseViewHolder.addOnClickListener(R.id.tv_tel);
        baseViewHolder.addOnClickListener(R.id.rl_refund_item);
    }
}
