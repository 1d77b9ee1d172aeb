/*
 * Hosts the primary and middle course lists as two tabs. A SelectCourseAdapter feeds both child
 * fragments to a ViewPager, and the TabLayout takes its tabs and titles from that pager. initData
 * passes a refresh on to the children.
 */
package com.torretec.yixin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torretec.yixin.R;
import com.torretec.yixin.activity.util.ActivityFactory;
import com.torretec.yixin.adapter.SelectCourseAdapter;
import com.torretec.yixin.fragment.fragchilds.MiddleFragment;
import com.torretec.yixin.fragment.fragchilds.PrimaryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线选课fragment：小学、中学两个标签页
 */
public class CourseSelectionFragment extends Fragment {

    private PrimaryFragment primaryFragment;
    private MiddleFragment middleFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ActivityFactory.courseSelectionFragment = this;
        View view = inflater.inflate(R.layout.fragment_course_selection, container, false);
        TabLayout tl_course = view.findViewById(R.id.tl_course);
        ViewPager vp_course = view.findViewById(R.id.vp_course);
        // The children are created anew in each onCreateView and kept in fields so that initData
        // can reach them.
        primaryFragment = new PrimaryFragment("primary");
        middleFragment = new MiddleFragment("middle");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(primaryFragment);
        fragments.add(middleFragment);
        vp_course.setAdapter(new SelectCourseAdapter(getChildFragmentManager(), fragments, new String[]{"小学", "中学"}));
        tl_course.setupWithViewPager(vp_course);
        return view;
    }

    /**
     * 城市改变后重新搜索课程
     */
    public void initData() {
        // Requires onCreateView to have run, since the fields are set there. A child whose view
        // does not exist is skipped rather than reloaded.
        if (primaryFragment.getView() != null) {
            primaryFragment.initData();
        }
        if (middleFragment.getView() != null) {
            middleFragment.initData();
        }
    }
}
