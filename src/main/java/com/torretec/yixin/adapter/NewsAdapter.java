/*
 * Shows News items in a quick-adapter list, one row per item, using the layout id passed in.
 */
package com.torretec.yixin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.News;

import java.util.List;

/**
 * 我的消息适配器
 */
public class NewsAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    public NewsAdapter(int layoutResId, @Nullable List<News> data) {
        super(layoutResId, data);
    }

    /**
     * The base adapter calls this for each row it binds. The layout must contain both text view
     * ids, because the item's name and publish time are written straight into them.
     */
    @Override
    protected void convert(BaseViewHolder helper, News item) {
        helper.setText(R.id.tv_news_name, item.getNewsName());
        helper.setText(R.id.tv_news_time, item.getNewsPublishTime());
    }
}
