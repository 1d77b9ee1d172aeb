/*
 * Shows the signed-in user's organization profile and its summary figures. onCreate lets the
 * window draw under transparent system bars, binds the views in initView, then calls initData,
 * which starts a chain of GET requests: the organization by user id, then the teacher count, then
 * the order totals, then the settled amounts. Each request is started from the previous success
 * callback, so organId and allPrice are set before later steps read them. A failure in any of the
 * first three requests ends the chain without a message. The edit button passes the current values
 * to an edit screen, and some returns from it reload everything through initData.
 */
package com.torretec.yixin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.torretec.yixin.model.Order;
import com.torretec.yixin.model.OrganAccount;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.CheckUtils;
import com.torretec.yixin.utils.FadingScrollView;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.CircleImageView;
import com.torretec.yixin.view.ScaleImageView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the back, detailed statistics and edit views, which initView registers with
 * this listener.
 */
public class MyOrganInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_cover_image;//机构封面
    private TextView tv_organ_name;//机构名称
    private CircleImageView iv_icon_organ;//机构头像
    private LinearLayout ll_fanHui;

    private RecyclerView rv_teacher_reward_images;//机构环境图片

    private TextView tv_teacher_num;//入驻老师数量
    private TextView tv_all_price;//总价值
    private TextView tv_order_num;//总订单数
    private LinearLayout ll_teacher_num;
    private LinearLayout ll_all_price;
    private LinearLayout ll_order_num;

    private RelativeLayout rl_02;//详细统计

    private TextView tv_await_price;
    private TextView tv_enroll_time;//入驻时间
    private TextView tv_licence_id;//营业执照

    private TextView tv_address;//机构地址
    private TextView tv_organ_introduce;//机构简介
    private TextView tv_edit;//修改


    private FadingScrollView fsv_scroll;//渐变显示的布局控件
    private View layout;


    private ImageView iv_add_reward_images;
    private OrganEnvironmentAdapter organEnvironmentAdapter;
    /**
     * Set only in initData's success callback, so it stays null until the first organization
     * lookup succeeds, and pressing edit before then passes null.
     */
    private String ivCoverImage;//封面图片路径域名,传递到编辑界面
    private String ivIconOrgan;//头像图片路径域名，传递到编辑界面

    /**
     * Filled from the returnId string array in initView; the entry at index 9 is parsed with
     * Integer.parseInt as the edit request code, so it must hold an integer string.
     */
    private String[] array;

    /**
     * BigDecimal keeps decimal prices exact. searchAllPrice resets allPrice to zero before
     * summing, and alreadyAccount resets the other two before deriving awaitPrice from allPrice.
     */
    private BigDecimal allPrice = new BigDecimal("0");
    private BigDecimal alreadyPrice = new BigDecimal("0");
    private BigDecimal awaitPrice = new BigDecimal("0");
    private Integer teacherNum=0;
    private Integer orderNum=0;
    private Integer type;

    private Integer course_image_count=0;
    /**
     * The adapters built in initAdapter wrap this one list instance, and addData fills it with
     * bare file names in the same order as scanImages.
     */
    private List<String> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content; overlay mode
        // lets the action bar sit over the layout instead of pushing it down.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_my_organ_info);
        // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
        // keep the theme's bars.
        if (Build.VERSION.SDK_INT>=21){
            //将主题色设置成透明，并让APP内容显示到状态栏上.
            // 另外，在fitsSystemWindows为true的时候，这个标志位是不起效果的
            View decorView = getWindow().getDecorView();
            //SYSTEM_UI_FLAG_LAYOUT_STABLE、SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN、SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            //这个三个标记常放在一起一起用，主要作用就是视图不要因为System Bar的隐藏或显示而被压缩或移位变动，
            //只会显示或隐藏在System Bar下面
            int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(options);
            //将StatusBar、Navigation Bar都设置成透明色
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar supportActionBar = getSupportActionBar();
        // The header shown instead is nac_layout, which the fading scroll view reveals.
        supportActionBar.hide();

        // initView must run first because the network callbacks started by initData write into the
        // views it looks up.
        initView();
        initData();
    }

    public void initView(){
        //返回码
        array = getResources().getStringArray(R.array.returnId);
        iv_cover_image=(ImageView)findViewById(R.id.iv_cover_image);
        tv_organ_name=(TextView)findViewById(R.id.tv_organ_name);
        iv_icon_organ=(CircleImageView)findViewById(R.id.iv_icon_organ);
        ll_fanHui=(LinearLayout)findViewById(R.id.ll_fanHui);

        rv_teacher_reward_images=(RecyclerView)findViewById(R.id.rv_teacher_reward_images);

        tv_teacher_num=(TextView)findViewById(R.id.tv_teacher_num);
        tv_all_price=(TextView)findViewById(R.id.tv_all_price);
        tv_order_num=(TextView)findViewById(R.id.tv_order_num);
        ll_teacher_num=(LinearLayout)findViewById(R.id.ll_teacher_num);
        ll_all_price=(LinearLayout)findViewById(R.id.ll_all_price);
        ll_order_num=(LinearLayout)findViewById(R.id.ll_order_num);


        rl_02=(RelativeLayout)findViewById(R.id.rl_02);
        tv_await_price=(TextView)findViewById(R.id.tv_await_price);

        tv_enroll_time=(TextView)findViewById(R.id.tv_enroll_time);
        tv_licence_id=(TextView)findViewById(R.id.tv_licence_id);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_organ_introduce=(TextView)findViewById(R.id.tv_organ_introduce);
        tv_edit=(TextView)findViewById(R.id.tv_edit);

        tv_edit.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
        rl_02.setOnClickListener(this);

        tv_organ_introduce.setTextIsSelectable(true);//可选择
        tv_licence_id.setTextIsSelectable(true);//可选择



        fsv_scroll=(FadingScrollView)findViewById(R.id.fsv_scroll);
        layout=findViewById(R.id.nac_layout);
        // The header starts fully transparent; the scroll view gets this header as the view to
        // fade and the cover image view through setFadingHeightView.
        layout.setAlpha(0);
        fsv_scroll.setFadingView(layout);
        fsv_scroll.setFadingHeightView(findViewById(R.id.iv_cover_image));
    }

    /**
     * Sends the userId read through ShareUtils, with an empty default passed, and fills the
     * profile views on status 200. Whatever the status, it then calls findTeacherNum, which uses
     * organId from this load or an earlier one.
     */
    public void initData(){
        RestClient.builder()
                .params("userId",ShareUtils.getUserId(getApplicationContext(),"userId","")
                )
                .url(IpConfig.APP_ID + "/organInfoApp/findOrganByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Gson needs the full parameterized type because generic type arguments
                        // are erased at runtime; a plain Result.class would leave the data entity
                        // unconverted.
                        Type type = new TypeToken<Result<OrganInfo>>(){}.getType();
                        Result<OrganInfo> result = new Gson().fromJson(response, type);
                        Log.i("请求数据为：",result.toString());
                        // Only status "200" updates the views; any other status leaves the earlier
                        // values on screen but still continues the chain.
                        if (result.getStatus().equals("200")) {
                            // The old adapter is detached and both image lists are emptied, so a
                            // reload after editing does not append to the images from the previous
                            // load.
                            rv_teacher_reward_images.setAdapter(null);
                            list.clear();
                            scanImages.clear();
                            rewardUploadImages = result.getDataEntity().getOrganEnvironment();
                            // With no images stored, no names are added, but an adapter over the
                            // empty list is still attached below.
                            if(rewardUploadImages==null||rewardUploadImages.length()==0){
                                //什么也不做
                            }
                            else{
                                String[] teacherRewards = rewardUploadImages.split(";");//["11.jpg"."33.jpg","55.jpg"]

                                String teacherRewardsimagename = rewardUploadImages;//格式： 1.jpg;2.jpg;3.jpg

                                // Names are separated by semicolons: "1.jpg;2.jpg;3.jpg" gives
                                // three entries, and a trailing semicolon adds no empty entry
                                // because String.split drops trailing empty strings.
                                String[] rewardImages = teacherRewardsimagename.split(";");//["11.jpg"."33.jpg","55.jpg"]

                                System.out.println("--进入");
                                //最后解析出来,添加多少张图片
                                course_image_count = rewardImages.length;
                                for(int i=0;i<rewardImages.length;i++) {
                                    // scanImages holds full image addresses for the viewer, while
                                    // the adapter list gets the bare names, in the same order.
                                    scanImages.add("http://cdn.organ-app.example/"+rewardImages[i]);
                                }
                                //展示上传的图片
                                initAdapter();
                                //列表显示
                                for(int i=0;i<rewardImages.length;i++) {
                                    // Names are added after the adapter exists, so the adapter
                                    // list and scanImages end up the same length and order; the
                                    // click handler in initAdapter indexes scanImages by the
                                    // adapter position.
                                    organEnvironmentAdapter.addData(rewardImages[i]);
                                }
                            }
                            //展示上传的图片
                            initAdapter();
                            // Stored for the later requests in the chain and for the screens
                            // opened from onClick.
                            organId=result.getDataEntity().getOrganId();
                            //加载封面图片
                            Glide.with(getApplication())
                                    .load("http://cdn.organ-app.example/" + result.getDataEntity().getCoverImageId())
                                    .into(iv_cover_image);
                            // Kept as the full address so the edit screen receives the same image
                            // that was loaded here.
                            ivCoverImage="http://cdn.organ-app.example/" + result.getDataEntity().getCoverImageId();
                            //加载头像
                            Glide.with(getApplication())
                                    .load("http://cdn.organ-app.example/" + result.getDataEntity().getIconImageId())
                                    .into(iv_icon_organ);
                             ivIconOrgan="http://cdn.organ-app.example/" + result.getDataEntity().getIconImageId();

                            tv_enroll_time.setText(result.getDataEntity().getCreateTime());
                            tv_licence_id.setText(result.getDataEntity().getLicenceId());
                            tv_address.setText(result.getDataEntity().getAddress());
                            tv_organ_introduce.setText(result.getDataEntity().getOrganIntroduce());
                            tv_organ_name.setText(result.getDataEntity().getOrganName());
                        }
                        // Called outside the status check, so the counts refresh even when the
                        // organization lookup returns another status.
                        findTeacherNum();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }

    String tittle = "";

    String organId = "";

    private List<String> scanImages = new ArrayList<>();

    //查询机构教师数量
    public void findTeacherNum(){
        // The teacher count is the size of the returned list, and a non-200 status shows 0.
        // searchAllPrice is called only from the success callback, so a failed request ends the
        // chain here.
        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID + "/teacherInfoApp/findByOrganId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<TeacherInfo> result=new Result<>();
                        Type type = new TypeToken<Result<TeacherInfo>>(){}.getType();
                        result = new Gson().fromJson(response, type);
                        System.out.println("教师信息："+result.toString());
                        if (result.getStatus().equals("200")) {
                            tv_teacher_num.setText(String.valueOf(result.getData().size()));
                            teacherNum=result.getData().size();
                        } else{
                            tv_teacher_num.setText("0");
                            teacherNum=0;
                        }
                        //获得订单总价值
                        searchAllPrice();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }


    /**
     * Sums each order's price string with BigDecimal and shows the result through
     * CheckUtils.subZeroAndDot. For example, prices "120.50" and "79.5" give 200.00, and two
     * orders give an order count of 2.
     */
    public void searchAllPrice(){
        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID + "/orderApp/getAllOrderPrice")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<Order> result=new Result<>();
                        Type type = new TypeToken<Result<Order>>(){}.getType();
                        result = new Gson().fromJson(response, type);
                        System.out.println("总产值信息："+result.toString());
                        // Reset before summing so a reload does not add onto the previous total; a
                        // non-200 status leaves it at zero for alreadyAccount.
                        allPrice=new BigDecimal("0");
                        if (result.getStatus().equals("200")) {
                            tv_order_num.setText(String.valueOf(result.getData().size()));
                            orderNum=result.getData().size();
                            for(int i=0;i<result.getData().size();i++)
                            {
                                // Each order price must be a numeric string, or the BigDecimal
                                // constructor throws and the rest of this callback does not run.
                                allPrice=allPrice.add(new BigDecimal(result.getData().get(i).getOrderPrice()));
                            }
                            tv_all_price.setText(CheckUtils.subZeroAndDot(allPrice.toString()));
                            System.out.println(allPrice+">>>>>>>>");
                        } else{
                            tv_order_num.setText("0");
                            orderNum=0;
                            tv_all_price.setText("0");
                        }
                        // Must come after the sum, because alreadyAccount subtracts from allPrice.
                        alreadyAccount();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
    }

    //getAlreadyAccount
    public void alreadyAccount(){
        // Adds getOrderAwaitPrice over the returned account records into alreadyPrice and shows
        // allPrice minus that sum as the pending amount. For example, allPrice 200.00 with records
        // 50 and 30.5 shows 119.50. With a non-200 status the whole allPrice is shown, and only
        // this step shows a toast on failure.
        RestClient.builder()
                .params("organId",organId)
                .url(IpConfig.APP_ID + "/accountApp/getAlreadyAccount")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganAccount> result=new Result<>();
                        Type type = new TypeToken<Result<OrganAccount>>(){}.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("已经结算的金额:",result.toString());
                        awaitPrice=new BigDecimal("0");
                        alreadyPrice=new BigDecimal("0");
                        if (result.getStatus().equals("200")) {
                            for (int i=0;i<result.getData().size();i++){
                                alreadyPrice=alreadyPrice.add(new BigDecimal(result.getData().get(i).getOrderAwaitPrice()));
                            }
                            awaitPrice=allPrice.subtract(alreadyPrice);
                            tv_await_price.setText(CheckUtils.subZeroAndDot(awaitPrice.toString()));
                        }
                        else{
                            tv_await_price.setText(CheckUtils.subZeroAndDot(allPrice.toString()));
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "异常!");
                        System.out.println("错误2！");
                    }
                })
                .build()
                .get();

    }




    //机构环境图片
    String rewardUploadImages = "";

    /**
     * Each call builds a new LinearLayoutManager and adapter; initData can call it twice in one
     * load, and the later adapter replaces the earlier one on the RecyclerView, with both wrapping
     * the same list.
     */
    public void initAdapter(){
        rv_teacher_reward_images.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        organEnvironmentAdapter = new OrganEnvironmentAdapter(R.layout.activity_add_activity_picture, list, this);
        rv_teacher_reward_images.setAdapter(organEnvironmentAdapter);
        organEnvironmentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.main_gridView_item_photo:
                        ScaleImageView imageView = new ScaleImageView(MyOrganInfoActivity.this);
                        // The tapped position indexes scanImages, so the full-size viewer opens at
                        // the same image that was tapped in the list.
                        imageView.setUrls(scanImages, position);
                        imageView.create();
                        break;
                    default:
                        break;

                }
            }
        });
    }


    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_fanHui:
                finish();
                break;
            // The detailed statistics screen receives only organId, which is still empty if no
            // organization lookup has succeeded yet.
            case R.id.rl_02:
                Bundle bundle3 = new Bundle();
                //传入机构id
                bundle3.putString("organId", organId);
                IntentUtils.getInstence().intent(this, DataOrganDetailedActivity.class,bundle3);
                break;
            case R.id.tv_edit://编辑修改
                Bundle bundle=new Bundle();
                bundle.putString("iv_cover_image", ivCoverImage);
                bundle.putString("iv_icon_organ", ivIconOrgan);
                bundle.putString("tv_licence_id", tv_licence_id.getText().toString());
                bundle.putString("tv_address", tv_address.getText().toString());
                bundle.putString("tv_organ_introduce", tv_organ_introduce.getText().toString());
                bundle.putString("rewardUploadImages", rewardUploadImages);
                bundle.putString("organId",organId);
                // The request code comes from the returnId array, while onActivityResult compares
                // against fixed codes, so the two have to agree.
                IntentUtils.getInstence().startActivityForResult(this, EditOrganInfoActivity.class,Integer.parseInt(array[9]),bundle);
                break;
            default:
                break;
        }
    }

     @Override
     public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Both request codes reload through initData, which clears the lists and totals before
          // filling them again.
          if(requestCode==1006) {
               //修改完成返回,重新获取数据
               Log.i("sss", "--1006-MyOrganInfoActivity-");
               initData();
          } else
          if(requestCode==1010) {
              //修改完成返回,重新获取数据
              Log.i("sss", "--1010-MyOrganInfoActivity-");
              initData();
          }
          // With request code 1010 and an extras string "result" equal to "1014", the screen also
          // closes right after the reload starts.
          if (requestCode==1010 && data!=null&&data.getExtras().getString("result").equals("1014")) {
              //直接返回上一界面
              Log.i("sss", "--1014-MyOrganInfoActivity-");
              finish();
          }
     }
}
