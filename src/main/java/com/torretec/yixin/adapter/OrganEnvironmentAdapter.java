/*
 * Fills a photo grid of the organisation's environment. Each item is either the URI of a newly
 * picked local image, which is set directly, or a key of an earlier upload, which Glide loads from
 * the media host. The delete checkbox is hidden on every row, but it is still registered as a
 * child click target along with the photo.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;

import java.util.List;

public class OrganEnvironmentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public OrganEnvironmentAdapter(int layoutResId, @Nullable List<String> data, Context mContext) {
        super(layoutResId, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Empty items skip image loading but still get their click targets set; their image view
        // keeps its previous content.
        if(item.length() != 0){
            System.out.println("---1");
            // An item too short to hold either prefix is treated as a key on the media
            // host.
            if(item.startsWith("content")||item.startsWith("storage", 1)) {
                // 加载选择的图片
                ((ImageView)helper.getView(R.id.main_gridView_item_photo)).setImageURI(Uri.parse(item));

            }else {
                // 加载之前显示的图片
                Glide.with(context).load("http://cdn.media-host.example/" + item).into((ImageView) helper.getView(R.id.main_gridView_item_photo));

            }
        }
        helper.getView(R.id.cb_delete).setVisibility(View.INVISIBLE);//隐藏删除按钮
        helper.addOnClickListener(R.id.cb_delete);
        helper.addOnClickListener(R.id.main_gridView_item_photo);

    }
}
