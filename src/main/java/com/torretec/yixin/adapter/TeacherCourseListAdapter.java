/*
 * Binds each course to a row showing only its subject, and registers that row as a child-click
 * target so the host can act on the subject picked by position.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.TeacherCourse;

import java.util.List;

public class TeacherCourseListAdapter extends BaseQuickAdapter<TeacherCourse,BaseViewHolder> {
    public TeacherCourseListAdapter(int layoutResId, @Nullable List<TeacherCourse> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherCourse item) {
        helper.setText(R.id.tv_subject,item.getbCourseSubject());
        helper.addOnClickListener(R.id.rl_teacher_course_subject_item);
    }
}
