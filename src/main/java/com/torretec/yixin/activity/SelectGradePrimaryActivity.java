/*
 * Shows a pager of primary-school course lists, one tab per grade 1 to 6, and closes when the back
 * control is tapped. onCreate sets the layout first because initView looks views up in it.
 * initView reads the subject status and organ user id from the intent extras and builds one
 * GradeCourseFragment per grade from them. It passes the fragments and titles to
 * SelectCourseAdapter, sets that adapter on the pager and then links the tab strip to the pager.
 */
package com.torretec.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torretec.yixin.R;
import com.torretec.yixin.adapter.SelectCourseAdapter;
import com.torretec.yixin.fragment.fragchilds.GradeCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectGradePrimaryActivity extends BaseActivity implements View.OnClickListener {


    private TabLayout course_tab;
    private ViewPager course_viewpager;
    private LinearLayout ll_fanHui;
    private String organUserId;
    private Integer subjectStatus;
    private LinearLayout rl_first_grade,rl_two_grade,rl_three_grade,rl_four_grade,rl_five_grade,rl_six_grade;
    private TextView tv_first_grade,tv_two_grade,tv_three_grade,tv_four_grade,tv_five_grade,tv_six_grade;
    private Fragment firstFragment,twoFragment,threeFragment,fourFragment,fiveFragment,sixFragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Sized 6 so that each title pairs by index with the page at the same index in fragments.
     */
    private String[] tabText = new String[6];





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersive();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_select_grade_primary);
        initData();
        initView();
        initEvent();
        initAdapter();
    }

    public void initView() {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; a missing key yields 0, which is then boxed into the
        // field.
        subjectStatus = bundle.getInt("subjectStatus");
        organUserId = bundle.getString("organUserId");
        ll_fanHui = (LinearLayout) findViewById(R.id.ll_fanHui);

        //左右滑动的页面
        course_viewpager = (ViewPager) findViewById(R.id.course_viewpager);
        //滑动的标题
        course_tab = (TabLayout) findViewById(R.id.course_tab);
        //分配的内容
        fragments.add(new GradeCourseFragment(subjectStatus,1,organUserId));
        // The grade number for page i is i + 1, so index 0 is grade 1 and index 5 is grade 6.
        fragments.add(new GradeCourseFragment(subjectStatus,2,organUserId));
        fragments.add(new GradeCourseFragment(subjectStatus,3,organUserId));
        fragments.add(new GradeCourseFragment(subjectStatus,4,organUserId));
        fragments.add(new GradeCourseFragment(subjectStatus,5,organUserId));
        fragments.add(new GradeCourseFragment(subjectStatus,6,organUserId));
        tabText[0]="一年级";
        tabText[1]="二年级";
        tabText[2]="三年级";
        tabText[3]="四年级";
        tabText[4]="五年级";
        tabText[5]="六年级";

        // fragments and tabText are both six long here, so page i and title i describe the same
        // grade.
        FragmentPagerAdapter adapter = new SelectCourseAdapter(getSupportFragmentManager(), fragments,tabText);
        //viewpager绑定adapter
        course_viewpager.setAdapter(adapter);
        //tablayout与viewpager绑定
        course_tab.setupWithViewPager(course_viewpager);

        ll_fanHui.setOnClickListener(this);

    }

    public void initData() {


    }

    public void initEvent() {

    }

    public void initAdapter() {

    }


    @Override
    public void onClick(View v) {
        // Only the back control is handled; any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.ll_fanHui:
                finish();
                break;
        }
    }
}
