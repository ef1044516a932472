package com.dalrozo.attendance.ui.view.attendance;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The two pages of DoSignLayout: page 0 the DoSignOperatorView, page 1 the DoSignResultView. Both
 * views are created once here, so the layout can wire them before the pager shows them.
 */
public class DoSignLayoutAdapter extends PagerAdapter {

    private DoSignOperatorView mDoSignOperatorView;
    private DoSignResultView mDoSignResultView;

    public DoSignLayoutAdapter(Context context) {
        mDoSignOperatorView = new DoSignOperatorView(context);
        mDoSignResultView = new DoSignResultView(context);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = position == 0 ? mDoSignOperatorView : mDoSignResultView;
        container.addView(page, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view itself is kept; instantiateItem adds the same one again.
        container.removeView((View) object);
    }

    public DoSignOperatorView getmDoSignOperatorView() {
        return mDoSignOperatorView;
    }

    public DoSignResultView getmDoSignResultView() {
        return mDoSignResultView;
    }
}
