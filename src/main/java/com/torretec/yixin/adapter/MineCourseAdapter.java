/*
 * Binding a row only appends that row's courseId string to the courseId list; no view is written.
 * Because convert runs every time a row is bound, the list grows by one on each bind, and that
 * includes rebinding the same row after scrolling.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TODO<我的课程的适配器>
 */
public class MineCourseAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {

    private Context context;

    //把请求过来的数据存入集合
    List<String> courseId = new ArrayList<>();
    //选中的位置
    private Integer mPosition=0;
    //记录位置
    private Integer mmPosition = mPosition;

    //记录传过来的数据大小
    private Integer dataSize;

    public MineCourseAdapter(int layoutResId, @Nullable List<Map> data,Context mContext) {
        super(layoutResId, data);
        // Records the list size once at construction, so later changes to the list do not update
        // dataSize.
        this.dataSize=data.size();
        this.context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map item) {



        courseId.add(item.get("courseId").toString());

    }
}
