/*
 * Binds recommended course maps to cards. Each card shows the first image of a semicolon-separated
 * id list, course and teacher names, an optional flash-sale start time, and a price. When a
 * discounted price exists, the original is shown struck through. The whole card is the click
 * target.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.DateTimeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class CourseRecommendAdapter extends BaseQuickAdapter<Map,BaseViewHolder> {
    private Context context;
    /**
     * Overwritten on each bind, so it holds only the current item's ids.
     */
    private String[] images ;

    public CourseRecommendAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // Only the first id is shown; "a.png;b.png" loads a.png.
        images = item.get("courseImageId").toString().split(";");
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_image_id);
        Glide.with(context)
                .load("http://cdn.example/"+images[0])
                .into(imageView);
        baseViewHolder.setText(R.id.tv_course_name, item.get("courseName").toString());
        baseViewHolder.setText(R.id.tv_teacher_name, item.get("teacherName").toString());
        if(item.get("miaoBeginTime")!=null){
            try {
                  // Assumes dealDateFormat returns year-month-day then hour:minute. Characters 5
                  // to 9 give month-day and 11 to 15 give hour:minute, labelled 开始秒杀 (flash sale
                  // starts).
                  String replace = DateTimeUtil.dealDateFormat(item.get("miaoBeginTime").toString()).substring(5, 10);
                  String replace1 = DateTimeUtil.dealDateFormat(item.get("miaoBeginTime").toString()).substring(11, 16);
                  baseViewHolder.getView(R.id.tv_miao).setVisibility(View.VISIBLE);
                  baseViewHolder.setText(R.id.tv_miao, replace + " "+ replace1 + " 开始秒杀");
              } catch (ParseException e) {
                  e.printStackTrace();
              }

          }else {
              // Without miaoBeginTime the sale label is hidden.
              baseViewHolder.getView(R.id.tv_miao).setVisibility(View.GONE);
          }
          BigDecimal num1 = new BigDecimal(item.get("coursePrice").toString());
          TextView textView = baseViewHolder.getView(R.id.tv_course_price1);
          // Same as the course info list: discounted price in the main view, original struck
          // through in the second.
          if(item.get("cheapPrice")!=null){
                  BigDecimal num2 = new BigDecimal(item.get("cheapPrice").toString());
                  baseViewHolder.getView(R.id.tv_course_price1).setVisibility(View.VISIBLE);
                  textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                  baseViewHolder.setText(R.id.tv_course_price, CheckUtils.subZeroAndDot(num2.toString()));
                  baseViewHolder.setText(R.id.tv_course_price1, CheckUtils.subZeroAndDot(num1.toString()));
              }else {
                  baseViewHolder.getView(R.id.tv_course_price1).setVisibility(View.GONE);
                  baseViewHolder.setText(R.id.tv_course_price, CheckUtils.subZeroAndDot(num1.toString()));
              }
          baseViewHolder.addOnClickListener(R.id.rl_grade_course_item);
    }
}
