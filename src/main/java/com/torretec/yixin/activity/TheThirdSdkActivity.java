/*
 * Displays a fixed table of third-party SDK entries under two indented text paragraphs, with a
 * back row that closes the screen. initView indents the paragraphs and binds the back button.
 * initData builds ten ThirdSdk rows in code, defines five columns mapped by field name, and hands
 * both to the SmartTable. Nothing is loaded from the network, and the rows appear in the order
 * they are added.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;
import com.torretec.yixin.R;
import com.torretec.yixin.model.ThirdSdk;

import java.util.ArrayList;
import java.util.List;

/*
* 第三方SDK列表
* */
public class TheThirdSdkActivity extends BaseActivity implements View.OnClickListener {
    /*
    * 资源相关的变量
    *
    * */
    private TextView tv_main_01,tv_main_02;
    private LinearLayout ll_fanHui;
    //第三方SDK实体对象
    ThirdSdk thirdSdk;
    //第三方SDK列表
    private SmartTable table;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全局沉浸式
        immersive();
        setContentView(R.layout.activity_the_third_sdk);
        initView();
        initData();
    }
    public void initView(){
        tv_main_01 = findViewById(R.id.tv_main_01);
        tv_main_02 = findViewById(R.id.tv_main_02);
        ll_fanHui = findViewById(R.id.ll_fanHui);
        table = findViewById(R.id.table);
        // Four tab characters are put in front of the text from the layout, indenting each
        // paragraph's first line.
        tv_main_01.setText("\t\t\t\t"+tv_main_01.getText().toString());
        tv_main_02.setText("\t\t\t\t"+tv_main_02.getText().toString());
        ll_fanHui.setOnClickListener(this);
    }
    public void initData(){
        List<ThirdSdk> thirdSdkList = new ArrayList<>();
        //第一条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("第三方登陆");
        thirdSdk.setUseGoal("根据用户选择，为用户提供第三方账号登录功能");
        thirdSdk.setSdkName("微信");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://open.weixin.qq.com/");
        thirdSdkList.add(thirdSdk);
        //第二条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("第三方登陆");
        thirdSdk.setUseGoal("根据用户选择，为用户提供第三方账号登录功能");
        thirdSdk.setSdkName("支付宝");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://open.alipay.com/platform/home.htm");
        thirdSdkList.add(thirdSdk);
        //第三条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("推送通知消息");
        thirdSdk.setUseGoal("根据用户机型，为用户提供通知信息推送功能");
        thirdSdk.setSdkName("华为");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://developer.huawei.com/consumer/cn/service/hms/pushservice.html");
        thirdSdkList.add(thirdSdk);
        //第四条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("推送通知消息");
        thirdSdk.setUseGoal("根据用户机型，为用户提供通知信息推送功能");
        thirdSdk.setSdkName("小米");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://dev.mi.com/console/appservice/push.html");
        thirdSdkList.add(thirdSdk);
        //第五条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("推送通知消息");
        thirdSdk.setUseGoal("根据用户机型，为用户提供通知信息推送功能");
        thirdSdk.setSdkName("Vivo");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://dev.vivo.com.cn/openAbility/pushNews");
        thirdSdkList.add(thirdSdk);
        //第六条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("推送通知消息");
        thirdSdk.setUseGoal("根据用户机型，为用户提供通知信息推送功能");
        thirdSdk.setSdkName("Oppo");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://push.oppo.com/");
        thirdSdkList.add(thirdSdk);
        //第七条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("推送通知消息");
        thirdSdk.setUseGoal("根据用户机型，为用户提供通知信息推送功能");
        thirdSdk.setSdkName("魅族");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://open.flyme.cn/open-web/views/push.html");
        thirdSdkList.add(thirdSdk);
        //第八条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("第三方支付");
        thirdSdk.setUseGoal("根据用户选择，为用户提供第三方支付功能");
        thirdSdk.setSdkName("支付宝");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://opendocs.alipay.com/open/54");
        thirdSdkList.add(thirdSdk);
        //第九条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("第三方支付");
        thirdSdk.setUseGoal("根据用户选择，为用户提供第三方支付功能");
        thirdSdk.setSdkName("微信");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://pay.weixin.qq.com/");
        thirdSdkList.add(thirdSdk);
        //第十条数据
        thirdSdk = new ThirdSdk();
        thirdSdk.setFunctionType("地图定位、检索");
        thirdSdk.setUseGoal("为用户提供地图定位功能、城市内地点搜索功能");
        thirdSdk.setSdkName("百度地图");
        thirdSdk.setPersonal("设备信息");
        thirdSdk.setSdkUrl("https://lbsyun.baidu.com/");
        thirdSdkList.add(thirdSdk);


        //设置列名
        //使用默认样式直接创建一个Column，并指定映射字段
        Column<String> functionTypeColumn = new Column<>("功能类型","functionType");
        Column<Integer> useGoalColumn = new Column<>("使用目的","useGoal");
        Column<Integer> sdkNameColumn = new Column<>("第三方名称","sdkName");
        Column<Integer> personalColumn = new Column<>("涉及个人信息","personal");
        Column<Integer> sdkUrlColumn = new Column<>("第三方官网链接","sdkUrl");
        //设置标题
        TableData<ThirdSdk> tableData = new TableData<>("Android", thirdSdkList, functionTypeColumn,useGoalColumn,sdkNameColumn,personalColumn,sdkUrlColumn);
        table.setTableData(tableData);


    }
    @Override
    public void onClick(View view) {
        // The back row is the only view registered with this listener.
        switch (view.getId()){
            // 返回
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
