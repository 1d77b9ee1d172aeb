/*
 * Pager adapter that serves a fixed list of fragments and titles page i with tabText[i].
 */
package com.torretec.yixin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SelectCourseAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Runs parallel to fragments and needs at least as many entries as there are pages; otherwise
     * getPageTitle throws for the extra positions.
     */
    private String[] tabText;

    public SelectCourseAdapter(FragmentManager fm, List<Fragment> fragments, String[] tabText) {
        super(fm);
        this.fragments = fragments;
        this.tabText = tabText;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone; tabText's length does not limit it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabText[position];
    }
}
