/*
 * Binds each time slot of a course into a row with weekday, hours, time range, address, enrolled
 * and total member counts, price and notes, and makes the row a child-click target.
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

public class TeacherCourseTimeListAdapter extends BaseQuickAdapter<TeacherCourse,BaseViewHolder> {
    public TeacherCourseTimeListAdapter(int layoutResId,@Nullable List<TeacherCourse> data){
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherCourse item) {
        helper.setText(R.id.tv_week,item.getbCourseWeek());
        helper.setText(R.id.tv_hour,item.getbCourseHour()+"课时");
        helper.setText(R.id.tv_time,item.getbCourseBeginTime()+"-"+item.getbCourseEndTime());
        helper.setText(R.id.tv_address,item.getbCourseAddress());
        helper.setText(R.id.tv_enrolled_number,item.getbCourseEnrolledMember());
        helper.setText(R.id.tv_course_number,item.getbCourseMember());
        // The price is wrapped in BigDecimal and its text passed to CheckUtils.subZeroAndDot; here
        // the "￥" sign comes before the number.
        BigDecimal num1=new BigDecimal(item.getbCoursePrice());
        helper.setText(R.id.tv_price,"￥"+CheckUtils.subZeroAndDot(num1.toString()));
        helper.setText(R.id.tv_illustrate,item.getbCourseIllustrate());
        // This id is the same one TeacherCourseListAdapter registers for its subject rows.
        helper.addOnClickListener(R.id.rl_teacher_course_subject_item);
    }
}
