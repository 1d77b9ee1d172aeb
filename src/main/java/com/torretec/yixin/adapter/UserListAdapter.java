/*
 * Binds registered users into rows with avatar, name, user id, phone, sex and registration time.
 * The avatar is loaded or cleared through Glide with the constructor's context, and the text
 * fields are set straight from the getters without empty checks.
 */
package com.torretec.yixin.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torretec.yixin.R;
import com.torretec.yixin.model.User;
import com.torretec.yixin.utils.EmptyUtils;

import java.util.List;

public class UserListAdapter extends BaseQuickAdapter<User,BaseViewHolder> {

    private Context context;

    public UserListAdapter(int layoutResId,@Nullable List<User> data,Context mContext){
        super(layoutResId,data);
        this.context=mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, User item) {
        // The avatar loads only when an image id is present. Otherwise any earlier load is cleared, so a
        // recycled view does not show another user's picture.
        if(EmptyUtils.isNotEmpty(item.getImageId()) && EmptyUtils.isNotNull(item.getImageId())){
            Glide.with(context).load("http://cdn.media.example/" +item.getImageId()).into((ImageView) helper.getView(R.id.iv_user_head));
        } else {
            Glide.with(context).clear((ImageView) helper.getView(R.id.iv_user_head));
        }
        // Unlike the avatar, these fields are written on every bind, so a recycled row never keeps
        // the previous user's text.
        helper.setText(R.id.tv_user_name, item.getFullName());
        helper.setText(R.id.tv_user_id, item.getUserId());
        helper.setText(R.id.tv_tel, item.getTel());
        helper.setText(R.id.tv_sex, item.getSex());
        helper.setText(R.id.tv_register_time, item.getRegisterTime());
    }
}
