/*
 * Binds each teacher to a row showing only the name, and registers the row for child clicks so the
 * host can take the picked teacher by position from the list.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.TeacherInfo;

import java.util.List;

public class TeacherNameListAdapter extends BaseQuickAdapter<TeacherInfo,BaseViewHolder> {
    private Context context;

    public TeacherNameListAdapter(int layoutResId,@Nullable List<TeacherInfo> data,Context mContext){
        super(layoutResId,data);
        this.context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TeacherInfo item) {
        baseViewHolder.setText(R.id.tv_teacher_name,item.getTeacherName());
        baseViewHolder.addOnClickListener(R.id.rl_teacher_name);
    }
}
