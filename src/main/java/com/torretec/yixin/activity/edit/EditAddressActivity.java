/*
 * Lets the user edit an organization's address, made of a region line (province, city, district)
 * and a free-text detail line. The region is picked from a city picker popup; typing in the detail
 * line asks the Baidu suggestion search for matching places. onCreate builds the views, then
 * registers this activity as the suggestion listener, then fills the fields from the intent, then
 * attaches the listeners. initData has to run before any typing, because the city used to scope
 * searches and the district used to filter their results come from the intent's address.
 * Confirming sends the organ id, both lines and any chosen place's uid and name to the server. On
 * status "200" it returns the joined address to the caller with result code 1011.
 */
package com.torretec.yixin.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.BaseActivity;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.location.selector.JDCityPicker;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.view.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditAddressActivity extends BaseActivity implements OnGetSuggestionResultListener {
    int count = 0;
    private Button btn_approve;                        //确定按钮
    private TextView et_location;                            //地址栏
    private EditText et_detailed_location;                    //详细地址页面
    private LinearLayout ll_fanHui;            /* 返回按钮 */
    private String[] array;    //获取数组
    /**
     * City name passed to each suggestion request. It is set from the second word of the intent's
     * address and replaced by the city picker.
     */
    private String cities;//所属城市
    /**
     * District that a suggestion's address must contain to be listed. It is set from the third
     * word of the intent's address and replaced by the city picker.
     */
    private String areas;//所属地区
    private String organId;

    private JDCityPicker mJDCityPicker;//选取城市组件

    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Set to true when a suggestion is picked, so the text change caused by filling the detail
     * field hides the list instead of starting a new search. The watcher's else branch clears it
     * again.
     */
    private boolean addressFlag = false;
    private MyListView mSugListView;
    /**
     * Rows for the suggestion list, each holding "key", "dis" and "uid". A new list is built on
     * every search result, and the item click reads this field.
     */
    List<HashMap<String, String>> suggest;
    private String[] address;
    /**
     * Stays null until a suggestion is picked, and is sent with the update either way.
     */
    private String organName;
    /**
     * Uid of the picked suggestion. It stays null if the user only typed, and is sent with the
     * update as it is.
     */
    private String addressUid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//解决状态栏与颜色一样问题
        setContentView(R.layout.activity_edit_address);

        initView();
        PoiSugSearch();
        initData();
        initEvent();
    }

    /**
     * Creates the search instance and registers this activity for its results. It must run before
     * initEvent's watcher calls requestSuggestion on mSuggestionSearch.
     */
    private void PoiSugSearch() {
        //创建地址检索
        mSuggestionSearch = SuggestionSearch.newInstance();
        //注册检索监听
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or a result with no suggestions leaves the list showing the previous rows.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        suggest = new ArrayList<HashMap<String, String>>();
        System.out.println("************************111");
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // A suggestion is kept only if key, district and city are set and its address contains
            // areas. For example, with areas "X District", an address "City-X District-Road" is
            // kept and "City-Y District-Road" is dropped.
            if (info.getKey() != null&&info.getDistrict()!=null&&info.getCity()!=null) {
                HashMap<String, String> map = new HashMap<String, String>();
                if (info.getAddress() != null && info.getAddress().contains(areas)){
                    map.put("key", info.getKey());
                    map.put("dis", info.getAddress());
                    map.put("uid", info.getUid());
                    suggest.add(map);
                }
            }
        }
        // Binds each row's "key" to sug_key and its "dis" to sug_dis in item_layout.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), suggest,
                R.layout.item_layout,
                new String[]{"key", "dis"},
                new int[]{R.id.sug_key, R.id.sug_dis});
        // The listener is replaced on each result and reads the current suggest field, so position
        // indexes the rows just shown.
        mSugListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be set before the setText below so that the watcher hides the list rather
                // than searching for the chosen text.
                addressFlag = true;
                addressUid = suggest.get(position).get("uid");
                // The "dis" address is split on "-" and its third part is used, e.g. "A-B-C-D"
                // gives "C"; with fewer parts the whole address is used. The detail field becomes
                // that part, a space and the place name.
                address = suggest.get(position).get("dis").split("-");
                String part = address.length > 2 ? address[2] : suggest.get(position).get("dis");
                System.out.println(suggest.get(position).get("dis")+"----");
                System.out.println(part+"**");
                organName=suggest.get(position).get("key");
                // Because addressFlag is true, this setText sends the watcher into its else
                // branch, which hides the list and clears the flag. Typing afterwards searches
                // again.
                et_detailed_location.setText(part +" "+ suggest.get(position).get("key") );
            }
        });
        mSugListView.setAdapter(simpleAdapter);
        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (count == 0) {
            }
        }
    }

    /**
     * 初始化页面
     */
    public void initView() {
        // The list stays hidden until the detail field has text to search for.
        mSugListView = (MyListView) findViewById(R.id.sug_list);
        mSugListView.setVisibility(View.INVISIBLE);
        //获取请求码数组
        array = getResources().getStringArray(R.array.returnId);
        et_location = (TextView) findViewById(R.id.et_location);
        et_detailed_location = (EditText) findViewById(R.id.et_detailed_location);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

        //把光标移到文字末尾
        et_detailed_location.setSelection(et_detailed_location.getText().toString().length());
    }
    //设置添加屏幕的背景透明度
    private void bgAlpha(float bgAlpha) {
        // Dims the whole window. The city picker click sets 0.7 and its dismiss listener restores
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void initData() {
        //接收数据
        Bundle bundle = getIntent().getExtras();
        //解析数据
        String address = bundle.getString("address");
        //获取机构编号
        organId = bundle.getString("organId");
        // The "address" extra is expected as "province city district detail". The limit of 4 keeps
        // spaces inside the detail, so "P C D Road 5" gives ["P","C","D","Road 5"]. The address
        // needs at least three spaces, since ads[0] to ads[3] are read.
        String[] ads = address.split(" ", 4);
        System.out.println(ads[0]);
        System.out.println(ads[1]);
        System.out.println(ads[2]);
        System.out.println(ads[3]);
        //实现具体业务逻辑
        et_location.setText(ads[0] + " " + ads[1] + " " + ads[2]);
        this.cities=ads[1];
        this.areas=ads[2];
        // Filled before initEvent adds the text watcher, so the starting text does not trigger a
        // suggestion search.
        et_detailed_location.setText(ads[3]);
        //根据 getText().toString().length() 把光标移动到最后
        et_detailed_location.setSelection(et_detailed_location.getText().toString().length());
    }

    /**
     * 接收事件
     */
    public void initEvent() {
        et_detailed_location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Searches only when there is text and it was not just filled from a suggestion.
                // The city parameter limits results to the current city.
                if (cs.length() > 0 && !addressFlag) {
                    System.out.println("----2");
                    mSugListView.setVisibility(View.VISIBLE);
                    //POI检索
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(cs.toString())
                            .city(cities));
                } else {
                    // An empty field, or a field just filled from a suggestion, hides the list and
                    // clears the flag so the next keystroke searches again.
                    System.out.println("----1");
                    mSugListView.setVisibility(View.INVISIBLE);
                    addressFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //根据 getText().toString().length() 把光标移动到最后
                et_detailed_location.setSelection(et_detailed_location.getText().toString().length());
            }
        });
        //绑定点击事件
        et_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化设置添加屏幕的背景透明度
                bgAlpha(0.7f);
                // A new picker is built on each click. Its selection replaces cities and areas, so
                // later searches and filtering use the new region, while the detail text is left
                // as it is.
                mJDCityPicker = new JDCityPicker(EditAddressActivity.this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String area) {
                        cities = city;
                        areas = area;
                        et_location.setText(province + " " + city + " " + area);
                    }
                });
                //显示页面
                mJDCityPicker.showAtLocation(et_location, Gravity.BOTTOM, 0, 0);
                //对话框关闭监听
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //初始化设置添加屏幕的背景透明度
                        bgAlpha(1f);
                    }
                });
            }
        });


        //确定按钮
        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先判断详细地址是否为空，不为空再上传
                if (!et_detailed_location.getText().toString().isEmpty()) {
                    //根据 organId 修改 地址信息
                    RestClient.builder()
                            .params("organId", organId)
                            .params("location", et_location.getText().toString())
                            .params("detailLocation", et_detailed_location.getText().toString())
                            .params("addressUid",addressUid)
                            .params("organName",organName)
                            .url(IpConfig.APP_ID + "/organInfoApp/editAddress")
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    Type type = new TypeToken<Result<OrganInfo>>() {
                                    }.getType();
                                    // Only the status of the parsed reply is read. A status other
                                    // than "200" leaves the page open with no message.
                                    Result<OrganInfo> result = new Gson().fromJson(response, type);
                                    Log.i("请求数据为：", result.toString());
                                    if (result.getStatus().equals("200")) {

                                        ToastUtils.toastCenter(EditAddressActivity.this.getApplication(), null, "修改成功!");
                                        //将信息返回上一个页面
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        // The joined "region detail" string has the same
                                        // space-separated form that initData splits, so the caller
                                        // can open this page again with it.
                                        bundle.putString("address", et_location.getText().toString() + " " + et_detailed_location.getText().toString());
                                        intent.putExtras(bundle);
                                        setResult(1011, intent);
                                        finish();
                                    }
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    // On a request failure the page stays open with its current
                                    // input.
                                    ToastUtils.showShort(getApplicationContext(), "根据 userId 修改 地址信息发生异常！");
                                }
                            })
                            .build()
                            .get();
                } else {
                    ToastUtils.showShort(EditAddressActivity.this, "请填写详细地址!");
                }
            }
        });
        //返回上级菜单
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result, so the caller gets no new address.
                finish();
            }
        });
    }
}
