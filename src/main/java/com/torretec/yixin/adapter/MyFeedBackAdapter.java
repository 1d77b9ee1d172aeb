/*
 * Renders a feedback row: the content, the phone number, a handled flag and the formatted time.
 * Both the row and its scan button are registered as child click targets.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.utils.DateTimeUtil;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * TODO<我的反馈时的适配器>
 */
public class MyFeedBackAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {


    public MyFeedBackAdapter(int layoutResId, @Nullable List<Map> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map item) {
        helper.setText(R.id.tv_feedback_content, item.get("opinionContent").toString());
        helper.setText(R.id.tv_tel, item.get("tel").toString());
        helper.addOnClickListener(R.id.rl_feedback);
        helper.addOnClickListener(R.id.btn_scan);
        // Only the exact string 1.0 shows 否 (no); any other status, including 1, shows 是 (yes) and
        // gives the scan button a grey background.
        if (item.get("status").toString().equals("1.0")){
            helper.setText(R.id.tv_status,"否");
        }else {
            helper.setBackgroundRes(R.id.btn_scan,R.drawable.gray_btn_back);
            helper.setText(R.id.tv_status,"是");
        }
        // If the time cannot be parsed, the stack trace is printed and the time view is left
        // unchanged.
        try {
            helper.setText(R.id.tv_time, DateTimeUtil.dealDateFormat(item.get("time").toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
