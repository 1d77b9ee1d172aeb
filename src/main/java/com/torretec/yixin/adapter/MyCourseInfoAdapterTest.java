/*
 * Binds each Subject to a row with a course name, a subject/grade/course/teacher line, one time
 * slot's begin, end and weekday, and a level label. Rows that share a course id take that course's
 * time slots in list order: the first such row shows slot 0, the next shows slot 1, and so on.
 * Tapping a row starts EditCourseActivity for a result, passing the course id and the id of the
 * slot that row shows.
 */
package com.torretec.yixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torretec.yixin.R;
import com.torretec.yixin.activity.EditCourseActivity;
import com.torretec.yixin.model.CourseTime;
import com.torretec.yixin.model.Subject;
import com.torretec.yixin.utils.IntentUtils;

import java.util.List;

public class MyCourseInfoAdapterTest extends RecyclerView.Adapter<MyCourseInfoAdapterTest.MyViewHolder> {
    private List<Subject> dataList;
    private Context context;
    /**
     * Shared across binds, but onBindViewHolder resets it before reading it, so its value only
     * holds within one bind.
     */
    int count;

    public MyCourseInfoAdapterTest(Context context, List<Subject> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_course_info_item, viewGroup, false);
        MyViewHolder view_holder = new MyViewHolder(view);
        return view_holder;
    }
    /**
     * Reloaded from the returnId string array on every bind; element 6 is parsed as the request
     * code.
     */
    private String[] array;
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final  int position) {
        final Subject subject= dataList.get(position);
        // Reset per bind; ends up as how many earlier rows had the same course id, e.g. third row
        // of a course gives 2 and so CourseTime index 2.
        count = 0;
        String subjects = subject.getSubjectName();
        String grade = subject.getGrades().getGradeName();
        String courseName = subject.getGrades().getCourse().getCourseName();
        // The teacher name always comes from slot 0, whichever slot the row shows.
        String tecName = subject.getGrades().getCourse().getCourseTime().get(0).getCourseTecName();

        // Count earlier occurrences of this course to pick the matching time slot
        for(int i = 0; i < position; i++) {
            // Scans every earlier row, so binding position n makes n comparisons.
            if (subject.getGrades().getCourse().getCourseId().equals(dataList.get(i).getGrades().getCourse().getCourseId())) {
                count++;
            }
        }

        // count indexes getCourseTime(), so a course listed in more rows than it has slots throws
        // IndexOutOfBoundsException.
        final String timeId = subject.getGrades().getCourse().getCourseTime().get(count).getTimeId();

        myViewHolder.tv_course_name.setText(courseName);
        myViewHolder.tv_course_describe.setText(subjects + "/" + grade + "/" + courseName+ "/" + tecName);
        // The trailing dash joins begin and end into one range on screen.
        myViewHolder.et_begin.setText(subject.getGrades().getCourse().getCourseTime().get(count).getTimeCourseBegin() + "-");
        myViewHolder.et_end.setText(subject.getGrades().getCourse().getCourseTime().get(count).getTimeCourseEnd());
        myViewHolder.tv_week.setText(subject.getGrades().getCourse().getCourseTime().get(count).getTimeWeek());
        // Any level whose text is not exactly "1" gets the second label.
        if (subject.getGrades().getCourse().getCourseLevel().toString().equals("1")){
            myViewHolder.tv_level.setText("基础班");
        }else {
            myViewHolder.tv_level.setText("提高班");
        }

        System.out.println(count + "-------------------------ttttttttttttttt");

        array = context.getResources().getStringArray(R.array.returnId);
        // The listener captures subject and timeId from this bind, so a tap uses the values shown
        // in the row.
        myViewHolder.rl_course_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("courseId", subject.getGrades().getCourse().getCourseId());
                System.out.println(timeId + "----ssssssssssssss");
                // Uses the time id of the slot shown in this row.
                bundle.putString("courseTimeId", timeId);
                // context must be an Activity and array[6] must parse as an int, otherwise the tap
                // throws.
                IntentUtils.getInstence().startActivityForResult((Activity) context,EditCourseActivity.class,Integer.parseInt(array[6]), bundle);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per Subject in the list passed to the constructor.
        return dataList.size();
    }

    /**
     * Finds the row views once per inflated layout so that later binds reuse them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_course_name,tv_course_describe,tv_course_price,et_begin,et_end,tv_week,tv_level;
        RelativeLayout rl_course_item;

        public MyViewHolder(View view) {
            super(view);
            tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            tv_level = (TextView) view.findViewById(R.id.tv_level);
            tv_course_describe = (TextView) view.findViewById(R.id.tv_course_describe);
            tv_week = (TextView) view.findViewById(R.id.tv_week);
            et_begin = (TextView) view.findViewById(R.id.et_begin);
            et_end = (TextView) view.findViewById(R.id.et_end);
            rl_course_item = (RelativeLayout) view.findViewById(R.id.rl_course_item);
        }
    }
}
