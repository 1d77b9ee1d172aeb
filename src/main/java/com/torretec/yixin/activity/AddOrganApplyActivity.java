/*
 * Collects an application to register a service organization: a name and detailed address picked
 * from Baidu place suggestions limited to the chosen county, a licence number that must be exactly
 * 15 characters, an introduction, a 2:1 cover image and a square logo. Each image is taken from
 * the gallery or camera and then run through the system crop activity, which writes it into a file
 * under the external "pictures" directory. On submit the form is checked and turned into JSON.
 * Then the cover is uploaded, then the logo, then the JSON record is posted, and each step starts
 * only from the success callback of the one before. After the server accepts the record, a
 * preference flag is cleared, a manager SMS request is sent and the screen closes.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.location.selector.JDCityPicker;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.MyListView;
import com.torretec.yixin.view.MyScrollView;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
添加服务机构 申请页面
 */

public class AddOrganApplyActivity extends BaseActivity implements View.OnClickListener, OnGetSuggestionResultListener {
    private ImageView organ_image, im_icon_organ, iv_icon_organ_default;
    private EditText et_licence, et_organ_introduce, et_detailed_location;
    private TextView et_location, tv_editStatus,et_organ_name;
    private Button btn_submit;
    private LinearLayout ll_fanHui;
    /**
     * Set to true when a suggestion is tapped, so the text that the tap writes into the
     * detailed-location field does not start a new search; the text watcher then sets it back to
     * false.
     */
    private boolean addressFlag=false;
    /**
     * Request codes 1 to 3 belong to the cover image and 4 to 6 to the logo; onActivityResult
     * dispatches on them.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Target file for the cover. It gets a new name before the gallery or camera opens and is set
     * to null when the picker or crop returns no data; submit requires it to be non-null.
     */
    private File currentImageFile = null;
    /**
     * Target file for the logo, with the same rules as currentImageFile.
     */
    private File currentImageFile1 = null;
    private static final int PHOTO_REQUEST_CAMERA_ICON = 4;// 头像  拍照
    private static final int PHOTO_REQUEST_GALLERY_ICON = 5;// 头像 从相册中选择
    private static final int PHOTO_REQUEST_CUT_ICON = 6;// 头像 结果
    /**
     * Index of the option last tapped in either image dialog: 0 for the gallery, 1 for the camera.
     */
    private int cameraItem;//头像选择方式
    /**
     * Both come from the region picker: cities limits the suggestion search and areas is the
     * county name that a suggestion's address must contain.
     */
    private String areas,cities;
    private JDCityPicker mJDCityPicker;
    private String[] array;
    private ImageView icon_image_default;
    private MyScrollView my_scroll_view;
    private MyListView mSugListView;
    private String json_organInfo;
    /**
     * Parts of the tapped suggestion's address, split on "-"; the part at index 2 starts the
     * detailed-location text.
     */
    private String[] address;
    /**
     * Uid of the tapped suggestion, copied into the submitted record.
     */
    private String addressUid;
    /**
     * True only after the delayed check has seen exactly 15 characters; submit requires it.
     */
    private boolean licenceFlag=false;
    /**
     * Main-thread handler used to delay the licence check until typing pauses.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initEvent because the listeners attach to views that initView
        // looks up. PoiSugSearch creates the search client that the detailed-location watcher
        // calls.
        super.onCreate(savedInstanceState);
        immersive();
        // The keyboard is hidden when the screen opens; it appears only when the detailed-location
        // field is tapped after a region is chosen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_organ_apply);
        initView();
        PoiSugSearch();
        initData();
        initEvent();

    }

    /**
     * Stays null until PoiSugSearch runs; the detailed-location text watcher calls
     * requestSuggestion on it.
     */
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * poi检索
     */

    private void PoiSugSearch() {
        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        // Search results come back asynchronously through onGetSuggestionResult on this activity.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }



    /**
     * Builds a new list from each result. A suggestion is kept only if its key, district and city
     * are non-null and its address contains the selected county name. For example, with the county
     * "Haidian", a suggestion whose address contains "Haidian" is kept and one from another
     * district is dropped. A null result or a null suggestion list returns early and leaves the
     * shown list unchanged.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        // Each row map has "key", "uid" and "dis"; the adapter shows "key" and "dis" in the two
        // text views of item_layout.
        List<HashMap<String, String>> suggest = new ArrayList<>();//查询到的结果存放在此，用于适配listView
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()){
            System.out.println(info.uid + "---" + info.key);
            if (info.getKey() != null) {
                if (info.getDistrict()!=null&&info.getCity()!=null){
                    HashMap<String, String> map = new HashMap<>();
                    if (info.getAddress().contains(areas)) {
                        map.put("key", info.getKey());
                        map.put("uid", info.getUid());
                        map.put("dis", info.getAddress());
                        suggest.add(map);
                    }
                    }
            }
        }
        //listView 适配器
        final SimpleAdapter simpleAdapter=new SimpleAdapter(getApplicationContext(),suggest,R.layout.item_layout,new String[] {"key","dis"},new int[]{R.id.sug_key,R.id.sug_dis});
        // The click listener is replaced on every result, so index i always points into the same
        // suggest list that the adapter is showing.
        mSugListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Must be set before the setText calls below, so the text watcher treats the
                // change as coming from the code and hides the list.
                addressFlag=true;
                //点击listView 获取点击的item 的地址信息
                address=suggest.get(i).get("dis").split("-");
                addressUid=suggest.get(i).get("uid");
                // The suggestion's key is used both as the organization name and, after the third
                // address part, in the detailed-location field.
                et_organ_name.setText(suggest.get(i).get("key"));
                //将详情地址拼凑好然后显示
                et_detailed_location.setText(address[2]+" "+suggest.get(i).get("key"));
            }
        });
        // The list was made visible by the text watcher when the search was requested.
        mSugListView.setAdapter(simpleAdapter);
        simpleAdapter.notifyDataSetChanged();

    }

    /**
     * Looks up every view and attaches the button and image click handlers to this activity. The
     * suggestion list and the custom scroll view hold references to each other, and the list
     * starts invisible until typing starts a search.
     */
    public void initView() {
        array =getApplicationContext().getResources().getStringArray(R.array.returnId);
        my_scroll_view= (MyScrollView) findViewById(R.id.my_scroll_view);
        mSugListView= (MyListView) findViewById(R.id.sug_list);
        mSugListView.setScrollview(my_scroll_view);
        my_scroll_view.setListView(mSugListView);
        mSugListView.setVisibility(View.INVISIBLE);
        organ_image = (ImageView) findViewById(R.id.organ_image);
        icon_image_default= (ImageView) findViewById(R.id.icon_image_default);
        im_icon_organ = (ImageView) findViewById(R.id.im_icon_organ);
        iv_icon_organ_default= (ImageView) findViewById(R.id.iv_icon_organ_default);

        et_organ_name= (TextView) findViewById(R.id.et_organ_name);
        et_licence = (EditText) findViewById(R.id.et_licence);
        et_organ_introduce = (EditText) findViewById(R.id.et_organ_introduce);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_editStatus = (TextView) findViewById(R.id.tv_editStatus);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        et_location = (TextView) findViewById(R.id.et_location);
        et_detailed_location = (EditText) findViewById(R.id.et_detailed_location);
        // Called after et_detailed_location has been looked up, because it works on that field.
        disableShowInput();//禁止调用系统软键盘
        et_detailed_location.setHorizontallyScrolling(true);//设置edittext 水平滚动

        btn_submit.setOnClickListener(this);
        organ_image.setOnClickListener(this);
        im_icon_organ.setOnClickListener(this);
        ll_fanHui.setOnClickListener(this);
    }
    //禁止调用系统软键盘
    public void disableShowInput() {
        // On API 10 and below it sets the input type to null. On later versions it calls
        // setShowSoftInputOnFocus(false), and then setSoftInputShownOnFocus(false), by reflection.
        // Each call has its own try block, so a missing method does not stop the other, and any
        // exception is ignored.
        Class<EditText> cls  = EditText.class;
        Method method;
        if (Build.VERSION.SDK_INT <= 10) {//如果版本号是10以下的就用如下方式禁止系统弹出
            et_detailed_location.setInputType(InputType.TYPE_NULL);

        } else {//其他的版本用如下方式
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(et_detailed_location, false);
            } catch (Exception e) {
            }
            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(et_detailed_location, false);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Empty; onCreate still calls it between PoiSugSearch and initEvent.
     */
    public void initData() {

    }

    /**
     * Registers the text watchers and click handlers for the address, licence, introduction and
     * region fields.
     */
    public  void initEvent(){

        et_detailed_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is toggled only after a region has been chosen, because the search
                // depends on cities and areas from the picker. Without a region, a toast asks the
                // user to choose one first.
                if (et_location.getText().toString().length()>0){
                    System.out.println("----2");
                    et_detailed_location.setFocusable(true);
                    InputMethodManager inputMethodManager=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    System.out.println("----1");
                    ToastUtils.showShort(AddOrganApplyActivity.this,"请先选择地区");
                }
            }
        });
        et_detailed_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches only for non-empty text that the user typed, using the picked city as
                // the city option. Empty text, or text set by a suggestion tap, hides the list and
                // resets addressFlag.
                if (charSequence.length()>0&&addressFlag==false){
                    System.out.println("----2");
                    mSugListView.setVisibility(View.VISIBLE);
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(charSequence.toString()).city(cities));
                } else {
                    System.out.println("----1");
                    mSugListView.setVisibility(View.INVISIBLE);
                    addressFlag=false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end of the text, also after a tapped suggestion replaces
                // the text.
                et_detailed_location.setSelection(et_detailed_location.getText().toString().length());
            }
        });

        // Each edit cancels the pending check and posts it again 800 ms later, so the check runs
        // once after the last keystroke. For example, 15 characters typed quickly set licenceFlag
        // to true once; 14 characters set it to false and show a toast. Empty text leaves the flag
        // as it was, and submit rejects an empty licence on its own.
        et_licence.addTextChangedListener(new TextWatcher() {
            //输入停止800毫秒后校验许可证号
            private Runnable delayLicence = new Runnable() {
                @Override
                public void run() {
                    if (!licenceString.isEmpty()){
                        if (licenceString.length()==15){
                            licenceFlag=true;
                        }else {
                            licenceFlag=false;
                            ToastUtils.showLong(getApplicationContext(),"请输入15位办学许可证号!");
                        }
                    }
                    Log.i("-----","延迟1");
                }
            };

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Latest licence text, saved in afterTextChanged and read by the delayed runnable.
            private String licenceString;

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayLicence!=null){
                    // Removes the check that is still waiting, so only the newest text gets
                    // checked.
                    handler.removeCallbacks(delayLicence);
                }
                licenceString=editable.toString();
                handler.postDelayed(delayLicence,800);

            }
        });

        //介绍内容监听
        et_organ_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length against 800, for example "812/800" would trigger the toast, as
                // does exactly 800.
                tv_editStatus.setText(editable.length() + "/800");
                if (editable.length() >= 800) {
                    ToastUtils.showShort(getApplicationContext(), "亲，您输入的字数已达到上限");
                }
            }
        });
        // Opens the region picker and dims the window to 0.7 alpha while it is shown; the dismiss
        // listener sets it back to 1.0.
        et_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlpha(0.7f);
                mJDCityPicker = new JDCityPicker(AddOrganApplyActivity.this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String strProvince, String strCity,String strCounty) {
                        // City and county are saved for the suggestion search, and all three names
                        // are shown in the location field, separated by spaces.
                        cities=strCity;
                        areas=strCounty;
                        et_location.setText(strProvince + " " + strCity + " " + strCounty);
                    }
                });
                mJDCityPicker.showAtLocation(et_location, Gravity.BOTTOM, 0, 0);
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1.0f);
                    }
                });
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes.
     */
    private void bgAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha=f;
        getWindow().setAttributes(lp);
    }
    /**
     * Handles submit, the two image pickers and the back button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit needs both image files, every text field filled and licenceFlag true. A bad
            // licence shows the licence message, even when other fields are also empty; otherwise
            // a generic "fill in everything" message is shown.
            case R.id.btn_submit:
                //进行数据非空验证
                if (currentImageFile != null&&currentImageFile1 != null && !et_organ_name.getText().toString().isEmpty() && !et_licence.getText().toString().isEmpty() && !et_organ_introduce.getText().toString().isEmpty() &&!et_detailed_location.getText().toString().isEmpty()&&!et_location.getText().toString().isEmpty()&& licenceFlag ) {
                    //将数据封装到实体类中
                    OrganInfo organInfo = new OrganInfo();
                    organInfo.setOrganId(DateTimeUtil.getOrder());
                    organInfo.setUserId(ShareUtils.getUserId(getApplicationContext(), "userId", ""));
                    organInfo.setOrganName(et_organ_name.getText().toString());
                    organInfo.setLicenceId(et_licence.getText().toString());
                    organInfo.setOrganIntroduce(et_organ_introduce.getText().toString());
                    organInfo.setCreateTime(DateTimeUtil.getNow());
                    organInfo.setAddressUid(addressUid);
                    // The record is sent with status 0 and the pending-review reason text.
                    organInfo.setReason("待审核...");
                    // The full address is the region text and the detailed text joined by a space.
                    organInfo.setAddress(et_location.getText().toString() + " " + et_detailed_location.getText().toString());
                    organInfo.setStatus(0);
                    // The record points to the images only by file name; the files themselves are
                    // sent by uploadCover and addLogo.
                    if (!currentImageFile.getName().isEmpty()){
                        organInfo.setCoverImageId(currentImageFile.getName());

                    }else {
                        organInfo.setCoverImageId(null);
                    }
                    if (!currentImageFile1.getName().isEmpty()){
                        organInfo.setIconImageId(currentImageFile1.getName());
                    }else {
                        organInfo.setIconImageId(null);
                    }
                    //将实体类转换成json
                    Gson gson = new Gson();
                    // The JSON is built now and kept in a field, because it is posted only at the
                    // end of the upload chain in addOrganApplyRecord.
                    json_organInfo = gson.toJson(organInfo);

                    // Starts the chain: cover upload, then logo upload, then the record post.
                    uploadCover();

                } else {
                    if (!licenceFlag){
                        ToastUtils.showShort(getApplicationContext(),"请输入15位办学许可证号!");
                    }else {
                        ToastUtils.showShort(getApplicationContext(),"请填写完整信息");
                    }

                }
                break;
            case R.id.organ_image:
                changeHeadIcon();
                break;
            case R.id.im_icon_organ:
                changeHeadIcon1();
                break;
            case R.id.ll_fanHui:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Dialog for the cover: option 0 opens the gallery; any other option opens the camera, but
     * only when external storage is mounted, otherwise a toast is shown. A new target file name is
     * created before either one starts.
     */
    private void changeHeadIcon() {

        final CharSequence[] items = {"相册","拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                cameraItem=item;
                if (item==0){
                    createFileName();
                    // 开启一个新的Activity进行图片选择：
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    // The target file URI goes along with the pick intent; the picked image then
                    // goes through crop, which writes into the same file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }else {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        createFileName();
                        // 拍照：
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the photo straight into currentImageFile, which the
                        // camera result then passes to crop.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile));
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                    } else {
                        Toast.makeText(AddOrganApplyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }).create();
        dlg.show();
    }
    /**
     * Same flow as changeHeadIcon, but for the logo: it uses currentImageFile1 and request codes 5
     * and 4.
     */
    private void changeHeadIcon1() {
        final CharSequence[] items = {"相册","拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                cameraItem=item;
                if (item==0){
                    createFileName1();
                    // 开启一个新的Activity进行图片选择：
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile1));
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY_ICON);
                }else {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        createFileName1();
                        // 拍照：
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentImageFile1));
                        startActivityForResult(intent, PHOTO_REQUEST_CAMERA_ICON);
                    } else {
                        Toast.makeText(AddOrganApplyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }).create();
        dlg.show();
    }

    /**
     * Only sets a name; the file itself is written later by the camera or by crop. The "pictures"
     * directory under external storage is created when missing, and the name is the current time
     * in milliseconds plus ".jpg", for example 1234 gives "1234.jpg".
     */
    public void createFileName() {
        File dir = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        currentImageFile = new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * Same as createFileName, but for the logo file.
     */
    public void createFileName1() {
        File dir = new File(Environment.getExternalStorageDirectory(), "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        currentImageFile1 = new File(dir, System.currentTimeMillis() + ".jpg");
    }
    /**
     * Sends each returning activity to its image step by request code; the cover and logo branches
     * mirror each other.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从页面跳转回来后关闭本页面返回管理界面
        if (requestCode==1006){
            Intent intent=new Intent();
            setResult(1006,intent);
            finish();
            Log.i("sss","--1006-AddOrganApply-");
        }
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // The picked image's URI is cropped into currentImageFile and the cover
                // placeholder is hidden. Null data, for example when the user cancels, clears the
                // file so that submit rejects the form.
                Uri uri = data.getData();
                Log.e("图片路径-相册",data.getData()+"");
                crop(uri);
                icon_image_default.setVisibility(View.INVISIBLE);
            }else{
                currentImageFile = null;
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The photo is already in currentImageFile, so crop reads that file and writes its
            // output back into it.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                crop(Uri.fromFile(currentImageFile));
                Log.e("图片路径-拍照",currentImageFile.getAbsolutePath()+"");
                icon_image_default.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(AddOrganApplyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // Crop is asked not to return a bitmap, so the result has no "data" extra and the
            // preview is loaded from the output file. Null data clears the file.
            if (data != null) {
                if (!data.hasExtra("data")) {
                    System.out.println("-----------qqqq1111");
                    System.out.println(currentImageFile.getName() + "-----");
                    organ_image.setImageURI(Uri.fromFile(currentImageFile));

                }

            }else {
                currentImageFile = null;
            }
        }
        else if (requestCode == PHOTO_REQUEST_GALLERY_ICON) {
            // Logo version of the gallery branch: it crops into currentImageFile1 and hides the
            // logo placeholder.
            if (data != null) {
                Uri uri = data.getData();
                Log.e("图片路径-相册",data.getData()+"");
                crop1(uri);
                iv_icon_organ_default.setVisibility(View.INVISIBLE);
            }else{
                currentImageFile1 = null;
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA_ICON) {
            // Logo version of the camera branch: it crops currentImageFile1 in place.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                crop1(Uri.fromFile(currentImageFile1));
                Log.e("图片路径-拍照",currentImageFile1.getAbsolutePath()+"");
                iv_icon_organ_default.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(AddOrganApplyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT_ICON) {
            // Logo version of the crop branch: it shows currentImageFile1 in im_icon_organ, or
            // clears it when data is null.
            if (data != null) {
                if (!data.hasExtra("data")) {
                    System.out.println("-----------qqqq1111");
                    System.out.println(currentImageFile1.getName() + "-----");
                    im_icon_organ.setImageURI(Uri.fromFile(currentImageFile1));

                }

            }else {
                currentImageFile1 = null;
            }
        }
    }

    //上传封面
    public void uploadCover() {

        // Uploads the cover file with a loading indicator. A non-empty response stops the loader
        // and goes on to addLogo. An empty response or a failure only shows a toast, so the chain
        // stops and no record is posted.
        RestClient.builder()
                .file(currentImageFile)
                .loader(this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (!response.isEmpty()) {
                            Log.i("success", "图片上传成功-封面");
                            LatteLoader.stopLoading();
                            //上传logo
                            addLogo();
                        } else {
                            ToastUtils.showLong(getApplicationContext(), "图片上传失败-封面！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showLong(getApplicationContext(), "图片上传异常-封面！");
                    }
                })
                .build()
                .upload();
    }


    //上传logo
    public void addLogo() {

        // Uploads the logo the same way. A non-empty response stops the loader and posts the
        // record; anything else shows a toast and ends the chain.
        RestClient.builder()
                .file(currentImageFile1)
                .loader(this)
                .url(IpConfig.APP_ID + "/ImageUploadApp/uploadData/")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (!response.isEmpty()) {
                            Log.i("success", "图片上传成功 - logo");
                            LatteLoader.stopLoading();
                            addOrganApplyRecord();

                        } else {
                            ToastUtils.showLong(getApplicationContext(), "图片上传失败 - logo！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showLong(getApplicationContext(), "图片上传失败！");
                    }
                })
                .build()
                .upload();
    }

    /**
     * Posts the JSON built at submit time and reads the reply as a Result whose status must equal
     * the string "200". Any other status shows "add failed" and the screen stays open.
     */
    public void addOrganApplyRecord() {


        RestClient.builder()
                .json(json_organInfo)
                .loader(this)
                .url(IpConfig.APP_ID + "/organInfoApp/addOrganInfo")
                .success(new ISuccess() {
                    @Override

                    public void onSuccess(String response) {
                        LatteLoader.stopLoading();
                        Result<OrganInfo> result = new Gson().fromJson(response, new TypeToken<Result<OrganInfo>>() {
                        }.getType());
                        if (!result.getStatus().equals("200")) {
                            ToastUtils.showShort(getApplicationContext(), "添加失败");
                            return;
                        }
                        // Sets the organCheckFlag preference to false once the application has
                        // been accepted.
                        ShareUtils.putBoolean(getApplicationContext(), getString(R.string.organCheckFlag), false);
                        ToastUtils.showLong(getApplicationContext(), "申请已提交，请等待管理员审核...");

                        //短信通知管理员
                        RestClient.builder()
                                .url(IpConfig.APP_ID+"/organInfoApp/sendApplySmsToManager")
                                .params("phone",getResources().getText(R.string.main_organ_id))
                                .success(new ISuccess() {
                                    // The SMS request sends the phone value from the main_organ_id
                                    // string resource as a GET parameter; its reply or failure is
                                    // only logged.
                                    @Override
                                    public void onSuccess(String response) {
                                        Result<User> resultUser = new Result<User>();
                                        Type objectType1 = new TypeToken<Result<User>>() {
                                        }.getType();
                                        Gson gson = new Gson();
                                        resultUser = gson.fromJson(response, objectType1);
                                        Log.i("请求数据：", resultUser.toString());
                                        if (resultUser.getStatus().equals("200")) {
                                            Log.i("error", "-----------短信发送成功！");
                                        } else {
                                            Log.i("error", "-----------短信发送失败！");
                                        }

                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        System.out.println("发送短信时出错！");
                                    }
                                })
                                .build()
                                .get();
                        // Runs right after the SMS request is queued, without waiting for its
                        // reply.
                        finish();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(getApplicationContext(), "添加失败");
                    }
                })
                .build()
                .post();
    }

    private void crop(Uri uri) {
        // Asks the system crop activity for a 2:1 crop scaled to 600 by 300 pixels. It is saved as
        // JPEG into currentImageFile without returning a bitmap, with read and write grants for
        // the URIs. Its result comes back as PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(currentImageFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    private void crop1(Uri uri) {
        // Same as crop, but for the logo: a 1:1 crop at 300 by 300 pixels, saved into
        // currentImageFile1 and returned as PHOTO_REQUEST_CUT_ICON.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(currentImageFile1));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PHOTO_REQUEST_CUT_ICON);
    }

}
