/*
 * Lets a teacher change a stored address that is split into a region and a free-text detail, then
 * sends both to the server. The caller passes the current address as one space-separated "address"
 * extra, and initData splits it to fill the two fields. Tapping the region opens a city picker
 * popup over a dimmed window, and the picker's choice replaces the region text. Saving requires a
 * non-empty detail. It then sends a GET to the editAddress endpoint with the stored user id, and
 * the screen closes only when the parsed reply status is "200".
 */
package com.torretec.yixin.activity.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.BaseActivity;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.location.selector.JDCityPicker;
import com.torretec.yixin.model.TeacherInfo;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;

import java.lang.reflect.Type;

public class EditTeacherAddressActivity extends BaseActivity{
    private String cities;
    private String areas;
    private Button btn_approve;
    private LinearLayout ll_fanHui;
    private TextView et_location;
    private EditText et_detailed_location;
    private JDCityPicker mJDCityPicker;
    private String[] array;
    int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_edit_teacher_address);
        // initView must run first, because initData and initEvent both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        array = getResources().getStringArray(R.array.returnId);
        et_location = (TextView) findViewById(R.id.et_location);
        et_detailed_location = (EditText) findViewById(R.id.et_detailed_location);
        btn_approve = (Button) findViewById(R.id.btn_approve);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        // At this point the field holds only what the layout gives it; initData moves the cursor
        // again after loading the real detail.
        et_detailed_location.setSelection(et_detailed_location.getText().toString().length());
    }

    /**
     * Sets the alpha of this activity's whole window, where 1 is opaque: 0.7 dims it while the
     * picker is open, and 1 restores it on dismiss.
     */
    private void bgAlpha(float f) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;
        getWindow().setAttributes(layoutParams);
    }

    public void initData() {
        // The launching intent must carry extras with an "address" string. Without them, bundle or
        // address is null and the split below throws NullPointerException.
        Bundle bundle = this.getIntent().getExtras();
        String address = bundle.getString("address");
        // The address extra must hold at least four space-separated parts; fewer throws
        // ArrayIndexOutOfBoundsException on the prints below. The fourth part keeps the rest of
        // the address, spaces included.
        String[] str = address.split(" ", 4);
        System.out.println(str[0]);
        System.out.println(str[1]);
        System.out.println(str[2]);
        System.out.println(str[3]);
        // The first three parts are shown as the picked region. Example: "A B C Room 5" gives "A B
        // C" here and "Room 5" as the detail.
        et_location.setText(str[0] + " " + str[1] + " " + str[2]);
        // The fourth part becomes the detail text, including any spaces it contains.
        et_detailed_location.setText(str[3]);
        // Puts the cursor after the loaded detail, so typing appends to it instead of starting at
        // the front.
        et_detailed_location.setSelection(et_detailed_location.getText().toString().length());
    }


    public void initEvent() {
        et_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgAlpha(0.7f);
                // A new picker is built on every tap. Its callback writes the choice back as
                // "province city area", the same space-joined shape that initData shows, so the
                // location sent on save keeps that form either way.
                mJDCityPicker = new JDCityPicker(EditTeacherAddressActivity.this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String area) {
                        cities = city;
                        areas = area;
                        et_location.setText(province + " " + city + " " + area);
                    }
                });
                //显示到底部

                mJDCityPicker.showAtLocation(et_location, Gravity.BOTTOM, 0, 0);
                //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                mJDCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bgAlpha(1f);
                    }
                });
            }
        });

        btn_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the detail is checked: after initData the region text is never empty, since
                // it holds either the three loaded parts joined by spaces or a picker choice.
                if (!(et_detailed_location.getText().toString().isEmpty())) {
                    // Sends userId, location and detailLocation as parameters of a GET request.
                    // The user id is read through ShareUtils under the "userId" key.
                    RestClient.builder()
                            .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                            .params("location", "" + et_location.getText().toString())
                            .params("detailLocation", "" + et_detailed_location.getText().toString())
                            .url(IpConfig.APP_ID + "/teacherInfoApp/editAddress")
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    //解析数据
                                    Type type = new TypeToken<Result<TeacherInfo>>() {
                                    }.getType();

                                    // The reply is read as a Result wrapping TeacherInfo, and only
                                    // its status is used. Any status other than "200" leaves the
                                    // screen open with no message shown.
                                    Result<TeacherInfo> result = new Gson().<Result<TeacherInfo>>fromJson(response, type);
                                    Log.i("请求数据为：", result.toString());
                                    if (result.getStatus().equals("200")) {
                                        finish();
                                    }
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    // On a failed request the screen stays open with its edits, so
                                    // the user can press save again.
                                    ToastUtils.showShort(getApplicationContext(),"根据 userId 修改 地址信息发生异常！");
                                }
                            })
                            .build()
                            .get();
                } else {
                    // An empty detail stops the save here, and no request is sent.
                    ToastUtils.showShort(EditTeacherAddressActivity.this, "请填写详细地址!");
                }
            }
        });
        ll_fanHui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen without sending anything and without setting a result.
                finish();
            }
        });
    }

}
