/*
 * Shown after a payment, this screen sends the user to the order list whichever control is tapped.
 * Both the back row and the view-order button run the same steps. They close whichever order
 * screens are still open through their static mActivity fields, finish this screen, then open
 * MyOrderActivity with a bundle. That bundle carries "keys" and "types" only if at least one
 * tracked screen was open. Because the four checks run in a fixed order, the last open screen in
 * that order decides "types".
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torretec.yixin.R;
import com.torretec.yixin.utils.IntentUtils;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{


    //全局LinearLayout;
    private LinearLayout ll_fanHui;

    //全局Button;
    private Button brn_scan_order;


    /**
     * initView has to follow setContentView, since its findViewById calls look up views in the
     * layout set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();//调用沉浸式
        setContentView(R.layout.activity_pay_success);
        initView();
        initDate();
    }

    public void initView() {
        //初始化LinearLayout;
        ll_fanHui=findViewById(R.id.ll_fanHui);
        //初始化Button;
        brn_scan_order=findViewById(R.id.brn_scan_order);

        //点击函数;
        ll_fanHui.setOnClickListener(this);//返回
        brn_scan_order.setOnClickListener(this);//查看订单
    }

    /**
     * Empty, so the last step of onCreate does nothing.
     */
    public void initDate() {

    }

    @Override
    public void onClick(View v) {
        // Both cases below end in MyOrderActivity; only the name of the bundle variable differs.
        switch (v.getId()){
            case R.id.ll_fanHui:
                // Stays empty when none of the four screens is open, so MyOrderActivity then gets
                // a bundle without "keys" or "types".
                Bundle bundle=new Bundle();
                // The four checks are not exclusive: each open screen is finished and overwrites
                // "types". For example, with TOrderInfoActivity and AwaitOrderActivity both open,
                // "types" is first set to "2" and ends as "1".
                if ( TOrderInfoActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---1");
                    TOrderInfoActivity.mActivity.finish();
                    bundle.putString("keys","1");
                    bundle.putString("types","2");
                }
                if ( OrderInfoActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---2");
                    OrderInfoActivity.mActivity.finish();
                    bundle.putString("keys","1");
                    bundle.putString("types","1");
                }
                if ( TAwaitOrderActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---3");
                    TAwaitOrderActivity.mActivity.finish();
                    bundle.putString("keys","1");
                    bundle.putString("types","2");

                }
                if ( AwaitOrderActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---4");
                    AwaitOrderActivity.mActivity.finish();
                    bundle.putString("keys","1");
                    bundle.putString("types","1");

                }

                // This screen is finished before the order list opens, so going back from the list
                // does not return here.
                finish();
                IntentUtils.getInstence().intent(getApplicationContext(), MyOrderActivity.class,bundle);
                break;
            // Same sequence as the back row, step for step, filling bundle2 instead.
            case R.id.brn_scan_order:
                Bundle bundle2=new Bundle();
                if ( TOrderInfoActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---1");
                    TOrderInfoActivity.mActivity.finish();
                    bundle2.putString("keys","1");
                    bundle2.putString("types","2");
                }
                if ( OrderInfoActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---2");
                    OrderInfoActivity.mActivity.finish();
                    bundle2.putString("keys","1");
                    bundle2.putString("types","1");
                }
                if ( TAwaitOrderActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---3");
                    TAwaitOrderActivity.mActivity.finish();
                    bundle2.putString("keys","1");
                    bundle2.putString("types","2");
                }
                if ( AwaitOrderActivity.mActivity != null) {//通过将要关闭的Activity执行finish，然后在我的订单finish,所有之前的订单详情都被finsh;
                    System.out.println("---4");
                    AwaitOrderActivity.mActivity.finish();
                    bundle2.putString("keys","1");
                    bundle2.putString("types","1");
                }

                finish();
                IntentUtils.getInstence().intent(getApplicationContext(), MyOrderActivity.class,bundle2);
                break;
            default:
                break;
        }
    }

}
