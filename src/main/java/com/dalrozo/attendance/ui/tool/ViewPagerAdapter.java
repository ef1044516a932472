/*
 * Extends BaseTabFragmentAdapter so pages can be added one at a time or all cleared, with
 * notifyDataSetChanged after each change.
 */
package com.dalrozo.attendance.ui.tool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalrozo.attendance.ui.common.BaseTabFragmentAdapter;

/**
 * ViewPager 的 Fragment 适配器，页面按添加顺序排列
 */
public class ViewPagerAdapter extends BaseTabFragmentAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 添加一页
     */
    public void addFragemnt(Fragment fragment) {
        // Pages go on the end, so a page's position is the number of pages added before it.
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * 清空所有页
     */
    public void clearFragments() {
        // A null list makes setFragments empty mFragments and notify the pager.
        setFragments(null);
    }
}
