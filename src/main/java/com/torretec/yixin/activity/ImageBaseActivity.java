package com.torretec.yixin.activity;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Abstract activity for image downloading example
 * 图片下载样例的抽象类
 */
public abstract class ImageBaseActivity extends Activity {

    // Get singleton instance of ImageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();

}
