/*
 * Shows a read-only preview of an activity from the extras of the starting Intent: text fields, a
 * cover image and two lists of image strings. initData must run before initAdapter because it
 * replaces the list fields with the bundle's lists. The adapters are then built on those lists,
 * not on the empty ones set at construction. Both the back area and the edit label simply close
 * the screen.
 */
package com.torretec.yixin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torretec.yixin.R;
import com.torretec.yixin.adapter.ScanActivityImageAdapter;
import com.torretec.yixin.view.RoundAngleRectangleView;

import java.util.ArrayList;
import java.util.List;

public class ScanActiActivity extends BaseActivity implements View.OnClickListener {

    /**
     *  控件声明
     */
    private TextView tv_edit,et_activity_tittle, tv_activity_number, tv_activity_end_time,
                        tv_organ_name,tv_activity_organ_publicize,tv_activity_detailed,
                        tv_activity_enroll_way,tv_organ_introduce,tv_activity_details;
    private RoundAngleRectangleView iv_activity_cover;
    private LinearLayout ll_fanHui;
    //RecyclerView绑定适配器相关
    private RecyclerView recyclerView1,recyclerView2;
    //图片
    private List<String> actiImageUpload = new ArrayList<>();
    /**
     * Replaced in initData by the bundle's list, so this empty list is only the value before
     * initData runs.
     */
    private List<String> organImageUpload = new ArrayList<>();
    /**
     * Reassigned for each RecyclerView, so after initAdapter it refers to the second list's
     * adapter only.
     */
    private ScanActivityImageAdapter scanActivityImageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();    // 沉浸式
        setContentView(R.layout.activity_scan_acti);
        initView();
        initData();
        initAdapter();
    }
    public void initView(){
        tv_edit = findViewById(R.id.tv_edit);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        iv_activity_cover = findViewById(R.id.iv_activity_cover);
        et_activity_tittle = findViewById(R.id.et_activity_tittle);
        tv_activity_number = findViewById(R.id.tv_activity_number);
        tv_activity_end_time = findViewById(R.id.tv_activity_end_time);
        tv_organ_name = findViewById(R.id.tv_organ_name);
        tv_activity_organ_publicize = findViewById(R.id.tv_activity_organ_publicize);
        tv_activity_detailed = findViewById(R.id.tv_activity_detailed);
        tv_activity_enroll_way = findViewById(R.id.tv_activity_enroll_way);
        tv_organ_introduce = findViewById(R.id.tv_organ_introduce);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        tv_activity_details = findViewById(R.id.tv_activity_details);
        tv_edit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }
    /**
     * Each RecyclerView gets its own adapter, both using the same item layout.
     */
    public void initAdapter(){
        recyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        scanActivityImageAdapter = new ScanActivityImageAdapter(R.layout.activity_add_activity_picture,actiImageUpload);
        recyclerView1.setAdapter(scanActivityImageAdapter);

        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        scanActivityImageAdapter = new ScanActivityImageAdapter(R.layout.activity_add_activity_picture,organImageUpload);
        recyclerView2.setAdapter(scanActivityImageAdapter);

    }
    public  void initData(){
        // Expects extras carrying every key read below; the cover key must be present because
        // equals is called on it directly.
        Bundle bundle = this.getIntent().getExtras();

        String _iv_activity_cover = bundle.getString("iv_activity_cover");
        // The literal file name selects the bundled resource, and any other value is parsed as a
        // content URI.
        if(_iv_activity_cover.equals("lun_picture1.jpg")){
            iv_activity_cover.setImageResource(R.mipmap.lun_picture1);
        }else {
            // Clears any background before the URI image is shown.
            iv_activity_cover.setBackgroundResource(0);
            iv_activity_cover.setImageURI(Uri.parse(_iv_activity_cover));
        }

        String _et_activity_tittle = bundle.getString("et_activity_tittle");
        et_activity_tittle.setText(_et_activity_tittle);

        String _et_activity_number = bundle.getString("et_activity_number");
        tv_activity_number.setText(_et_activity_number);

        String _et_activity_end_time = bundle.getString("et_activity_end_time");
        tv_activity_end_time.setText(_et_activity_end_time);

        String _et_organ_name = bundle.getString("et_organ_name");
        tv_organ_name.setText(_et_organ_name);

        String _et_activity_slogan = bundle.getString("et_activity_slogan");
        tv_activity_organ_publicize.setText(_et_activity_slogan);

        String _et_activity_detailed = bundle.getString("et_activity_detailed");
        tv_activity_detailed.setText(_et_activity_detailed);

        String _tv_activity_enroll_way = bundle.getString("tv_activity_enroll_way");
        tv_activity_enroll_way.setText(_tv_activity_enroll_way);

        String _tv_organ_introduce = bundle.getString("et_activity_organ_introduce");
        tv_organ_introduce.setText(_tv_organ_introduce);

        /**
         * 活动和单位导读的图片
         */
        actiImageUpload = bundle.getStringArrayList("activityImages");
        // Key names differ from the field names: the activity images come from "activityImages"
        // and the organization images from "organImageUpload".
        organImageUpload = bundle.getStringArrayList("organImageUpload");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_fanHui://返回
                finish();
                break;

            // Editing means going back, so the previous screen regains focus with its inputs.
            case R.id.tv_edit:
                finish();
                break;
        }
    }
}
