/*
 * Lists Baidu map POI search results, reading the public address and name fields of each PoiInfo
 * directly into the row. The whole row is registered as a child click target, so the host can
 * react to the place the user picks.
 */
package com.torretec.yixin.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

public class PoiSearchAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    private Context context;

    public PoiSearchAdapter(int layoutResId, @Nullable List<PoiInfo> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PoiInfo item) {
        baseViewHolder.setText(R.id.tv_address,item.address);
        baseViewHolder.setText(R.id.tv_organ_name,item.name);
        baseViewHolder.addOnClickListener(R.id.rl_poi_search_item);
    }
}
