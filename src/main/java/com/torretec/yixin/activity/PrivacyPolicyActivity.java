/*
 * Shows two privacy policy texts, taken from string resources and rendered from HTML, plus an
 * underlined link that opens TheThirdSdkActivity; the back row closes the screen.
 */
package com.torretec.yixin.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretec.yixin.R;
import com.torretec.yixin.utils.IntentUtils;

public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener{

    //全局TextView;
    private TextView tv_privacy_policy;
    private TextView tv_privacy_policy2;
    private TextView tv_third_sdk;

    //全局LinearLayout;
    private LinearLayout ll_fanHui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//调用沉浸式
        setContentView(R.layout.activity_privacy_policy);
        initView();
        initData();
    }

    /**
     * Runs after setContentView in onCreate, since findViewById needs that layout. setFlags below
     * replaces all of the text's paint flags with the underline flag alone rather than adding it.
     */
    public void initView() {
        //初始化TextView;
        tv_privacy_policy=findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy2=findViewById(R.id.tv_privacy_policy2);
        //初始化LinearLayout;
        ll_fanHui=findViewById(R.id.ll_fanHui);
        //初始化TextView;
        tv_third_sdk=findViewById(R.id.tv_third_sdk);


        //设置下划线;
        tv_third_sdk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //点击函数;
        tv_third_sdk.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);

    }

    public void initData() {
        // Html.fromHtml turns the markup inside each string resource into styled text, so any
        // formatting must be written as HTML tags in those resources.
        tv_privacy_policy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        tv_privacy_policy2.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy2)));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_fanHui://返回;
                finish();
                break;
            case R.id.tv_third_sdk://第三方SDK;
                // Unlike the back row, this does not finish the current screen.
                IntentUtils.getInstence().intent(this,TheThirdSdkActivity.class);
                break;
            default:
                break;
        }
    }
}
