/*
 * Renders one course row of a class's course list from a raw map: the cover image, the course and
 * teacher names, an optional flash-sale start label, and either a single price or a sale price
 * shown beside a struck-through original price. Values are read by key and converted with
 * toString, so courseImageId, courseName, teacherName and coursePrice must be present in every
 * map.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * TODO<班级详情中，添加课程列表的适配器>
 */
public class GradeAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {

    private Context context;

    /**
     * Holds the split image keys of the row currently being bound; it is overwritten on every
     * convert call, so only the current row's value means anything.
     */
    private String images[];

    public GradeAdapter(int layoutResId, @Nullable List<Map> data,Context mContext) {
        super(layoutResId, data);
        this.context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {
        // courseImageId is a semicolon-separated list and only its first key is loaded, so "a;b"
        // shows image a.
        images = item.get("courseImageId").toString().split(";");
        ViewGroup.LayoutParams layoutParams = baseViewHolder.getView(R.id.iv_image_id).getLayoutParams();
        // Requests the image at the view's layout width with no height limit, so Glide scales it
        // by width alone.
        Glide.with(context).load("http://cdn.media-host.example/" + images[0]).override(layoutParams.width, Integer.MAX_VALUE).into((ImageView)baseViewHolder.getView(R.id.iv_image_id));
        baseViewHolder.setText(R.id.tv_course_name, item.get("courseName").toString());
        baseViewHolder.setText(R.id.tv_teacher_name, item.get("teacherName").toString());

        if(item.get("miaoBeginTime") != null){
            try {
                // substring(5, 10) and substring(11, 16) take characters 5–9 and 11–15 of the
                // formatted string; for a value shaped like yyyy-MM-dd HH:mm:ss, these are the
                // month-day and hour-minute parts.
                String date = DateTimeUtil.dealDateFormat(item.get("miaoBeginTime").toString()).substring(5, 10);
                String time = DateTimeUtil.dealDateFormat(item.get("miaoBeginTime").toString()).substring(11, 16);
                baseViewHolder.getView(R.id.tv_miao).setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_miao,date+" "+time+" 开始秒杀");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            // The label has to be hidden here because a recycled row may have shown it for an
            // earlier item.
            baseViewHolder.getView(R.id.tv_miao).setVisibility(View.GONE);
        }

        // Prices are parsed from their string form with BigDecimal, so a non-numeric value throws
        // NumberFormatException.
        BigDecimal price = new BigDecimal(item.get("coursePrice").toString());
        TextView tvCoursePrice = baseViewHolder.getView(R.id.tv_course_price1);
        if(item.get("cheapPrice")!=null){
            BigDecimal miaoPrice = new BigDecimal(item.get("cheapPrice").toString());
            baseViewHolder.getView(R.id.tv_course_price1).setVisibility(View.VISIBLE);
            tvCoursePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置字体中间带横线
            baseViewHolder.setText(R.id.tv_course_price, CheckUtils.subZeroAndDot(miaoPrice.toString()));
            baseViewHolder.setText(R.id.tv_course_price1, CheckUtils.subZeroAndDot(price.toString()));
        }else {
            // Without a cheap price, the original-price view is hidden and the main price view
            // shows the course price.
            baseViewHolder.getView(R.id.tv_course_price1).setVisibility(View.GONE);
            baseViewHolder.setText(R.id.tv_course_price, CheckUtils.subZeroAndDot(price.toString()));
        }
        // The whole row is registered as a child click target for the host's listener.
        baseViewHolder.addOnClickListener(R.id.rl_grade_course_item);
    }
}
