/*
 * Binds OrganAccount items into list rows, showing the date part of the apply time and a
 * settlement status, and reports row taps to the adapter's child-click listener.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.OrganAccount;

import java.util.List;

public class AccountListAdapter extends BaseQuickAdapter<OrganAccount, BaseViewHolder> {

    private Context context;

    public AccountListAdapter(int layoutResId, @Nullable List<OrganAccount> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrganAccount item) {
        // Keeps the text before the first space, so "A B" shows "A"; a value with no space is
        // shown whole.
        baseViewHolder.setText(R.id.tv_tittle, item.getApplyTime().split(" ")[0]);
        // Only status 0 and 1 set a status text; other values set none.
        if (item.getStatus() == 0) {
            baseViewHolder.setText(R.id.tv_status, "待审核...");
        } else if (item.getStatus() == 1) {
            baseViewHolder.setText(R.id.tv_status, "已结算");
        }
        baseViewHolder.addOnClickListener(R.id.rl_account_list);
    }
}
