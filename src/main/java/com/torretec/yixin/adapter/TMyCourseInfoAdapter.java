/*
 * Binds a teacher's own courses into rows with subject, hours, teacher name, schedule, address,
 * price and a listed or unlisted label, and registers both the row and its down button as
 * child-click targets.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.TeacherCourse;
import com.torretec.yixin.utils.CheckUtils;

import java.math.BigDecimal;
import java.util.List;

public class TMyCourseInfoAdapter extends BaseQuickAdapter<TeacherCourse, BaseViewHolder> {
    private String[] subjects;

    public TMyCourseInfoAdapter(int layoutResId, @Nullable List<TeacherCourse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherCourse item) {
        helper.setText(R.id.tv_course_subject, item.getbCourseSubject());
        helper.setText(R.id.tv_course_hour,"课时数："+ item.getbCourseHour());
        // getTeacherInfo() must return a non-null object or binding throws.
        helper.setText(R.id.tv_course_describe,"任课教师：" + item.getTeacherInfo().getTeacherName());
        helper.setText(R.id.tv_week,  item.getbCourseWeek());
        helper.setText(R.id.et_begin,  item.getbCourseBeginTime()+"-");
        helper.setText(R.id.et_end,  item.getbCourseEndTime());
        helper.setText(R.id.tv_course_address,  item.getbCourseAddress());
        // The price is wrapped in BigDecimal and its toString text passed to
        // CheckUtils.subZeroAndDot before "元" is appended.
        BigDecimal num1=new BigDecimal(item.getbCoursePrice());
        helper.setText(R.id.tv_course_price,CheckUtils.subZeroAndDot(num1.toString())+"元");
        helper.addOnClickListener(R.id.rl_teacher_course_item);
        helper.addOnClickListener(R.id.btn_down_t_course);
        // Only the exact string "1" shows 已上架; any other value shows 已下架, and a null status throws
        // here.
        if(item.getbCourseStatus().equals("1")){
            helper.setText(R.id.tv_course_status,"已上架");
        }else{
            helper.setText(R.id.tv_course_status,"已下架");
        }
    }
}
