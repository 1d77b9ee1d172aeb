/*
 * Shows children as a single-choice list. The row at mPosition shows the check mark, and tapping a
 * row makes it the selection, stores that child's id and name through ShareUtils under childId and
 * childName, and redraws every row. Row 0 starts selected, but nothing is stored until a tap.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.utils.ShareUtils;

import java.util.List;

/**
 * TODO<再次购买选择孩子的适配器>
 */
public class OrderChildList2Adapter extends BaseQuickAdapter<Child, BaseViewHolder> {

    private Context context;
    /**
     * Adapter position of the selected child; it starts at 0 and changes only in the row click
     * handler.
     */
    int mPosition = 0;


    public OrderChildList2Adapter(int layoutResId, @Nullable List<Child> data, Context mContext) {
        super(layoutResId, data);
        this.context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Child item) {

        helper.setText(R.id.tv_child_name,item.getChildName());
        helper.setText(R.id.tv_child_sex,item.getChildSex());
        helper.setText(R.id.tv_child_grade,item.getChildGrade()+"年级");

        // Both branches are needed because a recycled view must lose or gain the mark to match its
        // new position.
        if(mPosition != helper.getPosition()){//不是选中的条目
            helper.getView(R.id.iv_selected).setVisibility(View.INVISIBLE);

        }else if (mPosition == helper.getPosition()) {//选中的条目
            helper.getView(R.id.iv_selected).setVisibility(View.VISIBLE);//显示对号

        }

        helper.setOnClickListener(R.id.rl_child_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPosition = helper.getPosition();
                ShareUtils.putProperty(context,"childId", item.getChildId());
                ShareUtils.putProperty(context,"childName", item.getChildName());
                // notifyDataSetChanged rebinds every row, which moves the check mark from the old
                // selection to the new one.
                notifyDataSetChanged();
            }
        });



    }
}
