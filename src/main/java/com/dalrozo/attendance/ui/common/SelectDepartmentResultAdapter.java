/*
 * List adapter for chosen DepartmentBean rows. Each row shows the name, a formatted employee count
 * and a delete button, and the first rowCount positions also show a divider. A tap on delete first
 * notifies OnDeleteDepartmentListener with the row position. It then removes that item from the
 * base adapter's data and refreshes the list, so the listener still sees the item in place.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.common.DepartmentBean;

public class SelectDepartmentResultAdapter extends BaseListAdapter<DepartmentBean> {

    public interface OnDeleteDepartmentListener {
        void onDeleteDepartment(int position);
    }

    private OnDeleteDepartmentListener mOnDeleteDepartmentListener;

    /**
     * Positions below this value show the divider. With the default of 4, rows 0 to 3 show it and
     * rows from 4 on hide it.
     */
    private int rowCount = 4;

    /**
     * The resources argument is not used; the row layout is always the fixed one.
     */
    public SelectDepartmentResultAdapter(Context context, @LayoutRes int... resources) {
        super(context, R.layout.item_select_department_result_layout);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        SelectDepartmentResultAdapter.ViewHolder viewHolder = SelectDepartmentResultAdapter.ViewHolder.getViewHolder(convertView);
        if (position < rowCount) {
            viewHolder.item_select_department_result_divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_select_department_result_divider.setVisibility(View.GONE);
        }
        // The click reads the position from the button's tag, which each bind overwrites together
        // with the listener.
        viewHolder.item_select_department_result_delete.setTag(position);
        viewHolder.item_select_department_result_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (mOnDeleteDepartmentListener != null) {
                    mOnDeleteDepartmentListener.onDeleteDepartment(position);
                }
                deleteDepartment(position);
            }
        });
        DepartmentBean data = getItem(position);
        viewHolder.item_select_department_result_name.setText(data.name);
        // The count text comes from a format string filled with empTotalNum.
        viewHolder.item_select_department_result_count.setText(MainApplication.getApp().getResources().getString(R.string.canshuren, data.empTotalNum));
    }

    static class ViewHolder {
        public View item_select_department_result_divider;
        public ImageView item_select_department_result_head;
        public ImageView item_select_department_result_delete;
        public TextView item_select_department_result_name;
        public TextView item_select_department_result_count;

        private ViewHolder(View convertView) {
            item_select_department_result_divider = convertView.findViewById(R.id.item_select_department_result_divider);
            item_select_department_result_head = (ImageView) convertView.findViewById(R.id.item_select_department_result_head);
            item_select_department_result_delete = (ImageView) convertView.findViewById(R.id.item_select_department_result_delete);
            item_select_department_result_name = (TextView) convertView.findViewById(R.id.item_select_department_result_name);
            item_select_department_result_count = (TextView) convertView.findViewById(R.id.item_select_department_result_count);
        }

        /**
         * The holder is cached in the row view's tag, so findViewById runs only the first time a
         * view is bound.
         */
        public static SelectDepartmentResultAdapter.ViewHolder getViewHolder(View view) {
            SelectDepartmentResultAdapter.ViewHolder viewHolder = (SelectDepartmentResultAdapter.ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SelectDepartmentResultAdapter.ViewHolder(view);
                view.setTag(viewHolder);
            }
            return viewHolder;
        }
    }

    /**
     * Removing an item shifts later items down by one. notifyDataSetChanged rebinds the rows so
     * their delete tags get the new positions.
     */
    private void deleteDepartment(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void setOnDeleteDepartmentListener(OnDeleteDepartmentListener onDeleteDepartmentListener) {
        this.mOnDeleteDepartmentListener = onDeleteDepartmentListener;
    }
}
