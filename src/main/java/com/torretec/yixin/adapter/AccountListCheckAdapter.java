/*
 * Binds OrganAccount items into a review list with apply time, organ name, phone and status, and
 * greys the action button for settled accounts. The button's original background is stored in a
 * view tag keyed by the button's own id, so a recycled row that switches from settled back to
 * pending can restore it. Taps on the row, the checkbox and the button go to the adapter's
 * child-click listener.
 */
package com.torretec.yixin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.OrganAccount;

import java.util.List;

public class AccountListCheckAdapter extends BaseQuickAdapter<OrganAccount, BaseViewHolder> {

    private Context context;

    public AccountListCheckAdapter(int layoutResId, @Nullable List<OrganAccount> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrganAccount item) {
        baseViewHolder.setText(R.id.tv_tittle, item.getApplyTime());
        baseViewHolder.setText(R.id.tv_organ_name, item.getOrganInfo().getOrganName());
        baseViewHolder.setText(R.id.tv_tel, item.getTel());
        if (item.getStatus() == 0) {
            baseViewHolder.setText(R.id.tv_status, "待审核");
            View pendingBtn = baseViewHolder.getView(R.id.btn_already_account);
            // A null tag means this view was never greyed, so its background is still the layout
            // one and nothing needs restoring.
            Object normalBack = pendingBtn.getTag(R.id.btn_already_account);
            if (normalBack != null) {
                pendingBtn.setBackground((Drawable) normalBack);
            }
        } else if (item.getStatus() == 1) {
            baseViewHolder.setText(R.id.tv_status, "已结算");
            // The original background is kept on the view so a status 0 row bound into a recycled
            // view gets it back.
            View settledBtn = baseViewHolder.getView(R.id.btn_already_account);
            // The tag is written only once, before the first grey swap, so it never captures the
            // grey background itself.
            if (settledBtn.getTag(R.id.btn_already_account) == null) {
                settledBtn.setTag(R.id.btn_already_account, settledBtn.getBackground());
            }
            baseViewHolder.getView(R.id.btn_already_account).setOnClickListener(null);
            baseViewHolder.getView(R.id.btn_already_account).setBackgroundResource(R.drawable.gray_btn_back);
        }
        baseViewHolder.addOnClickListener(R.id.rl_account_item);
        baseViewHolder.addOnClickListener(R.id.cb_select);
        baseViewHolder.addOnClickListener(R.id.btn_already_account);
    }
}
