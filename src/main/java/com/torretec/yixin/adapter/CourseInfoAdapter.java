/*
 * Binds course timetable maps to rows showing time range, price with an optional discount, week
 * and hours, level, capacity and enrolled count; the enrol button is a click target. While
 * binding, it also appends each item's courseId and timeId to two lists.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.CheckUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseInfoAdapter extends  BaseQuickAdapter<Map, BaseViewHolder>{
        private Context context;
        /**
         * Appended on every convert, so a row bound again after scrolling adds its ids again, in
         * binding order rather than data order.
         */
        List<String> courseId = new ArrayList<String>();
        List<String> timeId = new ArrayList<String>();
        public CourseInfoAdapter(int layoutResId, @Nullable List<Map> data, Context mContext){
                super(layoutResId, data);
                context = mContext;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Map item) {
                courseId.add(item.get("courseId").toString());
                timeId.add(item.get("timeId").toString());
                // Each time must contain at least one colon; "08:30:00" keeps "08" and "30" and
                // shows "08:30".
                String[] beginTime = item.get("timeCourseBegin").toString().split(":");
                String[] endTime = item.get("timeCourseEnd").toString().split(":");
                String begin = beginTime[0] + ":" + beginTime[1];
                String end = endTime[0] + ":" + endTime[1];
                baseViewHolder.setText(R.id.tv_begin_end_time, begin + "-" + end);
                BigDecimal num1 = new BigDecimal(item.get("coursePrice").toString());
                // Both branches below set this view again, so their text, which has no yuan sign,
                // is what stays.
                baseViewHolder.setText(R.id.tv_course_price, "￥" + CheckUtils.subZeroAndDot(num1.toString()));
                baseViewHolder.setText(R.id.tv_grade_week, "(" + item.get("timeWeek").toString() + "-" + item.get("courseHour").toString() + "课时)");
                // Only "1.0" shows 基础班 (basic); any other value, including "1", shows 提高班
                // (advanced).
                if (item.get("courseLevel").toString().equals("1.0")) {
                        baseViewHolder.setText(R.id.tv_level, "基础班");
                } else {
                        baseViewHolder.setText(R.id.tv_level, "提高班");
                }
                // Capacity and enrolled count pass through subZeroAndDot, e.g. when they are sent
                // as "30.0".
                baseViewHolder.setText(R.id.tv_course_number, CheckUtils.subZeroAndDot(item.get("courseNumber").toString()));
                baseViewHolder.setText(R.id.tv_enrolled_num, CheckUtils.subZeroAndDot(item.get("courseEnrolledNumber").toString()));
                baseViewHolder.addOnClickListener(R.id.btn_enroll);
                TextView textView = baseViewHolder.getView(R.id.tv_course_price1);
                // With a cheapPrice, the main view shows the discounted price and tv_course_price1
                // shows the original struck through. Without one, the second view is hidden and
                // the main view shows coursePrice.
                if (item.get("cheapPrice") != null) {
                        BigDecimal num2 = new BigDecimal(item.get("cheapPrice").toString());
                        baseViewHolder.getView(R.id.tv_course_price1).setVisibility(View.VISIBLE);
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        baseViewHolder.setText(R.id.tv_course_price, CheckUtils.subZeroAndDot(num2.toString()));
                        baseViewHolder.setText(R.id.tv_course_price1, CheckUtils.subZeroAndDot(num1.toString()));
                } else {
                        baseViewHolder.getView(R.id.tv_course_price1).setVisibility(View.GONE);
                        baseViewHolder.setText(R.id.tv_course_price, CheckUtils.subZeroAndDot(num1.toString()));
                }
        }
}
