/*
 * Runs the app's main bottom-tab screen. Five tab fragments share the container R.id.f_menu and
 * are created only when first chosen; each switch hides every existing one, then shows or adds the
 * chosen one in a single transaction. onCreate starts push services once the privacy flag is set,
 * wires the tab views, sends a first-install push request, and fetches user and child data through
 * RestClient. Those responses are parsed by Gson into Result and stored as completion flags
 * through ShareUtils. Back must be pressed twice within 2000 ms to exit.
 */
package com.torretec.yixin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.fragment.ActivityFragment;
import com.torretec.yixin.fragment.CourseSelectionFragment;
import com.torretec.yixin.fragment.HomeFragment;
import com.torretec.yixin.fragment.MineFragment;
import com.torretec.yixin.fragment.OneToOneFragment;
import com.torretec.yixin.loader.LatteLoader;
import com.torretec.yixin.message.MyPreferences;
import com.torretec.yixin.message.helper.PushHelper;
import com.torretec.yixin.model.Child;
import com.torretec.yixin.model.User;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tab field stays null until its tab is first selected or the fragment is found after
     * recreation; setSelect and hideFragment treat null as "not yet added to the container".
     */
    private Fragment selectCourseFragment; // 在线选课Fragment
    private Fragment oneToOneFragment;    // 一对一咨询Fragment
    private Fragment mineFragment;   //   我的Fragment
    private Fragment activityFragment; // 活动Fragment
    private Fragment homeFragment; // 主页Fragment
    private ImageView btn_bottom_course_selection, btn_bottom_oneToOne, btn_bottom_mine, btn_bottom_activity, btn_bottom_home;
    // 在线选课,一对一,我的,活动,主页图标
    public static Activity mActivity;
    private TextView tv_bottom_home, tv_bottom_course_selection, tv_bottom_course_oneToOne, tv_bottom_activity, tv_bottom_mine;
    // 主页,在线选课,一对一,活动,我的
    private ImageView iv_icon_home;

    /**
     * Preference key read with a default of true, so a missing value counts as the first run.
     */
    private static final String IS_FIRST_MESSAGE = "isFirstMessage"; // 首次消息

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always differs by more than 2000 ms and shows the toast.
     */
    private long mExitTime;

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: a press at t=10000 shows the toast and stores 10000; a press at t=11500 differs
        // by 1500, which is not over 2000, so removeALLActivity runs. A press at t=12500 would
        // show the toast again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {

            if ((System.currentTimeMillis() - mExitTime)> 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();

                mExitTime = System.currentTimeMillis();

            } else {
                MainActivity.this.removeALLActivity();

            }

            // Returning true consumes both presses, so default back handling never finishes the
            // activity; other keys fall through to super.
            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the stored flag before it is set to true below, so on a run where it was not
        // yet stored, onAppStart is skipped while initPushSDK later sees the flag as set.
        if(hasAgreedAgreement()){
            //在同意隐私政策协议之前不要获取deviceToken，
            // 可以将这段代码放置到订阅协议同意之后或者Application的onCreate方法中
            PushAgent.getInstance(this).onAppStart();

        }

        // Called before setContentView so the window style applies before the layout is inflated.
        immersive();
        setContentView(R.layout.activity_main);
        //用户同意了隐私政策协议才初始化友盟相关的sdk。
        // 如果用户没有同意，则不会初始化（不管 任何 需要友盟sdk的地方）
        MyPreferences.getInstance(this).setAgreePrivacyAgreement(true);

        // Both static references are assigned before any network call, so their callbacks and
        // other classes can reach this instance.
        mActivity = this;
        ActivityFactory.mainActivity = MainActivity.this;

        // initView must run before setSelect, which writes to the tab views it looks up.
        initView();
        initPushSDK();


        uPush();
        initLogin();
        initData();
        // After recreation the fragment manager has re-added the old fragments, so the fields are
        // pointed at them again instead of adding new instances.
        if (savedInstanceState != null) {
            // Each restored fragment is matched by its class, so setSelect shows it instead of
            // adding a duplicate on top.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) {
                    homeFragment = f;
                } else if (f instanceof CourseSelectionFragment) {
                    selectCourseFragment = f;
                } else if (f instanceof OneToOneFragment) {
                    oneToOneFragment = f;
                } else if (f instanceof ActivityFragment) {
                    activityFragment = f;
                } else if (f instanceof MineFragment) {
                    mineFragment = f;
                }
            }
        }
        // Runs after the rebinding above, so on recreation the restored home fragment is shown
        // rather than a new one added.
        setSelect(0);
    }


    /**
     * 初始化推送sdk（在子线程中执行）
     */
    private void initPushSDK(){
        // Push setup runs only if the privacy flag is set and only in the main process, so any
        // secondary process skips it.
        boolean agreed = MyPreferences.getInstance(this).hasAgreePrivacyAgreement();
        if(agreed && PushHelper.isMainProcess(this)){

            // Init runs on a new background thread using the application context, so it holds no
            // reference to this activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        }


    }


    /**
     * 是否首次推送消息
     * @return
     */
    private boolean isFirst() {
        // Missing key yields true. Writing false right away makes every later call return false,
        // so the caller's request fires once per stored preferences.
        boolean isFirst = ShareUtils.getBoolean(MainActivity.this, IS_FIRST_MESSAGE, true);
        System.out.println(isFirst);

        if (isFirst) {
            ShareUtils.putBoolean(MainActivity.this, IS_FIRST_MESSAGE, false);
            return true;
        }
        return false;
    }

    public void uPush() {

        if (isFirst()) {
            // GET request that sends the stored userId, or an empty string if none is saved. The
            // first-run flag is already cleared by then, so a failed request is not repeated on a
            // later launch.
            RestClient.builder()
                    .params("userId", ShareUtils.getUserId(getApplicationContext(), "userId", ""))
                    .url(IpConfig.APP_ID + "/messagePushApp/pushUnicast")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            System.out.println("消息已推送！------ 用户安装");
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
    }

    /**
     * 是否同意隐私政策协议
     * @return
     */
    private boolean hasAgreedAgreement() {
        return MyPreferences.getInstance(this).hasAgreePrivacyAgreement();
    }

    public void initChildGrade() {
        System.out.println("----------assess-------");

        // loader(this) ties a loading indicator to the request. Only a "200" status calls
        // stopLoading; the parsed child data is just logged.
        RestClient.builder()
                .loader(this)
                .url(IpConfig.APP_ID + "/childInfoApp/getAllChildInfo")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // This initial instance is replaced by the Gson result two lines below.
                        Result<Child> result = new Result();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds Result<Child> rather than a raw Result.
                        Type type = new TypeToken<Result<Child>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据", result.toString() + "");
                        if (result.getStatus().equals("200")) {
                            LatteLoader.stopLoading();

                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(MainActivity.this, "网络异常!");
                        System.out.println("根据 userId 查找是否添加孩子信息发生异常！");
                    }
                })
                .build()
                .get();

    }

    public void initView() {
        // The home tab container is kept under this name. Each of the five containers sends its
        // clicks to onClick.
        LinearLayout rl_bottom_association = (LinearLayout) findViewById(R.id.rl_bottom_home);
        LinearLayout rl_bottom_course_selection = (LinearLayout) findViewById(R.id.rl_bottom_course_selection);
        LinearLayout rl_bottom_activity = (LinearLayout) findViewById(R.id.rl_bottom_activity);
        LinearLayout rl_bottom_mine = (LinearLayout) findViewById(R.id.rl_bottom_mine);
        btn_bottom_home = (ImageView) findViewById(R.id.btn_bottom_home);
        btn_bottom_course_selection = (ImageView) findViewById(R.id.btn_bottom_course_selection);
        btn_bottom_activity = (ImageView) findViewById(R.id.btn_bottom_activity);
        btn_bottom_mine = (ImageView) findViewById(R.id.btn_bottom_mine);
        btn_bottom_oneToOne = (ImageView) findViewById(R.id.btn_bottom_oneToOne);
        iv_icon_home = (ImageView) findViewById(R.id.iv_icon_home);
        // Four tabs start with their unselected icons; the home icon is left to setSelect(0),
        // which hides it and shows iv_icon_home instead.
        btn_bottom_course_selection.setImageResource(R.mipmap.select1);
        btn_bottom_oneToOne.setImageResource(R.mipmap.onetoone1);
        btn_bottom_activity.setImageResource(R.mipmap.activity1);
        btn_bottom_mine.setImageResource(R.mipmap.mine1);

        tv_bottom_home = (TextView) findViewById(R.id.tv_bottom_home);
        tv_bottom_course_selection = (TextView) findViewById(R.id.tv_bottom_course_selection);
        tv_bottom_course_oneToOne = (TextView) findViewById(R.id.tv_bottom_course_oneToOne);
        tv_bottom_activity = (TextView) findViewById(R.id.tv_bottom_activity);
        tv_bottom_mine = (TextView) findViewById(R.id.tv_bottom_mine);
        rl_bottom_association.setOnClickListener(this);
        rl_bottom_course_selection.setOnClickListener(this);
        rl_bottom_activity.setOnClickListener(this);
        rl_bottom_mine.setOnClickListener(this);
        findViewById(R.id.rl_bottom_oneToOne).setOnClickListener(this);
    }

    public void initLogin() {


    }

    public void initData() {
        // Child count request: a "200" status stores finishChildInfo as true, and any other status
        // stores false.
        RestClient.builder()
                .loader(this)
                .params("userId", ShareUtils.getUserId(this, "userId", ""))
                .url(IpConfig.APP_ID + "/childInfoApp/getChildCount")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<Integer> result = new Result();
                        Type type = new TypeToken<Result<Integer>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据", result.toString() + "");
                        if (result.getStatus().equals("200")) {
                            LatteLoader.stopLoading();
                            ShareUtils.putBoolean(MainActivity.this, "finishChildInfo", true);
                        } else {
                            ShareUtils.putBoolean(MainActivity.this, "finishChildInfo", false);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showShort(MainActivity.this, "网络异常!");
                        System.out.println("根据 userId 查找是否添加孩子信息发生异常！");
                    }
                })
                .build()
                .get();

        // Profile request: finishPersonalInfo becomes true only when fullName and sex are non-null
        // and non-empty and age is non-null. A non-200 status leaves the stored flag unchanged.
        RestClient.builder()
                .loader(this)
                .params("userId", ShareUtils.getUserId(this, "userId", ""))
                .url(IpConfig.APP_ID + "/userApp/findByUserId")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        Result<User> result = new Result();
                        Type type = new TypeToken<Result<User>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据", result.toString() + "");
                        if (result.getStatus().equals("200")) {
                            if (result.getDataEntity().getFullName() != null && !result.getDataEntity().getFullName().isEmpty() && result.getDataEntity().getSex() != null && !result.getDataEntity().getSex().isEmpty() && result.getDataEntity().getAge() != null) {
                                LatteLoader.stopLoading();
                                ShareUtils.putBoolean(MainActivity.this, "finishPersonalInfo", true);
                            } else {
                                ShareUtils.putBoolean(MainActivity.this, "finishPersonalInfo", false);
                            }
                        } else {
                            System.out.println("查询异常！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .get();
        // The child info request goes out after both requests above have been issued.
        initChildGrade();
    }

    @Override
    public void onClick(View view) {
        // All tabs are greyed first, so only the tab that setSelect highlights looks active.
        resetImage();
        switch (view.getId()) {
            case R.id.rl_bottom_home:
                setSelect(0);
                break;
            case R.id.rl_bottom_course_selection:
                setSelect(1);
                break;
            case R.id.rl_bottom_oneToOne:
                setSelect(2);
                break;
            case R.id.rl_bottom_activity:
                setSelect(3);
                break;
            case R.id.rl_bottom_mine:
                setSelect(4);
                break;
            // Clicks from any other view change nothing after the reset.
            default:
                break;
        }
    }

    /**
     * 重置图片颜色
     */
    private void resetImage() {
        // Undoes what setSelect(0) does: the small home icon and label are made visible again and
        // iv_icon_home is hidden.
        btn_bottom_home.setImageResource(R.mipmap.home1);
        btn_bottom_course_selection.setImageResource(R.mipmap.select1);
        tv_bottom_home.setVisibility(View.VISIBLE);
        btn_bottom_home.setVisibility(View.VISIBLE);
        btn_bottom_oneToOne.setImageResource(R.mipmap.onetoone1);
        btn_bottom_activity.setImageResource(R.mipmap.activity1);
        btn_bottom_mine.setImageResource(R.mipmap.mine1);
        iv_icon_home.setVisibility(View.INVISIBLE);

        // All five labels go grey; setSelect then turns only the chosen one blue.
        tv_bottom_home.setTextColor(getResources().getColor(R.color.grey1));
        tv_bottom_course_selection.setTextColor(getResources().getColor(R.color.grey1));
        tv_bottom_activity.setTextColor(getResources().getColor(R.color.grey1));
        tv_bottom_mine.setTextColor(getResources().getColor(R.color.grey1));
        tv_bottom_course_oneToOne.setTextColor(getResources().getColor(R.color.grey1));
    }

    /**
     * 重置图片颜色
     */
    public void resetImage2() {
        // Resets only the home icon image and label colour; visibility of the home views is left
        // as it is.
        btn_bottom_home.setImageResource(R.mipmap.home1);
        tv_bottom_home.setTextColor(getResources().getColor(R.color.grey1));
    }

    /**
     * 重新获取数据
     */
    public void initAll() {

        // Each field check confirms the tab has been created, but the refresh goes through the
        // ActivityFactory static reference, not through this field.
        if (homeFragment != null) {
            System.out.println("-----1111111111");
            ActivityFactory.homeFragment.searchCourseNum(); //重新搜索课程
        }

        if (selectCourseFragment != null) {
            System.out.println("-----22");
            ActivityFactory.courseSelectionFragment.initData(); // 重新搜索课程

        }

        if (oneToOneFragment != null) {
            System.out.println("-----33");
            ActivityFactory.oneToOneFragment.searchTeacherNum(); // 重新搜索老师
        }

        if (activityFragment != null) {
            System.out.println("-----444");
            ActivityFactory.activityFragment.searchActivityNum(); // 重新搜索活动
        }
        // Ends on the home tab whichever tab was open.
        setSelect(0);

    }

    public void setSelect(int i) {
        // Index mapping: 0 home, 1 course selection, 2 one-to-one, 3 activity, 4 mine. Any other
        // value hides every fragment and shows none.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible once the
        // transaction runs.
        hideFragment(transaction);
        switch (i) {
            case 0:
                // The home tab swaps its small icon and label for the larger iv_icon_home instead
                // of recolouring, and resetImage reverses this swap.
                tv_bottom_home.setVisibility(View.INVISIBLE);
                btn_bottom_home.setVisibility(View.INVISIBLE);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.f_menu, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                iv_icon_home.setVisibility(View.VISIBLE);

                break;
            case 1:
                if (selectCourseFragment == null) {
                    selectCourseFragment = new CourseSelectionFragment();
                    transaction.add(R.id.f_menu, selectCourseFragment);
                } else {
                    transaction.show(selectCourseFragment);
                }
                btn_bottom_course_selection.setImageResource(R.mipmap.select2);
                tv_bottom_course_selection.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                if (oneToOneFragment == null) {
                    oneToOneFragment = new OneToOneFragment();
                    transaction.add(R.id.f_menu, oneToOneFragment);
                } else {
                    transaction.show(oneToOneFragment);
                }
                btn_bottom_oneToOne.setImageResource(R.mipmap.onetoone2);
                tv_bottom_course_oneToOne.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 3:
                if (activityFragment == null) {
                    activityFragment = new ActivityFragment();
                    transaction.add(R.id.f_menu, activityFragment);
                } else {
                    transaction.show(activityFragment);
                }
                btn_bottom_activity.setImageResource(R.mipmap.activity2);
                tv_bottom_activity.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 4:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.f_menu, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                btn_bottom_mine.setImageResource(R.mipmap.mine2);
                tv_bottom_mine.setTextColor(getResources().getColor(R.color.blue));
                break;

        }
        // commit schedules the transaction rather than running it at once, so added fragments are
        // not attached when this method returns.
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {

        // Null fields are skipped because only fragments already added can be hidden.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (selectCourseFragment != null) {
            transaction.hide(selectCourseFragment);
        }
        if (oneToOneFragment != null) {
            transaction.hide(oneToOneFragment);
        }

        if (activityFragment != null) {
            transaction.hide(activityFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }


}
