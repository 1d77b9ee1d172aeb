/*
 * Shows the user service agreement as static text with a back button.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torretec.yixin.R;

/**
 * 用户服务协议
 */
public class UserServiceFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_service_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.user_service);
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
    }
}
