/*
 * Binds each TSubject by writing only its name into the cb_subject view, so every other aspect of
 * that view's look comes from the item layout.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.TSubject;

import java.util.List;

public class SubjectListAdapter extends BaseQuickAdapter<TSubject, BaseViewHolder> {
    private Context context;
    public SubjectListAdapter(int layoutResId, @Nullable List<TSubject> data, Context mContext) {
        super(layoutResId, data);
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TSubject o) {
        //动态加载科目名称
        baseViewHolder.setText(R.id.cb_subject,o.getSubjectName());

    }
}
