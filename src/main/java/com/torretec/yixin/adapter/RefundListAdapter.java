/*
 * Fills each refund row from a loosely typed map: price, institution name with class hours, and
 * subject/course/teacher on one line, then parent, child and phone texts, then an order-status
 * label. The phone text and the whole row are only registered as click targets here; whatever
 * listener the host attaches to the adapter handles those clicks.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.EmptyUtils;
import com.torretec.yixin.utils.ListRowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefundListAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {
    List<String> courseId= new ArrayList<String>();
    List<String> timeId= new ArrayList<String>();
    private Context context;
    private Integer dataSize;
    private Integer mPosition=0;
    private Integer mmPosition=mPosition;
    /**
     * Requires a non-null list, because its size is read right away.
     */
    public RefundListAdapter(int layoutResId, @Nullable List<Map> data, Context mContext) {
        super(layoutResId, data);
        dataSize=data.size();
        context=mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map o) {
        // These keys, along with refundPrice, organName and orderStatus, must be present and
        // non-null, since toString is called on them directly; only fullName, childName and tel
        // are checked with EmptyUtils first.
        String subjectName = o.get("subjectName").toString();
        String courseName = o.get("courseName").toString();
        String courseTecName = o.get("courseTecName").toString();
        baseViewHolder.setText(R.id.tv_price,o.get("refundPrice").toString());
        // The class hours follow in parentheses, e.g. organName "A" and a courseHour whose text is
        // 8 give "A(8课时)".
        baseViewHolder.setText(R.id.tv_organ_name,o.get("organName").toString()+"("+o.get("courseHour")+"课时)");
        baseViewHolder.setText(R.id.tv_course_describe,subjectName+"/"+courseName+"/"+courseTecName);
        // An empty fullName marks the row gray and replaces the refund status text; rows are
        // recycled, so each starts from the layout's own background and status text.
        ListRowUtils.resetLook(baseViewHolder.getView(R.id.rl_refund_item), baseViewHolder.getView(R.id.tv_refund_status));
        if (EmptyUtils.isEmpty(o.get("fullName"))){
            baseViewHolder.setText(R.id.tv_parent_name,"");
            baseViewHolder.setText(R.id.tv_refund_status,"该用户已注销！");
            baseViewHolder.getView(R.id.rl_refund_item).setBackgroundResource(R.drawable.organ_info_item_back_gray);
        }else {
            baseViewHolder.setText(R.id.tv_parent_name,o.get("fullName").toString());
        }
        // Missing fields write an empty string, so a recycled row never keeps an earlier row's
        // child name or phone.
        if (EmptyUtils.isEmpty(o.get("childName"))){
            baseViewHolder.setText(R.id.tv_child_name,"");
        }else {
            baseViewHolder.setText(R.id.tv_child_name,o.get("childName").toString());
        }
        if (EmptyUtils.isEmpty(o.get("tel"))){
            baseViewHolder.setText(R.id.tv_tel,"");
        }else {
            baseViewHolder.setText(R.id.tv_tel,o.get("tel").toString());
        }
        // Status is matched as text with a trailing ".0": 0.0 pending payment, 1.0 success, 2.0
        // refunding, 3.0 refunded, 5.0 expired; anything else, such as 4.0 or a value whose text
        // is "1", gets the refund-failed label.
        if (o.get("orderStatus").toString().equals("0.0")){
            baseViewHolder.setText(R.id.tv_status,"待支付");
        }else if (o.get("orderStatus").toString().equals("1.0")){
            baseViewHolder.setText(R.id.tv_status,"交易成功");
        }else if (o.get("orderStatus").toString().equals("2.0")){
            baseViewHolder.setText(R.id.tv_status,"退款中...");
        }else if (o.get("orderStatus").toString().equals("3.0")){
            baseViewHolder.setText(R.id.tv_status,"退款成功");
        }else if (o.get("orderStatus").toString().equals("5.0")){
            baseViewHolder.setText(R.id.tv_status,"订单已失效");
        }else {
            baseViewHolder.setText(R.id.tv_status,"退款失败");
        }
        baseViewHolder.addOnClickListener(R.id.tv_tel);
        baseViewHolder.addOnClickListener(R.id.rl_refund_item);
    }
}
