/*
 * Shows the user's orders as three swipeable pages: all orders, orders awaiting payment, and
 * refund/after-sales orders, with a tab strip kept in step. onCreate runs initView, initData and
 * initEvent in that order. initData builds the page list and tab titles, then initAdapter binds
 * them to the ViewPager and TabLayout, gives each tab a custom text view, and picks the starting
 * tab from the "keys" extra. The listener added in initEvent restyles tabs as the selection
 * changes. The back button finishes the screen, and sets result code 1037 when a "types" extra is
 * present.
 */
package com.torretec.yixin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.SelectCourseAdapter;
import com.torretec.yixin.fragment.activitychilds.AfterSeverFragment;
import com.torretec.yixin.fragment.activitychilds.AllOrderFragment;
import com.torretec.yixin.fragment.activitychilds.AwaitOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
    private TabLayout order_tab;
    private ViewPager order_viewpager;
    private LinearLayout ll_fanHui;
    /**
     * Holds one title per page, indexed by tab position in getTabView, so its length must match
     * the three fragments.
     */
    private String[] tabText = new String[3];
    /**
     * List order fixes page order: index 0 is all orders, 1 is awaiting payment, 2 is after-sales;
     * the tab indexes in initAdapter rely on it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    FragmentPagerAdapter adapter;
    /**
     * Intent extras, read once in initData and read again in onClick for "types".
     */
    Bundle bundle;
    String types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        setContentView(R.layout.activity_my_order);
        // initView must run first because initAdapter uses the views it finds; initEvent runs
        // last, so the tab listener is not yet attached when initAdapter selects the first tab.
        initView();
        initData();
        initEvent();
    }

    /**
     * 获得视图
     */
    public void initView(){
        order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);
        order_tab = (TabLayout)findViewById(R.id.order_tab);

        ll_fanHui.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData(){
        bundle = getIntent().getExtras();
        // Clearing first stops a repeated initData call from adding a second set of three pages.
        fragments.clear();
        fragments.add(new AllOrderFragment());
        fragments.add(new AwaitOrderFragment());
        fragments.add(new AfterSeverFragment());
        tabText[0] = "全部";
        tabText[1] = "代付款";
        tabText[2] = "退款/售后";
        initAdapter();
    }

    /**
     * 适配器初始化
     */
    public void initAdapter(){
        adapter = new SelectCourseAdapter(getSupportFragmentManager(),fragments,tabText);
        order_viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's pages, so the custom views below
        // can only be set after this call.
        order_tab.setupWithViewPager(order_viewpager);

        for (int i = 0; i < order_tab.getTabCount(); i++) {
            TabLayout.Tab tab = order_tab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(this.getTabView(i));
            }
        }

        // Because the listener from initEvent is not attached yet, this block styles the starting
        // tab by hand. "1" opens tab 0, "2" opens tab 1, and any other value opens tab 2. For
        // example, "2" selects the awaiting-payment tab, makes it white, bold and 19sp, and greys
        // tabs 0 and 2.
        String keys = bundle.getString("keys");
        if(keys.equals("1")){
            order_tab.getTabAt(0).select();
            View view = order_tab.getTabAt(0).getCustomView();
            // Styling runs only when the inflated tab root is itself a TextView; otherwise the
            // tabs keep their layout defaults.
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextSize(19.0f);
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                view = order_tab.getTabAt(1).getCustomView();
                ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
                view = order_tab.getTabAt(2).getCustomView();
                ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
            }
        }else if(keys.equals("2")){
            order_tab.getTabAt(1).select();
            View view = order_tab.getTabAt(1).getCustomView();
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextSize(19.0f);
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                view = order_tab.getTabAt(0).getCustomView();
                ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
                view = order_tab.getTabAt(2).getCustomView();
                ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
            }
        }else{
            order_tab.getTabAt(2).select();
            View view = order_tab.getTabAt(2).getCustomView();
            if (view != null && view instanceof TextView) {
                ((TextView) view).setTextSize(19.0f);
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                view = order_tab.getTabAt(0).getCustomView();
                ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
                view = order_tab.getTabAt(1).getCustomView();
                ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private View getTabView(int currentPosition) {
        // Inflated with no parent; the title goes on the inner tab_item_textView, while the whole
        // inflated root becomes the tab's custom view.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tablayout_text_item, null);
        TextView mTextView = (TextView) v.findViewById(R.id.tab_item_textView);
        mTextView.setText(tabText[currentPosition]);
        return v;
    }

    /**
     * 监听事件
     */
    public void initEvent(){
        order_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //设置可见的Fragment
                order_viewpager.setCurrentItem(tab.getPosition());

                //修改Tab背景样式
                View view = tab.getCustomView();
                // Selected tabs get white, bold, 19sp text; unselected tabs are reset to grey,
                // 14sp, normal weight, so at most one tab looks highlighted after any change.
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setTextSize(19.0f);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //恢复未选中Tab的样式
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.grey5));
                    ((TextView) view).setTextSize(14.0f);
                    ((TextView) view).setTypeface(null, Typeface.NORMAL);
                    ((TextView) view).invalidate();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back button. A "types" of "1" targets CourseInfoActivity and "2" targets
        // TCourseTimeActivity; any other non-null value leaves the intent null. Result code 1037
        // is set whenever "types" exists. Without that extra, the screen just finishes with no
        // result set.
        if(view.getId() == R.id.ll_fanHui){
            Intent intent = null;
            types = bundle.getString("types");
            if(types != null){
                if(types.equals("1")){
                    intent = new Intent(MyOrderActivity.this,CourseInfoActivity.class);
                }else if(types.equals("2")){
                    intent = new Intent(MyOrderActivity.this,TCourseTimeActivity.class);
                }
                setResult(1037,intent);
            }

            finish();
        }
    }
}
