/*
 * Shows one organization's pending application so a reviewer can approve or reject it with a
 * written reason. onCreate binds the views, then initData reads organId and tel from the launching
 * Intent's extras and fetches the organization record, which fills the text fields and loads the
 * cover and icon images through Glide. The fetch callback stores the two image URLs, the split
 * address and the applicant's user id in fields that onClick reads later, so image viewing and
 * approval both depend on that response having arrived. Approve and reject each ask for
 * confirmation and post the decision. On a status of "200" they request an SMS notice to tel and
 * close the screen.
 */
package com.torretec.yixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.model.OrganInfo;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ToastUtils;
import com.king.image.imageviewer.ImageViewer;
import com.king.image.imageviewer.loader.GlideImageLoader;

import java.lang.reflect.Type;

public class OrganCheckInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_back_edit;
    private Button btn_submit;
    /**
     * Editable field despite its prefix. It is prefilled with the stored reason, its current text
     * is sent as the reason by both approve and reject, and an empty value blocks both actions.
     */
    private EditText tv_reason;
    private ImageView organ_image;
    private ImageView im_icon_organ;
    private ImageView icon_image_default;   //无数据默认图片
    private ImageView iv_icon_organ_default;//无数据默认图片
    private TextView et_location;
    private TextView tv_detailed_location;
    private TextView tv_licence;
    private LinearLayout ll_fanHui;
    private TextView tv_organ_introduce;
    private TextView tv_organ_name;

    /**
     * Read from the Intent extras and sent with the fetch, approve and reject requests.
     */
    private String organId;
    /**
     * Stays null until a successful fetch assigns it, and addressPart indexes into it.
     */
    private String[] getAddress;
    /**
     * Phone number from the Intent extras, used only as the SMS recipient after a decision.
     */
    private String tel;
    /**
     * Full cover URL, built in the fetch callback. It stays null until that callback runs with
     * status "200".
     */
    private String coverImage;//封面图片
    /**
     * Full icon URL, set together with coverImage and null until then.
     */
    private String iconImage;//机构图标
    /**
     * The record's userId, sent only with the approve request as organUserId.
     */
    private String organUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        immersive();
        // Keeps the soft keyboard hidden on entry even though tv_reason is editable and gets
        // focus-worthy content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView( R.layout.activity_organ_check_info );
        // initView must run before initData, because the response callback writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    public void initView() {
        btn_back_edit = (Button) findViewById( R.id.btn_back_edit );
        btn_submit = (Button) findViewById( R.id.btn_submit );
        tv_reason = (EditText) findViewById( R.id.tv_reason );
        organ_image = (ImageView) findViewById( R.id.organ_image );
        im_icon_organ = (ImageView) findViewById( R.id.im_icon_organ );
        icon_image_default = (ImageView) findViewById( R.id.icon_image_default );
        iv_icon_organ_default = (ImageView) findViewById( R.id.iv_icon_organ_default );
        et_location = (TextView) findViewById( R.id.et_location );
        tv_detailed_location = (TextView) findViewById( R.id.tv_detailed_location );
        tv_licence = (TextView) findViewById( R.id.tv_licence );
        ll_fanHui = findViewById( R.id.ll_fanHui );
        tv_organ_introduce = (TextView) findViewById( R.id.tv_organ_introduce );
        tv_organ_name = (TextView) findViewById( R.id.tv_organ_name );

        icon_image_default.setVisibility( View.INVISIBLE );
        iv_icon_organ_default.setVisibility( View.INVISIBLE );

        btn_back_edit.setOnClickListener( this );
        btn_submit.setOnClickListener( this );
        organ_image.setOnClickListener( this );
        im_icon_organ.setOnClickListener( this );
        ll_fanHui.setOnClickListener( this );

    }

    public void initData() {
        // Bundle.getString returns null for a missing key, so an absent organId or tel is sent as
        // null in the later requests.
        Bundle bundle = getIntent().getExtras();
        organId = bundle.getString( "organId" );
        tel = bundle.getString( "tel" );
        // GET request with organId as its only parameter. It is the only request here that passes
        // the activity to loader(...).
        RestClient.builder()
                .params( "organId", organId )
                .loader( this )
                .url( IpConfig.APP_ID + "/organInfoApp/findByOrganId" )
                .success( new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<OrganInfo> result = new Result<>();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds a typed OrganInfo as dataEntity rather than a generic map.
                        Type type1 = new TypeToken<Result<OrganInfo>>() {
                        }.getType();
                        result = new Gson().fromJson( response, type1 );
                        Log.i( "请求数据：", result.toString() );
                        // The status is compared as the string "200". Any other value shows a
                        // toast, leaves the views at their layout defaults and leaves the URL
                        // fields null.
                        if (result.getStatus().equals( "200" )) {

                            //封面图片
                            Glide.with( getApplication() )
                                    .load( "http://cdn.media-host.example/" + result.getDataEntity().getCoverImageId() )
                                    .into( organ_image );
                            // Built from the same prefix and id as the image just loaded, so the
                            // full-screen viewer opens the same picture.
                            coverImage = "http://cdn.media-host.example/" + result.getDataEntity().getCoverImageId();

                            //机构图标
                            Glide.with( getApplication() )
                                    .load( "http://cdn.media-host.example/" + result.getDataEntity().getIconImageId() )
                                    .into( im_icon_organ );
                            iconImage = "http://cdn.media-host.example/" + result.getDataEntity().getIconImageId();

                            //机构地址
                            String address = result.getDataEntity().getAddress();
                            // split(" ") on single spaces turns a doubled space into an empty
                            // token, and trailing empty tokens are dropped. For example, "A  B"
                            // gives ["A", "", "B"], so the second slot of the location line is
                            // blank.
                            getAddress = address == null ? new String[0] : address.split( " " );
                            // The address is expected to hold five space-separated tokens. The
                            // first three go to et_location and the fourth and fifth to the detail
                            // line. Tokens past the fifth are not shown, and missing tokens show
                            // as empty text.
                            et_location.setText( addressPart( 0 ) + " " + addressPart( 1 ) + " " + addressPart( 2 ) );
                            tv_detailed_location.setText( addressPart( 3 ) + " " + addressPart( 4 ) );

                            //理由
                            tv_reason.setText( result.getDataEntity().getReason() );
                            // Moves the cursor to the end of the prefilled reason. The null check
                            // keeps length() from being called on an absent reason, while
                            // setText(null) just shows empty text.
                            if (result.getDataEntity().getReason() != null) {
                                tv_reason.setSelection( result.getDataEntity().getReason().length() );
                            }

                            //机构名称
                            tv_organ_name.setText( result.getDataEntity().getOrganName() );

                            //机构执照id
                            tv_licence.setText( result.getDataEntity().getLicenceId() );

                            //机构简介
                            tv_organ_introduce.setText( result.getDataEntity().getOrganIntroduce() );

                            //授权人id
                            organUserId = result.getDataEntity().getUserId();

                        } else {
                            ToastUtils.showLong( getApplication(), "查询异常!" );
                        }
                    }
                } )
                .failure( new IFailure() {
                    @Override
                    public void onFailure() {
                        // On a network failure the fields keep their layout defaults, and tel,
                        // organId and the empty reason remain usable by the buttons.
                        ToastUtils.showShort( getApplicationContext(), "查询异常1" );

                    }
                } )
                .build()
                .get();
    }

    /**
     * Returns the token at index, or "" past the end. For example, with "A B C", addressPart(3)
     * and addressPart(4) are both "", so the detail line is a single space. It must only be called
     * after getAddress has been assigned.
     */
    private String addressPart(int index) {
        return index < getAddress.length ? getAddress[index] : "";
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids without a case, including the two default
        // images, fall to default and do nothing.
        switch (view.getId()) {
            case R.id.organ_image://查看大图
                // Opens the cover URL saved by the fetch callback. Before that callback runs,
                // coverImage is still null.
                ImageViewer.load( coverImage )
                        .indicator( true )
                        .imageLoader( new GlideImageLoader() )
                        .theme( R.style.ImageViewerTheme )
                        .orientation( 1 )
                        .start( this, view );
                break;
            case R.id.im_icon_organ://查看大图
                // Same viewer setup as the cover, using the saved icon URL.
                ImageViewer.load( iconImage )
                        .indicator( true )
                        .imageLoader( new GlideImageLoader() )
                        .theme( R.style.ImageViewerTheme )
                        .orientation( 1 )
                        .start( this, view );
                break;
            case R.id.btn_back_edit:
                // The check does not trim, so a reason made only of spaces passes and is sent as
                // typed.
                if (!tv_reason.getText().toString().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder( this );
                    builder.setTitle( "提示" );
                    builder.setMessage( "您确定要驳回此条申请？" );
                    builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reason is read when the confirm button is tapped, not when the
                            // dialog opened. No organUserId is sent for a rejection.
                            RestClient.builder()
                                    .params( "organId", organId )
                                    .params( "reason", tv_reason.getText().toString() )
                                    .url( IpConfig.APP_ID + "/organInfoApp/checkNo" )
                                    .success( new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<OrganInfo> result = new Result<>();
                                            Type type1 = new TypeToken<Result<OrganInfo>>() {
                                            }.getType();
                                            result = new Gson().fromJson( response, type1 );
                                            Log.i( "请求数据：", result.toString() );
                                            if (result.getStatus().equals( "200" )) {
                                                // After a successful rejection, the notice goes to
                                                // tel with the organization name read from the
                                                // displayed TextView, which holds the fetched name.
                                                ToastUtils.showLong( getApplication(), "已驳回!" );
                                                //发送手机短信
                                                RestClient.builder()
                                                        .url( IpConfig.APP_ID + "/organInfoApp/sendOrganSms2" )
                                                        .params( "phone", tel )
                                                        .params( "organName", tv_organ_name.getText().toString() )
                                                        .success( new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Result<User> result = new Result<>();
                                                                Type type = new TypeToken<Result<User>>() {
                                                                }.getType();
                                                                result = new Gson().fromJson( response, type );
                                                                Log.i( "请求数据：", result.toString() );
                                                                // The SMS result is only logged; the reviewer sees
                                                                // nothing either way.
                                                                if (result.getStatus().equals( "200" )) {
                                                                    Log.i( "error", "-----------短信发送成功！" );
                                                                } else {
                                                                    Log.i( "error", "-----------短信发送失败！" );
                                                                }
                                                            }
                                                        } )
                                                        .failure( new IFailure() {
                                                            @Override
                                                            public void onFailure() {
                                                                System.out.println( "发送短信时出错！" );
                                                            }
                                                        } )
                                                        .build()
                                                        .get();
                                                // Runs right after the SMS request is issued,
                                                // without waiting for its result.
                                                finish();
                                            } else {
                                                // A non-"200" status keeps the screen open, so the
                                                // reviewer can try again.
                                                ToastUtils.showLong( getApplication(), "审核异常!" );
                                            }
                                        }
                                    } )
                                    .failure( new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            ToastUtils.showShort( getApplicationContext(), "审核异常1" );

                                        }
                                    } )
                                    .build()
                                    .get();
                        }
                    } );
                    builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling sends nothing and leaves the typed reason in place.
                            ToastUtils.showShort( getApplicationContext(), "已取消" );
                        }
                    } );
                    builder.create();
                    builder.show();
                } else {
                    // Shown when the reason is empty. The same prompt guards approval.
                    ToastUtils.showLong( getApplicationContext(), "同意请填写 “同意” ,不同意请填写理由!" );
                }
                break;
            case R.id.btn_submit:
                if (!tv_reason.getText().toString().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder( this );
                    builder.setTitle( "提示" );
                    builder.setMessage( "您确定同意此机构创办？" );
                    builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Approval sends organId, the current reason and organUserId.
                            // organUserId is still null if the fetch never succeeded.
                            RestClient.builder()
                                    .params( "organId", organId )
                                    .params( "reason", tv_reason.getText().toString() )
                                    .params( "organUserId", organUserId )
                                    .url( IpConfig.APP_ID + "/organInfoApp/checkApprove" )
                                    .success( new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Result<OrganInfo> result = new Result<>();
                                            Type type1 = new TypeToken<Result<OrganInfo>>() {
                                            }.getType();
                                            result = new Gson().fromJson( response, type1 );
                                            Log.i( "请求数据：", result.toString() );
                                            // Same flow as rejection: a toast, an SMS request,
                                            // then finish. Only the endpoint and messages differ.
                                            if (result.getStatus().equals( "200" )) {
                                                ToastUtils.showLong( getApplication(), "审核成功!" );
                                                //发送手机短信
                                                RestClient.builder()
                                                        .url( IpConfig.APP_ID + "/organInfoApp/sendOrganSms" )
                                                        .params( "phone", tel )
                                                        .params( "organName", tv_organ_name.getText().toString() )
                                                        .success( new ISuccess() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                Result<User> result = new Result<>();
                                                                Type type = new TypeToken<Result<User>>() {
                                                                }.getType();
                                                                result = new Gson().fromJson( response, type );
                                                                Log.i( "请求数据：", result.toString() );
                                                                if (result.getStatus().equals( "200" )) {
                                                                    Log.i( "error", "-----------短信发送成功！" );
                                                                } else {
                                                                    Log.i( "error", "-----------短信发送失败！" );
                                                                }
                                                            }
                                                        } )
                                                        .failure( new IFailure() {
                                                            @Override
                                                            public void onFailure() {
                                                                System.out.println( "发送短信时出错！" );
                                                            }
                                                        } )
                                                        .build()
                                                        .get();
                                                // Closes without waiting for the SMS request to
                                                // finish.
                                                finish();
                                            } else {
                                                // A failed approval keeps the screen open for
                                                // another attempt.
                                                ToastUtils.showLong( getApplication(), "审核异常!" );
                                            }
                                        }
                                    } )
                                    .failure( new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            ToastUtils.showShort( getApplicationContext(), "审核异常1" );

                                        }
                                    } )
                                    .build()
                                    .get();
                        }
                    } );
                    builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showShort( getApplicationContext(), "已取消" );
                        }
                    } );
                    builder.create();
                    builder.show();
                } else {
                    ToastUtils.showLong( getApplicationContext(), "同意请填写 “同意” ,不同意请填写理由!" );
                }


                break;
            case R.id.ll_fanHui:
                // The back control closes the screen without sending any decision.
                finish();
                break;
            default:
                break;
        }
    }

}
