/*
 * A pager adapter that splits employee beans into pages, each page a four-column grid with its own
 * `EmployeeLocationAdapter`. The page lists live in `data`. Adapters are kept in a SparseArray by
 * page position, so `setEffectiveIds` and `setCheck` can reach the grid of one page. Grid clicks
 * come back as the clicked bean plus its position within the page. `getItemPosition` makes any
 * data change rebuild all live pages.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.tools.TracingEmployeeModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

class EmployeeLocationViewPagerAdapter extends PagerAdapter {
    /**
     * Filled in `instantiateItem` and never cleared in `destroyItem`. The entry for a page is
     * replaced each time that page is built again.
     */
    private SparseArray<EmployeeLocationAdapter> mAdapters = new SparseArray<>();
    private List<List<TracingEmployeeModel.TracingEmployeeBean>> data = new ArrayList<>();
    private OnEmployeeClickListener mOnEmployeeClickListener;

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LogKit.e("devtester", "EmployeeLocationViewPagerAdapter instantiateItem");
        LogKit.e("devtester", "EmployeeLocationViewPagerAdapter position = " + position);
        final Context context = container.getContext();
        // Inflated without attaching, then added to the container by hand further down in this
        // method.
        View view = LayoutInflater.from(context).inflate(R.layout.item_employee_location_grid_view_layout, container, false);
        GridView item_employ_location_grid_view = (GridView) view.findViewById(R.id.item_employ_location_grid_view);
        item_employ_location_grid_view.setNumColumns(4);
        item_employ_location_grid_view.setVerticalScrollBarEnabled(false);
        EmployeeLocationAdapter mEmployeeLocationAdapter = new EmployeeLocationAdapter(context, R.layout.item_employee_location_layout);
        // Each page gets the bean list held at its own index in `data`.
        mEmployeeLocationAdapter.setData(data.get(position));
        item_employ_location_grid_view.setAdapter(mEmployeeLocationAdapter);
        mAdapters.put(position, mEmployeeLocationAdapter);
        mEmployeeLocationAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int mPosition) {
                if(mOnEmployeeClickListener != null)
                    mOnEmployeeClickListener.onEmployeeClick(mAdapters.get(position).getItem(mPosition), mPosition);
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on `notifyDataSetChanged`.
        // The new page lists in `setData` and `resetData` depend on this.
        return POSITION_NONE;
    }

    public List<TracingEmployeeModel.TracingEmployeeBean> getItem(int position) {
        return data.get(position);
    }

    /**
     * When `isAdd` is true the pages are appended, otherwise they replace the current ones. For
     * example, 2 pages plus `setData(threePages, true)` gives 5 pages.
     */
    public void setData(List<List<TracingEmployeeModel.TracingEmployeeBean>> data, boolean isAdd) {
        if(!isAdd) this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Touches only the grid adapter of `curPage`, so that page must have been built already.
     */
    void setEffectiveIds(List<String> ids, int curPage) {
        mAdapters.get(curPage).setEffectiveIds(ids);
    }

    void resetData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * As with `setEffectiveIds`, only the grid of `curPage` changes selection.
     */
    void setCheck(String id, int curPage) {
        mAdapters.get(curPage).setCheck(id);
    }

    void setOnEmployeeClickListener(OnEmployeeClickListener mOnEmployeeClickListener) {
        this.mOnEmployeeClickListener = mOnEmployeeClickListener;
    }

    interface OnEmployeeClickListener {
        void onEmployeeClick(TracingEmployeeModel.TracingEmployeeBean employee, int position);
    }
}
