/*
 * Displays an organization's profile: cover and icon images, name, licence number, address,
 * introduction, the authorizing user's phone and name, and a list of environment photos. onCreate
 * lays the content out behind transparent system bars and hides the action bar. initView then
 * wires the views and the fading header, and initData fetches the record for the organId extra.
 * The environment field is a semicolon-separated list of image keys. Each key goes into the
 * adapter and its full URL into scanImages, which the item click handler opens at the tapped
 * position. A scan icon opens an external query page in a browser chooser and closes this screen.
 */
package com.torretec.yixin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.OrganEnvironmentAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.FadingScrollView;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.torretec.yixin.view.ScaleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情页面
 */
public class OrganHomeActivity extends BaseActivity implements View.OnClickListener {
    private String[] array;
    private ImageView iv_cover_image;
    private TextView tv_organ_name;
    private CircleImageView iv_icon_organ;
    private LinearLayout ll_fanHui;
    private ImageView iv_scan_id;
    private TextView tv_tel;
    private TextView tv_organ_user_name;
    private RecyclerView rv_teacher_reward_images;//课程环境图片
    private TextView tv_licence_id;
    private TextView tv_address;
    private TextView tv_organ_introduce;
    /**
     * Set to the number of environment image keys in the response.
     */
    private Integer course_image_count = 0;//环境图片数量
    private ImageView iv_add_reward_images;
    /**
     * Backing list handed to every adapter that initAdapter creates.
     */
    private List<String> list = new ArrayList<>();

    String tittle = "";
    String rewardUploadImages = "";
    String organId = "";
    private OrganEnvironmentAdapter organEnvironmentAdapter;
    private Integer type;
    private View layout;
    private FadingScrollView fsv_scroll;
    /**
     * Raw image keys, in the same order as scanImages, which holds the matching full URLs. Adapter
     * position therefore indexes both lists.
     */
    private List<String> imageUpload = new ArrayList<>();

    private String ivCoverImage;//封面图片
    private String ivIconOrgan;//机构图标
    private List<String> scanImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature( Window.FEATURE_ACTION_BAR_OVERLAY );
        setContentView( R.layout.activity_organ_home );
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= 21) {//21以上可用
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility( option );
            getWindow().setNavigationBarColor( Color.TRANSPARENT );
            getWindow().setStatusBarColor( Color.TRANSPARENT );
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        initView();
        initData();
    }

    public void initView() {
        array = getResources().getStringArray( R.array.returnId );
        iv_cover_image = (ImageView) findViewById( R.id.iv_cover_image );
        tv_organ_name = (TextView) findViewById( R.id.tv_organ_name );
        iv_icon_organ = (CircleImageView) findViewById( R.id.iv_icon_organ );
        ll_fanHui = (LinearLayout) findViewById( R.id.ll_fanHui );
        iv_scan_id = (ImageView) findViewById( R.id.iv_scan_id );
        tv_tel = (TextView) findViewById( R.id.tv_tel );
        tv_organ_user_name = (TextView) findViewById( R.id.tv_organ_user_name );
        rv_teacher_reward_images = (RecyclerView) findViewById( R.id.rv_teacher_reward_images );
        tv_licence_id = (TextView) findViewById( R.id.tv_licence_id );
        tv_address = (TextView) findViewById( R.id.tv_address );
        tv_organ_introduce = (TextView) findViewById( R.id.tv_organ_introduce );
        ll_fanHui.setOnClickListener( this );
        iv_scan_id.setOnClickListener( this );
        iv_cover_image.setOnClickListener( this );
        iv_icon_organ.setOnClickListener( this );

        // Lets the user select and copy the introduction and licence number.
        tv_organ_introduce.setTextIsSelectable( true );
        tv_licence_id.setTextIsSelectable( true );

        fsv_scroll = (FadingScrollView) findViewById( R.id.fsv_scroll );
        layout = findViewById( R.id.nac_layout );

        // The header bar starts fully transparent and is handed to FadingScrollView. The cover
        // image view is passed as its height reference.
        layout.setAlpha( 0 );
        fsv_scroll.setFadingView( layout );
        fsv_scroll.setFadingHeightView( findViewById( R.id.iv_cover_image ) );

    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        organId = bundle.getString( "organId" );
        //根据机构ID，查询机构用户信息
        RestClient.builder()
                .params( "organId", organId )
                .url( IpConfig.APP_ID + "/organInfoApp/findOrganId" )
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganInfo> result = new Result<>();
                        Type type = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result = new Gson().fromJson( response, type );
                        Log.i( "请求数据为：", result.toString() );
                        // A non-"200" status, like the empty failure callback, leaves the page at
                        // its layout defaults with no message.
                        if (result.getStatus().equals( "200" )) {
                            rewardUploadImages = result.getDataEntity().getOrganEnvironment();//环境图片
                            // A null or empty value skips the list. Otherwise, "a;b;c" gives three
                            // keys, and a trailing ";" adds none because split drops trailing
                            // empty strings.
                            if (rewardUploadImages != null && rewardUploadImages.length() != 0) {
                                System.out.println( "--进入" );
                                String[] acti = rewardUploadImages.split( ";" );
                                course_image_count = acti.length;
                                // Creates the adapter before items are added, since addData is
                                // called on organEnvironmentAdapter.
                                initAdapter();
                                for (int i = 0; i < acti.length; i++) {
                                    organEnvironmentAdapter.addData( acti[i] );
                                    // Added at the same index as the adapter item, so a tap at
                                    // position n opens URL n.
                                    scanImages.add( "http://cdn.media-host.example/" + acti[i] );
                                    imageUpload.add( acti[i] );
                                }
                            }
                            // Runs whether or not there were images, so the list always ends up
                            // with an adapter and a click listener.
                            initAdapter();
                            //封面图片
                            Glide.with( getApplication() )
                                    .load( "http://cdn.media-host.example/" + result.getDataEntity().getCoverImageId() )
                                    .into( iv_cover_image );
                            ivCoverImage = "http://cdn.media-host.example/" + result.getDataEntity().getCoverImageId();
                            //机构图标
                            Glide.with( getApplication() )
                                    .load( "http://cdn.media-host.example/" + result.getDataEntity().getIconImageId() )
                                    .into( iv_icon_organ );
                            ivIconOrgan = "http://cdn.media-host.example/" + result.getDataEntity().getIconImageId();
                            //营业执照
                            tv_licence_id.setText( result.getDataEntity().getLicenceId() );
                            //机构地址
                            tv_address.setText( result.getDataEntity().getAddress() );
                            //机构介绍
                            tv_organ_introduce.setText( result.getDataEntity().getOrganIntroduce() );
                            //机构名称
                            tv_organ_name.setText( result.getDataEntity().getOrganName() );
                            //授权人电话
                            tv_tel.setText( result.getDataEntity().getUser().getTel() );
                            //授权人
                            tv_organ_user_name.setText( result.getDataEntity().getUser().getFullName() );
                        }
                    }
                } )
                .failure( new IFailure() {
                    @Override
                    public void onFailure() {

                    }
                } )
                .build()
                .get();
    }

    /**
     * 环境
     */
    public void initAdapter() {
        // Each call installs a new layout manager and a new adapter over the same list.
        rv_teacher_reward_images.setLayoutManager( new LinearLayoutManager( getApplicationContext() ) );
        organEnvironmentAdapter = new OrganEnvironmentAdapter( R.layout.activity_add_activity_picture, list, this );
        rv_teacher_reward_images.setAdapter( organEnvironmentAdapter );
        organEnvironmentAdapter.setOnItemChildClickListener( new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the photo child view open the viewer, starting at the tapped
                // position in scanImages.
                if (view.getId() == R.id.main_gridView_item_photo) {
                    ScaleImageView scaleImageView = new ScaleImageView( OrganHomeActivity.this );
                    scaleImageView.setUrls( scanImages, position );
                    scaleImageView.create();
                }
            }
        } );
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fanHui:
                finish();
                break;
            case R.id.iv_scan_id:
                // Falls through into default, which only breaks.
                openBrowser( this );
            default:
                break;
        }
    }

    public void openBrowser(Context context) {
        Intent it = new Intent();
        //Intent中的Action 意为意图 查看的意思
        it.setAction( Intent.ACTION_VIEW );
        //Intent.setData 设置数据
        it.setData( Uri.parse( "http://xwpx.emis.edu.cn/org/query/page" ) );
        // Checks that some installed app can handle viewing the URL; otherwise a toast is shown
        // and the screen stays open.
        if (it.resolveActivity( context.getPackageManager() ) != null) {
            //将intent解析到系统可以分发的地方
            it.resolveActivity( context.getPackageManager() );
            //startActivity 启动activity
            context.startActivity( Intent.createChooser( it, "请选择浏览器" ) );
            // Closes this screen once the chooser is launched, so going back from the browser does
            // not return here.
            finish();
        } else {
            ToastUtils.showShort( getApplicationContext(), "查询系统暂时关闭!" );
        }
    }
}
