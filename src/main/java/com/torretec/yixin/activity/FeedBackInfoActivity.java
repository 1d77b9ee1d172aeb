/*
 * Shows one feedback entry passed in the starting Intent's extras: its text, phone, formatted
 * time, a viewed flag, and images given as a ";"-joined name string. Each name goes both to the
 * adapter's list and, with a fixed base URL in front, to a list opened in a full-screen viewer
 * when a thumbnail is tapped, so both lists share indices. initAdapter must run before initData,
 * because initData may set the empty view on the adapter.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.FeedBackImageAdapter;
import com.torretec.yixin.utils.DateTimeUtil;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackInfoActivity extends BaseActivity {
    private TextView tv_feedback_content;
    private TextView tv_tel;
    private TextView tv_apply_time;
    private TextView tv_is_scan;
    private RecyclerView rv_images;

    private FeedBackImageAdapter feedBackImageAdapter;
    private String imageArray[];
    /**
     * Full image URLs for the viewer, at the same index as the raw names in list1.
     */
    private List<String> scanImages=new ArrayList<>();
    private List<String> list1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_feed_back_info);
        initView();
        initAdapter();
        initData();
    }

    public void initView(){
        tv_feedback_content =findViewById(R.id.tv_feedback_content);
        tv_tel=findViewById(R.id.tv_tel);
        tv_apply_time =findViewById(R.id.tv_apply_time);
        tv_is_scan =findViewById(R.id.tv_is_scan);
        rv_images=findViewById(R.id.rv_images);
    }

    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        String opinionContent=bundle.getString("opinionContent");
        String tel=bundle.getString("tel");
        String time=bundle.getString("time");
        String status=bundle.getString("status");
        String images=bundle.getString("images");
        System.out.println(images+"----231");
        // The literal "empty" marks an entry without images; otherwise e.g. "a.jpeg;b.jpeg" yields
        // two thumbnails and two viewer URLs.
        if(!images.equals("empty")){
            System.out.println("--1111");
            imageArray = images.split(";");
            for (int i = 0; i < imageArray.length; i++) {
                list1.add(imageArray[i]);
                scanImages.add("http://cdn.feedback-images.example/"+imageArray[i]);
            }
        }else {
            System.out.println("--2222");
            feedBackImageAdapter.setEmptyView(View.inflate(getApplicationContext(), R.layout.recycle_empty_white, null));
        }
        tv_feedback_content.setText(opinionContent);
        tv_tel.setText(tel);
        // If the time cannot be parsed, the stack trace is printed and the time view keeps its
        // layout text.
        try {
            tv_apply_time.setText(DateTimeUtil.dealDateFormat(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Status "1.0" is shown as not viewed ("否"); any other value shows "是".
        if(status.equals("1.0")){
            tv_is_scan.setText("否");
        }else {
            tv_is_scan.setText("是");
        }
    }

    public void initAdapter(){
        rv_images.setLayoutManager(new LinearLayoutManager(this));
        feedBackImageAdapter = new FeedBackImageAdapter(R.layout.activity_add_picture_no_delete, list1,this);
        rv_images.setAdapter(feedBackImageAdapter);
        feedBackImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a photo opens the viewer over scanImages, starting at the tapped
                // position.
                if (view.getId() == R.id.main_gridView_item_photo ) {
                    ImageViewer.load(scanImages)
                            .selection(position)// 设置默认显示第几张
                            .indicator(true)// 是否显示指示器
                            .imageLoader(new GlideImageLoader())// 设置图片加载器，框架中实现了Glide的简单加载，（如果想使用Glide以外的图片加载方式，可不实现IImageLoader，直接在onBindView里实现自己的图片加载方式即可）
                            .theme(R.style.ImageViewerTheme)// 指定主题
                            .orientation(1)// 设置图片显示方向
                            .start(FeedBackInfoActivity.this, view);
                }
            }
        });
    }
}
