/*
 * Adapter for a list that compares departments: each row shows a department name, one monthly
 * figure and a delete button, and the last row also carries an add button. The monthly figure
 * comes from the middle entry of the department's monthly list, and currentIndex chooses whether
 * that entry's average-work-time text or its normal-rate text is shown. max caps the list: when
 * the row count equals max, the add button turns grey and stops responding. Add and delete taps
 * are passed to listeners set by the owner, while remove(int) drops the first entry with a
 * matching deptId and redraws.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.DepartmentCompareModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class DepartmentCompareAdapter extends BaseListAdapter<DepartmentCompareModel.DeptsBean> {

    /**
     * 0 shows the average-work-time text, and any other value shows the normal-rate text. It is
     * changed only through setCurrentIndex.
     */
    private int currentIndex = 0;
    /**
     * Row count at which the add button is disabled. It stays 0 until setMax is called, and
     * setting it does not redraw the list.
     */
    private int max = 0;

    DepartmentCompareAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        // Views are recycled, so every branch below sets both the add button's background and its
        // listener; otherwise a reused row could keep state from an earlier position.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // Only the last row shows the add button. When the list already holds max items it is
        // drawn with the grey drawable and any earlier click listener is removed.
        if (getCount() -1 == position) {
            holder.item_department_compare_add_layout.setVisibility(View.VISIBLE);
            if (getCount() == max) {

                holder.item_department_compare_add.setBackground(MainApplication.getApp().getResources().getDrawable(R.drawable.shape_rectangle_no_border_d9d9d9));
                holder.item_department_compare_add.setOnClickListener(null);
            } else {

                holder.item_department_compare_add.setBackground(MainApplication.getApp().getResources().getDrawable(R.drawable.selector_rectangle_noborder_5a8ff0_3c73d7));
                // The shared listener reads the position back from the tag instead of capturing
                // it.
                holder.item_department_compare_add.setTag(position);
                holder.item_department_compare_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a row at index max - 1 are ignored; any other position is
                        // forwarded to the add listener when one is set.
                        int tag = (int) v.getTag();
                        if (max - 1 == tag) {  // 最后一个 禁止点击

                        } else {
                            if (mOnAddDepartmentClickListener != null) {
                                mOnAddDepartmentClickListener.onAddDepartmentClick();
                            }
                        }
                    }
                });
            }
        } else {
            holder.item_department_compare_add_layout.setVisibility(View.GONE);
        }

        DepartmentCompareModel.DeptsBean item = getItem(position);

        holder.item_department_compare_department_name.setText(item.deptName);

        if (item.monthly != null && !item.monthly.isEmpty()) {
            // Picks the middle entry. For example, a size of 3 gives index 1 and a size of 4 gives
            // index 2; a null or empty list leaves the text blank.
            int i = item.monthly.size() / 2;
            if (currentIndex == 0) {
                holder.item_department_compare_content.setText(item.monthly.get(i).avgWorkTimeTxt);
            } else {
                holder.item_department_compare_content.setText(item.monthly.get(i).normalRateTxt);
            }
        } else {
            holder.item_department_compare_content.setText("");
        }

        // The delete listener receives the adapter position, not the deptId. remove(int), by
        // contrast, matches on deptId, so the caller must translate between the two.
        holder.item_department_compare_delete.setTag(position);
        holder.item_department_compare_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteDepartmentClickListener != null) {
                    mOnDeleteDepartmentClickListener.onDeleteDepartmentClick((Integer) v.getTag());
                }
            }
        });
    }

    void setCurrentIndex(int index) {
        // The list is redrawn only when the index actually changes.
        if (currentIndex != index) {
            currentIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first entry whose deptId equals the argument. The break right after
     * mData.remove keeps the loop from indexing past the shortened list. If nothing matches, the
     * list still redraws; if the list is empty, nothing happens.
     */
    public void remove(int remove) {
        if (!mData.isEmpty()) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                DepartmentCompareModel.DeptsBean deptsBean = mData.get(i);
                if (deptsBean.deptId == remove) {
                    mData.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setMax(int max) {
        this.max = max;
    }

    private OnAddDepartmentClickListener mOnAddDepartmentClickListener;

    void setOnAddDepartmentClickListener(OnAddDepartmentClickListener onAddDepartmentClickListener) {
        mOnAddDepartmentClickListener = onAddDepartmentClickListener;
    }

    private OnDeleteDepartmentClickListener mOnDeleteDepartmentClickListener;

    void setOnDeleteDepartmentClickListener(OnDeleteDepartmentClickListener onDeleteDepartmentClickListener) {
        mOnDeleteDepartmentClickListener = onDeleteDepartmentClickListener;
    }

    interface OnAddDepartmentClickListener {
        void onAddDepartmentClick();
    }

    interface OnDeleteDepartmentClickListener {
        void onDeleteDepartmentClick(int position);
    }

    static class ViewHolder {
        private TextView item_department_compare_department_name;
        private TextView item_department_compare_content;
        private View item_department_compare_add_layout;
        private TextView item_department_compare_delete;
        private TextView item_department_compare_add;

        private ViewHolder(View convertView) {
            item_department_compare_department_name = convertView.findViewById(R.id.item_department_compare_department_name);
            item_department_compare_content = convertView.findViewById(R.id.item_department_compare_content);
            item_department_compare_add_layout = convertView.findViewById(R.id.item_department_compare_add_layout);
            item_department_compare_delete = convertView.findViewById(R.id.item_department_compare_delete);
            item_department_compare_add = convertView.findViewById(R.id.item_department_compare_add);
        }

        /**
         * The holder is cached in the row view's tag, so view lookups happen once per inflated
         * view. The tag must be null or a ViewHolder, or the cast fails.
         */
        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

}
