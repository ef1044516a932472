/*
 * Pager adapter backed by a plain list of Fragments. setFragments replaces the pages; getItem and
 * getCount read straight from mFragments, which subclasses may edit directly.
 */
package com.dalrozo.attendance.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrozo.attendance.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseTabFragmentActivity 中 ViewPager 的适配器，每页一个 Fragment
 */
public class BaseTabFragmentAdapter extends FragmentPagerAdapter {

    protected List<Fragment> mFragments = new ArrayList<>();

    public BaseTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list clears all pages; the entries are copied into mFragments, so later edits to the
     * caller's list do not change the pager.
     */
    public void setFragments(List<BaseFragment> fragments) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
        // This updates the page count. FragmentPagerAdapter keeps fragments it has already added
        // by position and calls getItem only for positions it has not created yet.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
