/*
 * Shows a static about page. The title and body come from string resources, with the app version
 * from VersionUtil appended on its own line, and the back row closes the screen.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torretec.yixin.R;
import com.torretec.yixin.utils.VersionUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_us_title);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.about_us) + "\n" + getString(R.string.about_us_version) + VersionUtil.getVersion(this));
        findViewById(R.id.ll_fanHui).setOnClickListener(v -> finish());
    }
}
