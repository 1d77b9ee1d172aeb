/*
 * Binds one enrolment order, held as a map of server fields, into a list row with price, course
 * schedule and address, parent, child and phone. A status branch and a later empty-name check both
 * write the same status text and row background, and the name check runs last. So a row whose
 * parent name EmptyUtils treats as empty always ends grey and marked deregistered, whatever its
 * status. Only the phone view is registered for child clicks, for the host screen to handle.
 */
package com.torretec.yixin.adapter;

import android.annotation.SuppressLint;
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

public class TCourseEnrollAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {
    List<String> courseId=new ArrayList<>();
    List<String> timeId=new ArrayList<>();
    private Integer mPosition = 0;
    private Integer mmPosition = mPosition;
    private Integer dataSize;
    private Context context;

    public TCourseEnrollAdapter(int layoutResId, @Nullable List<Map> data,Context mContext) {
        super(layoutResId, data);
        // Reading the size here means the list passed must not be null; dataSize keeps this first
        // count and does not follow later changes to the list.
        dataSize=data.size();
        context=mContext;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // The currency sign follows the value, which is appended through string conversion, so a
        // Double 120.0 shows as "120.0￥".
        baseViewHolder.setText(R.id.tv_price,item.get("orderPrice") +"￥");
        // Runs before the status branch so each branch starts from the row's default look on a
        // recycled view.
        ListRowUtils.resetLook(baseViewHolder.getView(R.id.rl_course_item), baseViewHolder.getView(R.id.tv_order_status));
        // Status values are compared as strings like "2.0" because the numbers arrive as doubles,
        // so "2" would never match. Statuses 0.0 and 1.0 keep the status text and background the
        // row was inflated with.
        if(item.get("orderStatus").toString().equals("0.0") || item.get("orderStatus").toString().equals("1.0")){

        }else if(item.get("orderStatus").toString().equals("2.0")&&item.get("fullName")!=null){
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_order_status,"退款中...");
        }else if(item.get("orderStatus").toString().equals("3.0")&&item.get("fullName")!=null){
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_order_status,"退款成功");
        }else if(item.get("orderStatus").toString().equals("4.0")&&item.get("fullName")!=null){
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_order_status,"退款失败");
        }else{
            // Reached by any status outside 0.0 to 4.0, and by 2.0, 3.0 or 4.0 when fullName is
            // null; for example status "3.0" with no name shows the deregistered text instead of
            // "退款成功".
            baseViewHolder.setText(R.id.tv_order_status,"该用户已注销！");
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
        }
        // These keys and the two read further down are converted with toString(), so a map missing
        // any of them throws a NullPointerException while binding.
        baseViewHolder.setText(R.id.tv_course_name,  item.get("bCourseSubject").toString());
        baseViewHolder.setText(R.id.et_begin,  item.get("bCourseBeginTime").toString()+"-");
        baseViewHolder.setText(R.id.et_end,  item.get("bCourseEndTime").toString());
        baseViewHolder.setText(R.id.tv_week,  item.get("bCourseWeek").toString());
        // Overrides the status branch above: status "1.0" with an empty fullName still turns grey
        // with the deregistered text.
        if(EmptyUtils.isEmpty(item.get("fullName"))) {
            baseViewHolder.setText(R.id.tv_parent_name, "");
            baseViewHolder.setText(R.id.tv_order_status,"该用户已注销！");
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
        }else{
            baseViewHolder.setText(R.id.tv_parent_name, item.get("fullName").toString());
        }
        // Empty optional fields are set to an empty string rather than skipped, so a recycled row
        // never keeps the previous order's child or phone.
        if(EmptyUtils.isEmpty(item.get("childName"))) {
            baseViewHolder.setText(R.id.tv_child_name, "");
        }else{
            baseViewHolder.setText(R.id.tv_child_name, item.get("childName").toString());
        }
        if(EmptyUtils.isEmpty(item.get("tel"))) {
            baseViewHolder.setText(R.id.tv_tel, "");
        }else{
            baseViewHolder.setText(R.id.tv_tel, item.get("tel").toString());
        }
        baseViewHolder.setText(R.id.tv_course_hour,  item.get("bCourseHour").toString()+"课时");
        baseViewHolder.setText(R.id.tv_course_address,  item.get("bCourseAddress").toString());
        baseViewHolder.addOnClickListener(R.id.tv_tel);
    }
}
