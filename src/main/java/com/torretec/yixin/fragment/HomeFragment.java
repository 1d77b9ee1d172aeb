/*
 * Runs the home tab: a two-column staggered course list with a header of banner and shortcut
 * tiles, a search box, a city picker, location and storage permission handling, and an app update
 * check. Listing works in two steps: a count endpoint sets TOTAL_COUNTER, then a page endpoint
 * fills rows for the window beginPage..endPage, either through searchCourseNum then initData, or
 * through filterData then searchNewData while searching. The fields locations, searchString,
 * beginPage, endPage and mCurrentCounter are shared by these network callbacks and the adapter's
 * load-more listener, so each entry point resets them before it sends a request. Rows arrive as
 * server maps with snake_case keys and are copied into new maps with camelCase keys before they
 * reach the adapter.
 */
package com.torretec.yixin.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.CourseInfoActivity;
import com.torretec.yixin.activity.MainActivity;
import com.torretec.yixin.activity.PoiSearchActivity;
import com.torretec.yixin.activity.SelectCityActivity;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.adapter.CourseRecommendAdapter;
import com.torretec.yixin.config.IpConfig;
import com.torretec.yixin.location.GetLocation;
import com.torretec.yixin.model.AppVersion;
import com.torretec.yixin.net.RestClient;
import com.torretec.yixin.net.callback.IFailure;
import com.torretec.yixin.net.callback.ISuccess;
import com.torretec.yixin.utils.DateTimeUtil;
import com.torretec.yixin.utils.EditTextWithDel;
import com.torretec.yixin.utils.IntentUtils;
import com.torretec.yixin.utils.Result;
import com.torretec.yixin.utils.ShareUtils;
import com.torretec.yixin.utils.ToastUtils;
import com.torretec.yixin.utils.VersionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.zenglb.downloadinstaller.DownloadInstaller;
import com.zenglb.downloadinstaller.DownloadProgressCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private View view;
    private RecyclerView rv_list;      //列表
    private CourseRecommendAdapter courseRecommendAdapter;
    /**
     * Backing list handed to the adapter at construction; initData clears and refills this same
     * instance and passes it back through setNewData.
     */
    private List<Map> dataList = new ArrayList<>();
    private TextView tv_location;       //切换地区
    private LinearLayout ll_select_city;
    private SmartRefreshLayout refreshLayout_home;
    private EditTextWithDel et_search;
    private View emptyView;
    /**
     * Row total reported by the count endpoint for the current area and search; load-more ends
     * once mCurrentCounter reaches it, and a failed search count sets it to 0.
     */
    private int TOTAL_COUNTER = 0;
    /**
     * Adapter row count sampled each time a further page is requested; searchCourseNum and
     * filterData reset it to 0 so paging starts over.
     */
    private int mCurrentCounter = 0;
    /**
     * Step by which the page window moves: with 5 the windows run 1–5, 6–10, 11–15 and so on.
     */
    private int pageCurrent = 5;      //查询数量
    /**
     * Starts true; the load-more listener reads it to choose between moving the window forward and
     * reporting a failed load.
     */
    private boolean isErr = true;     //加载更多是否正常
    /**
     * beginPage and endPage form the window sent to the page endpoint; searchCourseNum and a
     * successful search count put them back to 1 and 5, and each load-more moves both forward by
     * pageCurrent.
     */
    private int beginPage = 1;        //起始页数
    private int endPage = 5;          //结束页数
    /**
     * Scratch list for one appended page, cleared on each accepted reply before its rows are
     * passed to addData.
     */
    private List<Map> freshList = new ArrayList<Map>(); //首页搜索数据集合
    /**
     * Current search text; the search callbacks compare the query they captured against it and
     * drop replies that arrive after the text has changed.
     */
    String searchString = "";           //搜索字符
    /**
     * Area sent with every course query; taken from the "location1" preference when that is
     * non-empty, otherwise from "location".
     */
    String locations = "";              //选中地区

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code onClick uses when opening SelectCityActivity. With no
        // "location1" stored, the list is reloaded for the fallback area; otherwise the stored
        // area is shown in the header and ActivityFactory.mainActivity.initAll() is called.
        if (requestCode == 1002) {
            Log.i("location", "--1002-");
            if (ShareUtils.getProperty(getContext(), "location1", "").isEmpty()) {
                searchCourseNum();
            } else {
                tv_location.setText(ShareUtils.getProperty(getContext(), "location1", ""));
                //获取首页中的课程数量和各精选。
                ActivityFactory.mainActivity.initAll();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityFactory.homeFragment = this;
        // initView must run before initAdapter, because initAdapter attaches the adapter to the
        // rv_list that initView looks up. The update check, the first count query and the
        // permission request are then started one after another and report back through their own
        // callbacks; listeners are wired last.
        initView();
        initAdapter();
        getVersion(VersionUtil.getVersion(getActivity()));
        //获取课程总数据
        searchCourseNum();

        //定位权限
        requestRight();
        //监听
        initEvent();
    }

    //向阿里云升级库表中新增版本信息
    public void addNewVersionToALY() {
        // Builds a version record from the installed version name plus a fixed title, content and
        // download address, serializes it with Gson and posts it as JSON to the updateVersion
        // endpoint. The content uses ";" between items because showDialogUpdate splits on that
        // character. A toast appears only for status "200"; failures are ignored.
        AppVersion app = new AppVersion();
        app.setAppId("001");
        app.setAppVersion(VersionUtil.getVersion(getActivity()));
        app.setDownUrl("http://download.example:8080/uploadapp/updateapk.apk");
        app.setAppTittle("版本更新");
        app.setAppContent("修复了一些已知问题;更新时间比较长请耐心等待");
        app.setUploadTime(DateTimeUtil.getNow());
        Gson gson = new Gson();
        String jsonVersion = gson.toJson(app);
        RestClient.builder()
                .url(IpConfig.APP_ID + "/appVersionApp/updateVersion")
                .json(jsonVersion)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<AppVersion> result = new Result<>();
                        Type type = new TypeToken<Result<AppVersion>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("Dd：", result.toString());
                        if (result.getStatus().equals("200")) {
                            ToastUtils.showShort(getActivity(), "数据库版本更新成功！");
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build()
                .post();
    }
    //获取阿里云中最新版本信息，比较，如果与当前版本不同则进行弹窗提醒
    public void getVersion(String currentVersion) {
        // Fetches the latest version record and compares its version string with currentVersion by
        // plain string equality, so any difference, older or newer, opens the update dialog; for
        // example "1.2" against "1.2.0" counts as different. Other statuses and request failures
        // show nothing.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/appVersionApp/findVersionMessage")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Result<AppVersion> result = new Result<>();
                        Type type = new TypeToken<Result<AppVersion>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据 - apk版本信息：", result.toString());
                        if (result.getStatus().equals("200")) {
                            AppVersion appVersion = new AppVersion();
                            appVersion.setAppId(result.getDataEntity().getAppId());
                            appVersion.setAppContent(result.getDataEntity().getAppContent());
                            appVersion.setAppVersion(result.getDataEntity().getAppVersion());
                            appVersion.setAppTittle(result.getDataEntity().getAppTittle());
                            appVersion.setDownUrl(result.getDataEntity().getDownUrl());
                            //当前版本与最新版本不同
                            if (!currentVersion.equals(result.getDataEntity().getAppVersion())) {
                                showDialogUpdate(currentVersion, result.getDataEntity().getAppVersion(),
                                        result.getDataEntity().getAppContent(),result.getDataEntity().getDownUrl());
                            }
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
    }
    private void showDialogUpdate(String currentVision, String newVersion, String content,String downUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Turns the ";"-separated content into numbered lines: "a;b" becomes "1.a\n2.b", with no
        // newline after the last item.
        String[] strCon = content.split(";");
        String con = "";
        int i;
        for (i = 0; i < strCon.length; i++) {
            String a = (i + 1) + "." + strCon[i];
            if (i == strCon.length - 1) {
                con += a;
            } else {
                con += a + "\n";
            }
        }
        builder.setTitle("版本升级")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("新版本:v" + newVersion + "\n" + con)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //从服务器下载
                        down(downUrl);
                    }
                });

        // The dialog cannot be closed with back or an outside touch and has only the update
        // button, so leaving it means starting the download.
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Collects the package name of every entry getInstalledPackages(0) returns and checks
     * membership; when that list is null, any name gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pf = pinfo.get(i).packageName;
                pName.add(pf);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }
    /**
     * appPkg为需要更新的应用的包名，如：com.company.name
     * marketPkg为应用市场的包名
     */
    public static void launchAppDetail(Context mContext, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                // 如果指定应用市场包名则只在指定的应用市场中搜索
                intent.setPackage(marketPkg);
            }
            //Intent.FLAG_ACTIVITY_NEW_TASK 该标记用来在一个新的栈开启Activity。
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //下载apk地址存在远程服务器中
    public void down(String url){
        // Hands the download address to DownloadInstaller and starts it; progress is only logged
        // and download errors are only printed, so this method shows the user nothing, and
        // onInstallStart has no body.
        new DownloadInstaller(getActivity(), url, true, new DownloadProgressCallBack() {
            @Override
            public void downloadProgress(int progress ) {
                Log.e("PROGRESS","Progress"+progress);
            }
            @Override
            public void downloadException( Exception e ) {
                e.printStackTrace( );
            }
            @Override public void onInstallStart() {
            }
        }).start();
    }
    //获取权限
    void requestRight() {
        // Runs only on API 23 and above. If any of the four permissions is missing, all four are
        // asked together under code 200 in the order coarse location, read storage, write storage,
        // fine location, and onRequestPermissionsResult reads the results by those positions. When
        // all are held, location starts at once; below API 23 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(),
                    ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(),
                    READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(),
                    WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE,
                                WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION},
                        200);
            } else {
                initLocation();
            }
        }
    }
    //初始化位置服务
    public void initLocationRights() {
        // Asks only for the two location permissions, under code 202. When both are already held,
        // the isRightLocation flag is stored as true before location starts, which lets the first
        // header tile open the map on later taps.
        if (ContextCompat.checkSelfPermission(getContext(),
                ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(),
                ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, 202);
        } else {
            ShareUtils.putBoolean(getActivity(), getString(R.string.isRightLocation), true);
            initLocation();
        }
    }

    //权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform delivers when a request is cancelled, returns
        // before any index is read.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 200:
                // For code 200, index 0 is coarse location and decides the isRightLocation flag
                // and whether location starts; index 2 is write storage and decides the
                // isCameraPhoto flag, following the order requestRight used. The results for fine
                // location and read storage are not read.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("1111---ok");
                    initLocation();
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isRightLocation), true);
                } else {
                    System.out.println("1111----no");
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isRightLocation), false);
                    ToastUtils.showLong(getActivity(), "未开启定位权限,请手动到设置去开启权限");
                }
                if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("2222--ok");
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isCameraPhoto), true);
                } else {
                    System.out.println("2222---no");
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isCameraPhoto), false);
                    ToastUtils.showLong(getActivity(), "请开启读取手机存储权限，否则影响正常功能的使用！");
                }
                return;
            case 201:
                // Code 201 reads only its first result, which sets the isCameraPhoto flag.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("3333--ok");
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isCameraPhoto), true);
                } else {
                    System.out.println("3333---no");
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isCameraPhoto), false);
                    ToastUtils.showLong(getActivity(), "请开启读取手机存储权限，否则影响正常功能的使用！");
                }
                return;
            case 202:
                // Code 202 comes from initLocationRights; index 0 is coarse location, and a grant
                // starts location and stores the flag.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("4444---ok");
                    initLocation();
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isRightLocation), true);
                } else {
                    System.out.println("4444----no");
                    ShareUtils.putBoolean(getActivity(), getString(R.string.isRightLocation), false);
                    ToastUtils.showLong(getActivity(), "未开启定位权限,请手动到设置去开启权限");
                }
                return;
        }
    }

    //获取图片的宽高
    public static int[] getImageWidthHeight(String path) {
        // Result is {outWidth, outHeight} read from the file header, so the pixels are never
        // decoded into memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        /**
         *options.outHeight为原始图片的高
         */
        return new int[]{options.outWidth, options.outHeight};
    }

    //头布局点击事件
    private void initHead(View inflate) {
        // Wires the list header: the banner and four tiles, each with its own click handler.
        LinearLayout ll_01 = (LinearLayout) inflate.findViewById(R.id.ll_01);
        LinearLayout ll_02 = (LinearLayout) inflate.findViewById(R.id.ll_02);
        LinearLayout ll_03 = (LinearLayout) inflate.findViewById(R.id.ll_03);
        LinearLayout ll_04 = (LinearLayout) inflate.findViewById(R.id.ll_04);
        Banner mBanner = (Banner) inflate.findViewById(R.id.mBanner);
        mBanner.startAutoPlay();
        // Banner images are local mipmap resource ids; the ImageLoader passes each id to Glide,
        // which accepts resource ids as well as paths.
        int[] imageResourceID = new int[]{
                R.mipmap.lun_picture1, R.mipmap.lun_picture2, R.mipmap.lun_picture3
        };
        //轮播图
        List<Integer> imageList = new ArrayList<>();
        // Each pass adds one id and re-applies the same loader, style and 3000 ms delay before
        // restarting the banner, so after the last pass all three images rotate.
        for (int i = 0; i < imageResourceID.length; i++) {
            imageList.add(Integer.valueOf(imageResourceID[i]));
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            });
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.setImages(imageList);
            mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            mBanner.setIndicatorGravity(BannerConfig.CENTER);
            mBanner.setDelayTime(3000);
            mBanner.start();
        }
        ll_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到地图页面
                if (ShareUtils.getBoolean(getActivity(), getString(R.string.isRightLocation), true)) {
                    System.out.println("--1");
                    Bundle bundle = new Bundle();
                    bundle.putString("city", tv_location.getText().toString());
                    IntentUtils.getInstence().intent(getContext(), PoiSearchActivity.class, bundle);
                } else {
                    System.out.println("--2");
                    initLocationRights();
                }

            }
        });
        // Tiles two to four call resetImage2 and then switch the host MainActivity to tabs 1, 2
        // and 3; in any other host activity the tap does nothing.
        ll_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity main = (MainActivity) getActivity();
                    main.resetImage2();
                    main.setSelect(1);
                }
            }
        });
        ll_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity main = (MainActivity) getActivity();
                    main.resetImage2();
                    main.setSelect(2);
                }
            }
        });
        ll_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity main = (MainActivity) getActivity();
                    main.resetImage2();
                    main.setSelect(3);
                }
            }
        });
    }

    //查找控件
    public void initView() {
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        ll_select_city = (LinearLayout) view.findViewById(R.id.ll_select_city);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshLayout_home = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout_home);
        emptyView = view.findViewById(R.id.emptyView);
        // Load-more on the refresh layout is turned off because paging is driven by the adapter's
        // load-more listener; the layout handles only pull-to-refresh.
        refreshLayout_home.setEnableLoadmore(false);
        et_search = (EditTextWithDel) view.findViewById(R.id.et_search);

        ll_select_city.setOnClickListener(this);
        //设置item间距
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), 20);
        rv_list.addItemDecoration(itemOffsetDecoration);
    }
    //根据地区和条件查询课程总数
    public void searchCourseNum() {
        // Starts a fresh unfiltered listing: the window goes back to 1–5, the search text and
        // counter are cleared, and the area is chosen from preferences. The text in et_search is
        // not changed here; the refresh handler clears it.
        beginPage = 1;
        endPage = 5;
        searchString = "";
        mCurrentCounter = 0;
        if (ShareUtils.getProperty(getContext(), "location1", "").isEmpty()) {
            locations = ShareUtils.getProperty(getActivity(), "location", "");
        } else {
            locations = ShareUtils.getProperty(getContext(), "location1", "");
        }
        RestClient.builder()
                .url(IpConfig.APP_ID + "/subjectApp/findByIsTopNum")
                .params("locations", locations)
                .success((String response) -> {
                    Result<Integer> result = new Result<>();
                    Type type = new TypeToken<Result<Integer>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("首页 - 课程数量为：", result.toString());
                    // On "200" the count becomes TOTAL_COUNTER and the first page is fetched. Any
                    // other status empties the list and shows the no-course view, leaving
                    // TOTAL_COUNTER at its earlier value.
                    if (result.getStatus().equals("200")) {
                        TOTAL_COUNTER = result.getEntity();
                        initData();
                    } else {
                        courseRecommendAdapter.getData().clear();
                        courseRecommendAdapter.notifyDataSetChanged();
                        courseRecommendAdapter.setEmptyView(View.inflate(getActivity(), R.layout.home_recycle_empty_course, null));
                    }
                })
                .failure(() -> {
                    // A failed request only prints, so the list keeps whatever it showed before.
                    System.out.println("请求异常-根据 机构管理人编号、学科编号、等级编号查询课程信息");
                })
                .build()
                .get();
    }
    //查询当前地区的课程数据
    public void initData() {
        // Loads the current window for the area and search text and replaces the list with it.
        RestClient.builder()
                .url(IpConfig.APP_ID + "/subjectApp/findByIsTop")
                .params("locations", locations)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .params("searchString", searchString)
                .success((String response) -> {
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("首页 - 课程1：", result.toString());
                    // dataList is cleared before the status check, so a reply other than "200"
                    // leaves an empty list once notifyDataSetChanged redraws.
                    dataList.clear();
                    if (result.getStatus().equals("200")) {
                        for (int i = 0; i < result.getDataEntity().size(); i++) {
                            // Each server row is copied into a new map under camelCase keys, e.g.
                            // course_id becomes courseId, which the item click handler reads; a
                            // key missing from the row is stored as null.
                            Map<String, Object> map = new HashMap<>();
                            map.put("courseId", result.getDataEntity().get(i).get("course_id"));
                            map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                            map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                            map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                            map.put("courseName", result.getDataEntity().get(i).get("course_name"));
                            map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                            map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                            map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                            map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                            map.put("courseImageId", result.getDataEntity().get(i).get("course_image_id"));
                            map.put("teacherName", result.getDataEntity().get(i).get("teacher_name"));
                            map.put("miaoBeginTime", result.getDataEntity().get(i).get("miao_begin_time"));
                            map.put("cheapPrice", result.getDataEntity().get(i).get("cheap_price"));
                            dataList.add(map);
                        }
                        courseRecommendAdapter.setNewData(dataList);
                    } else {
                        courseRecommendAdapter.notifyDataSetChanged();
                    }
                })
                .failure(() -> {
                    System.out.println("请求异常");
                })
                .build()
                .get();
    }
    //查询下一页课程数据并追加到列表
    public void searchNewData() {
        // Captures the search text at request time so the reply can be matched against the text
        // current when it arrives.
        final String query = searchString;
        RestClient.builder()
                .url(IpConfig.APP_ID + "/subjectApp/findByIsTop")
                .params("locations", locations)
                .params("beginPage", beginPage)
                .params("endPage", endPage)
                .params("searchString", searchString)
                .success((String response) -> {
                    Result<List<Map>> result = new Result<>();
                    Type type = new TypeToken<Result<List<Map>>>() {
                    }.getType();
                    result = new Gson().fromJson(response, type);
                    Log.i("请求数据 - 课程2：", result.toString());
                    // Drops a reply for an older query: after typing "ma" and then "mat", a late
                    // reply for "ma" adds nothing to the "mat" results. Only the text is compared,
                    // not the window.
                    if (!query.equals(searchString)) {
                        return;
                    }
                    freshList.clear();
                    if (result.getStatus().equals("200")) {
                        for (int i = 0; i < result.getDataEntity().size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("courseId", result.getDataEntity().get(i).get("course_id"));
                            map.put("courseLevel", result.getDataEntity().get(i).get("course_level"));
                            map.put("subjectName", result.getDataEntity().get(i).get("subject_name"));
                            map.put("courseNumber", result.getDataEntity().get(i).get("course_number"));
                            map.put("courseName", result.getDataEntity().get(i).get("course_name"));
                            map.put("gradeName", result.getDataEntity().get(i).get("grade_name"));
                            map.put("courseEnrolledNumber", result.getDataEntity().get(i).get("course_enrolled_number"));
                            map.put("courseHour", result.getDataEntity().get(i).get("course_hour"));
                            map.put("coursePrice", result.getDataEntity().get(i).get("course_price"));
                            map.put("courseImageId", result.getDataEntity().get(i).get("course_image_id"));
                            map.put("teacherName", result.getDataEntity().get(i).get("teacher_name"));
                            map.put("miaoBeginTime", result.getDataEntity().get(i).get("miao_begin_time"));
                            map.put("cheapPrice", result.getDataEntity().get(i).get("cheap_price"));
                            freshList.add(map);
                        }
                        // Rows are appended with addData rather than replacing, so the same method
                        // serves both load-more and the first page of a search, whose list
                        // filterData has already emptied. A reply other than "200" changes
                        // nothing.
                        courseRecommendAdapter.addData(freshList);
                        System.out.println(freshList.size() + "---1");
                        System.out.println(courseRecommendAdapter.getData().size() + "---2");
                    }
                })
                .failure(() -> {
                    System.out.println("服务器异常");
                })
                .build()
                .get();
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        // Returns the brand string the platform reports in Build.BRAND.
        return android.os.Build.BRAND;
    }

    //初始化适配器
    public void initAdapter() {
        // Creates the adapter over dataList, attaches the header and lays rows out in two vertical
        // staggered columns.
        courseRecommendAdapter = new CourseRecommendAdapter(R.layout.course_recommend_item, dataList, getActivity());
        View headView = View.inflate(getActivity(), R.layout.fragment_home_head, null);
        //初始化头布局的模块点击事件
        initHead(headView);
        courseRecommendAdapter.addHeaderView(headView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_list.setAdapter(courseRecommendAdapter);
        rv_list.setLayoutManager(layoutManager);
        //上拉加载更多
        courseRecommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more work runs 800 ms later, posted on rv_list.
                rv_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mCurrentCounter is sampled right after searchNewData is called and
                        // before its reply arrives, so it holds the size before that page. With
                        // TOTAL_COUNTER 12 and five rows shown: the first trigger asks for 6–10
                        // and sets 5, the second asks for 11–15 and sets 10, the third asks for
                        // 16–20 and sets 12, and the fourth sees 12 ≥ 12 and calls loadMoreEnd.
                        if (mCurrentCounter >= TOTAL_COUNTER) {
                            courseRecommendAdapter.loadMoreEnd();
                        } else {
                            // While isErr is true, the window moves forward by pageCurrent and
                            // load-more is marked complete at once, without waiting for the reply.
                            if (isErr) {
                                beginPage = endPage + 1;
                                endPage = endPage + pageCurrent;
                                searchNewData();
                                mCurrentCounter = courseRecommendAdapter.getData().size();
                                System.out.println("开始" + beginPage);
                                System.out.println("结束" + endPage);
                                System.out.println("显示的总数" + courseRecommendAdapter.getData().size());
                                courseRecommendAdapter.loadMoreComplete();
                            } else {
                                isErr = false;
                                ToastUtils.showShort(getContext(), "加载失败");
                                courseRecommendAdapter.loadMoreFail();
                            }
                        }
                    }
                }, 800);
            }
        }, rv_list);

        courseRecommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the rl_grade_course_item child open CourseInfoActivity, passing
                // that row's courseId as a string under "courseId".
                if (view.getId() == R.id.rl_grade_course_item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("courseId", courseRecommendAdapter.getData().get(position).get("courseId").toString());
                    IntentUtils.getInstence().intent(getActivity(), CourseInfoActivity.class, bundle);
                }
            }
        });
    }

    //监听
    public void initEvent() {
        /**
         * 刷新按钮
         */
        refreshLayout_home.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // setText(null) fires the text watcher with empty text, which already calls
                // searchCourseNum through filterData, and the direct call follows.
                // finishRefresh(500) hides the spinner after 500 ms, whether or not the requests
                // have finished.
                et_search.setText(null);
                searchCourseNum();
                refreshlayout.finishRefresh(500);
            }
        });
        //搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change, one per keystroke, stores the new text and starts filterData.
                searchString = s.toString();
                filterData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //    每输入一个字符就会查询一次
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void filterData() {
        // Empty text returns to the unfiltered listing. Otherwise the list is emptied at once and
        // the search count is requested; on "200", with the text unchanged, the window goes back
        // to 1–5 and searchNewData appends the first page. Other statuses show the no-result view
        // and set TOTAL_COUNTER to 0, so the next load-more ends at once.
        mCurrentCounter = 0;
        if (searchString.equals("")) {
            searchCourseNum();
        } else {
            courseRecommendAdapter.setNewData(null);
            final String query = searchString;
            RestClient.builder()
                    .url(IpConfig.APP_ID + "/subjectApp/searchInfoNum")
                    .params("locations", locations)
                    .params("searchString", searchString)
                    .success((String response) -> {
                        Result<Integer> result = new Result<>();
                        Type type = new TypeToken<Result<Integer>>() {
                        }.getType();
                        result = new Gson().fromJson(response, type);
                        Log.i("请求数据 - 搜索：", result.toString());
                        // Ignores a count reply for text that has since changed, so an older query
                        // cannot reset paging for a newer one.
                        if (!query.equals(searchString)) {
                            return;
                        }
                        if (result.getStatus().equals("200")) {
                            TOTAL_COUNTER = result.getEntity();
                            courseRecommendAdapter.getData().clear();
                            beginPage = 1;
                            endPage = 5;
                            searchNewData();
                        } else {
                            courseRecommendAdapter.notifyDataSetChanged();
                            courseRecommendAdapter.setEmptyView(View.inflate(getActivity(), R.layout.recycle_empty, null));
                            TOTAL_COUNTER = 0;
                        }
                    })
                    .failure(() -> {
                        System.out.println("服务器异常");
                    })
                    .build()
                    .get();
        }
    }

    /**
     * One locator serves every call, so a new start first stops the client started before.
     */
    private final GetLocation locator = new GetLocation();

    /**
     * 初始化定位服务
     */
    public void initLocation() {
        // Reached from requestRight, from initLocationRights and from the grant branches for codes
        // 200 and 202, so it can run more than once for the same fragment.
        locator.getLocation(getContext(), tv_location);
    }

    @Override
    public void onClick(View view) {
        // Opens the city picker with the current header text under "location"; its result comes
        // back to onActivityResult under request code 1002.
        if (view.getId() == R.id.ll_select_city) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("location", tv_location.getText().toString());
            intent.putExtras(bundle);
            intent.setClass(getContext(), SelectCityActivity.class);
            startActivityForResult(intent, 1002);
        }
    }

    //item的间距
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int space;

        public ItemOffsetDecoration(Context context, int space) {
            this.context = context;
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Gives every child, the header included, space pixels on the right and bottom and
            // none on the left or top. The cast requires the list to use
            // StaggeredGridLayoutManager, as initAdapter sets; any other manager would throw
            // ClassCastException here.
            StaggeredGridLayoutManager.LayoutParams layoutParams
                    = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            //设置右边和下边间距
            outRect.bottom = outRect.right = space;
        }
    }
}
