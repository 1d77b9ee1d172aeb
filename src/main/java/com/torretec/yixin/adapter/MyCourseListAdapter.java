/*
 * Renders a purchased-course row from a raw map: the course type, the weekday, the time span as
 * hour:minute, the teacher, the hours, the room and the organisation name. It also appends each
 * bound row's courseId to the courseId list, once for every bind.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TODO<我的课程列表的适配器>
 */
public class MyCourseListAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {

   private Context context;

    //把请求过来的数据存入集合
    List<String> courseId = new ArrayList<>();
    //选中的位置
    private Integer mPosition=0;
    //记录位置
    private Integer mmPosition = mPosition;

    //记录传过来的数据大小
    private Integer dataSize;

    public MyCourseListAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        this.dataSize=data.size();
        this.context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {

        // An orderId containing the letter o marks a regular course; any other id is shown as a
        // personalised course.
        if(item.get("orderId").toString().contains("o")){
            baseViewHolder.setText(R.id.tv_level,"普通课程");
        }else {
            baseViewHolder.setText(R.id.tv_level,"个性化课程");
        }
        courseId.add(item.get("courseId").toString());
        // Times are split on colons and only the first two parts are kept, so 08:30:00 becomes
        // 08:30; a value without a colon throws ArrayIndexOutOfBoundsException.
        String[] s = item.get("timeCourseBegin").toString().split(":");
        String[] s1 = item.get("timeCourseEnd").toString().split(":");
        String timeBegin = s[0]+":"+s[1];
        String timeEnd = s1[0]+":"+s1[1];
        baseViewHolder.setText(R.id.tv_begin_end_time,timeBegin+"-"+timeEnd);
        baseViewHolder.setText(R.id.tv_teacher_name,item.get("courseTecName").toString());
        baseViewHolder.setText(R.id.tv_hour,item.get("courseHour").toString()+"课时");
        // Only the character at index 2 of timeWeek is used as the weekday, prefixed by 周, so the
        // string needs at least three characters.
        baseViewHolder.setText(R.id.tv_grade_week,"周"+item.get("timeWeek").toString().substring(2,3)+" ");
        baseViewHolder.setText(R.id.tv_course_name,item.get("courseName").toString());
        // An empty room string falls back to 暂无 (none); a missing courseRoom key throws before
        // this check.
        if(!item.get("courseRoom").toString().isEmpty()){
            baseViewHolder.setText(R.id.tv_course_room,item.get("courseRoom").toString());
        }else {
            baseViewHolder.setText(R.id.tv_course_room,"暂无");
        }
        baseViewHolder.setText(R.id.tv_organ_name,item.get("organName").toString()+"-");
        baseViewHolder.addOnClickListener(R.id.rl_order_item);
    }
}
