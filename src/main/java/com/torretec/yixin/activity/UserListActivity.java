/*
 * Fetches all users once in onCreate and lists them one per row. An adapter is set only for a 200
 * reply, so any other status leaves the list blank, and a network failure shows a toast.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.UserListAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;

/**
 * 用户列表
 */
public class UserListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_user_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_list_title);
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
        RecyclerView rv_user = findViewById(R.id.rv_user);
        rv_user.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
        RestClient.builder()
                .url(IpConfig.APP_ID + "/userApp/findAllUserNum")
                .success(response -> {
                    Result<User> result = new Gson().fromJson(response, new TypeToken<Result<User>>(){}.getType());
                    if (result.getStatus().equals("200")) {
                        // The adapter is created inside the callback, so the list stays empty
                        // until data arrives; this refers to the activity.
                        rv_user.setAdapter(new UserListAdapter(R.layout.user_list_item, result.getData(), this));
                    }
                })
                .failure(() -> ToastUtils.showShort(getApplicationContext(), "获取用户列表失败！"))
                .build()
                .get();
    }
}
