/*
 * Binds each Child to a row showing name, age, sex and grade, and makes the whole row a child
 * click target.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.Child;

import java.util.List;

/**
 * 我的孩子列表
 **/
public class ChildListAdapter extends  BaseQuickAdapter<Child,BaseViewHolder> {
    private Context context;
    private Integer courseCount;
    public ChildListAdapter(int layoutResId, @Nullable List<Child> data, Context mContext,Integer count) {
        super(layoutResId, data);
        context=mContext;
        courseCount=count;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Child item) {
        baseViewHolder.setText(R.id.tv_child_name, item.getChildName());
        // Age and grade are objects converted with toString, so a null age or grade throws
        // NullPointerException here.
        baseViewHolder.setText(R.id.tv_age, item.getChildAge().toString());
        baseViewHolder.setText(R.id.tv_child_sex, item.getChildSex());
        baseViewHolder.setText(R.id.tv_child_grade, item.getChildGrade().toString());
        // Lets the host react to a tap on the row through the item-child click listener.
        baseViewHolder.addOnClickListener(R.id.rl_child_item);
    }
}
