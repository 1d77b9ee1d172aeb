/*
 * Binds enrolment records, held as untyped maps with numbers as doubles, to course rows. Each bind
 * first resets the row look, then sets status text and a grey background from orderStatus and the
 * parent name. It then fills in course, time, parent, child, phone and level fields. The
 * empty-parent check runs last, so it overrides any status and marks the row as a deregistered
 * user. The phone text is a child click target.
 */
package com.torretec.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.ListRowUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 孩子的报名的课程
 **/
public class CourseEnrollAdapter extends BaseQuickAdapter<Map,BaseViewHolder> {
    private Context context;
    List<String> courseId = new ArrayList<String>();
    List<String> timeId = new ArrayList<String>();
    private Integer mPosition = 0;
    private Integer dataSize;
    private Integer mmPosition = mPosition;
    public CourseEnrollAdapter(int layoutResId, @Nullable List<Map> data, Context mContext){
        super(layoutResId, data);
        // The size is read here, so the list passed in must not be null.
        dataSize=data.size();
        context = mContext;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // These keys are converted with toString and must be present; a missing key throws
        // NullPointerException.
        String subject = item.get("subjectName").toString();
        String courseName = item.get("courseName").toString();
        String tecName = item.get("courseTecName").toString();
        // An empty room shows 暂无 (none yet) instead of a room name.
        if(EmptyUtils.isEmpty(item.get("courseRoom"))){
            System.out.println("1111");
            baseViewHolder.setText(R.id.tv_course_room, "暂无");
        }else {
            System.out.println("2222bg");
            baseViewHolder.setText(R.id.tv_course_room, item.get("courseRoom").toString());
        }
        // coursePrice must be numeric text for BigDecimal, e.g. "120.0". The result passes through
        // subZeroAndDot, and the yuan sign is appended after it.
        BigDecimal num1 = new BigDecimal(item.get("coursePrice").toString());
        baseViewHolder.setText(R.id.tv_price, CheckUtils.subZeroAndDot(num1.toString()) +"￥");
        // Runs before the status checks, which only add grey backgrounds and status text on top of
        // this reset.
        ListRowUtils.resetLook(baseViewHolder.getView(R.id.rl_course_item), baseViewHolder.getView(R.id.tv_order_status));
        // Status values arrive as doubles, so they are compared as "0.0", "1.0" and so on. States
        // 0 and 1 keep the status text and background the row was inflated with; refund states
        // 2 to 4 grey the row only while the parent name is present.
        if(item.get("orderStatus").toString().equals("0.0")||item.get("orderStatus").toString().equals("1.0")){
            // 状态 0、1 无需额外标记
        }else if(item.get("orderStatus").toString().equals("2.0")&&item.get("fullName")!=null){
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_order_status, "退款中...");
        }else if(item.get("orderStatus").toString().equals("3.0")&&item.get("fullName")!=null){
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_order_status, "退款成功");
        }else if(item.get("orderStatus").toString().equals("4.0")&&item.get("fullName")!=null){
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
            baseViewHolder.setText(R.id.tv_order_status, "退款失败");
        }else {
            baseViewHolder.setText(R.id.tv_order_status, "该用户已注销！");
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
        }
        // The title joins name and hours; a courseHour arriving as 12.0 gives "…(12.0课时)".
        baseViewHolder.setText(R.id.tv_course_name,item.get("courseName").toString()+"("+item.get("courseHour")+"课时)");
        baseViewHolder.setText(R.id.tv_course_describe, subject + "/" + courseName + "/" + tecName);
        // The dash goes after the begin time so the begin and end views read as a range.
        baseViewHolder.setText(R.id.et_begin, item.get("timeCourseBegin").toString() + "-");
        baseViewHolder.setText(R.id.et_end, item.get("timeCourseEnd").toString());
        baseViewHolder.setText(R.id.tv_week,item.get("timeWeek").toString());

        // Checked after the status branches, so an empty parent name replaces their text and
        // background, even for status 0 or 1.
        if(EmptyUtils.isEmpty(item.get("fullName"))){
            baseViewHolder.setText(R.id.tv_parent_name, "");
            baseViewHolder.setText(R.id.tv_order_status, "该用户已注销！");
            baseViewHolder.getView(R.id.rl_course_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
        }else {
            baseViewHolder.setText(R.id.tv_parent_name, item.get("fullName").toString());
        }
        // An empty child name or phone is written as empty text, so a reused row shows no earlier
        // value.
        if(EmptyUtils.isEmpty(item.get("childName"))){
            baseViewHolder.setText(R.id.tv_child_name, "");
        }else {
            baseViewHolder.setText(R.id.tv_child_name, item.get("childName").toString());
        }
        if(EmptyUtils.isEmpty(item.get("tel"))){
            baseViewHolder.setText(R.id.tv_tel, "");
        }else {
            baseViewHolder.setText(R.id.tv_tel, item.get("tel").toString());
        }
        // Level may arrive as "1" or as the double-typed "1.0" used in the course info list.
        if(item.get("courseLevel").toString().equals("1")||item.get("courseLevel").toString().equals("1.0")){
            baseViewHolder.setText(R.id.tv_level,"基础班");
        }else
        {
            baseViewHolder.setText(R.id.tv_level,"提高班");
        }
        // Taps on the phone number reach the item-child click listener.
        baseViewHolder.addOnClickListener(R.id.tv_tel);
    }
}
