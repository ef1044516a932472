/*
 * Shows a list of employees followed by one "add" entry, marked by id -1, which is drawn with a
 * different layout. Employee rows show name, department and a head image loaded with Glide, plus a
 * delete icon. setData puts new employees at the front, ahead of whatever is already in the list.
 * getData returns a copy without the last element, and clear resets the list to a single add
 * entry. Taps on the add cell go to an optional listener. Taps on the delete icon go to a separate
 * optional listener, and then the adapter removes the row itself.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LocationNotifyAdapter extends BaseListAdapter<EmployeeBean> {

    private OnDeleteEmployeeListener mOnDeleteEmployeeListener;
    private OnAddEmployeeListener mOnAddEmployeeListener;
    /**
     * Positions below this value show a divider and the rest hide it.
     */
    private int rowCount = 4;

    public LocationNotifyAdapter(Context mContext) {
        super(mContext, R.layout.item_location_notify_layout, R.layout.item_location_notify_add_layout);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        EmployeeBean bean = getItem(position);
        // Type 1 is the add entry, as decided by getItemViewType from the id of -1.
        if (getItemViewType(position) == 1) {
            // With rowCount 4, positions 0 to 3 show the divider and positions from 4 on hide it.
            // Recycled views can come from either case, so both branches set the visibility
            // explicitly.
            if (position < rowCount) {
                convertView.findViewById(R.id.item_location_notify_add_divider).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.item_location_notify_add_divider).setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding is still
                    // called.
                    if (mOnAddEmployeeListener != null) {
                        mOnAddEmployeeListener.onAddEmployee();
                    }
                }
            });
        } else {
            // Reuses the holder cached in the view's tag, so the findViewById lookups run once per
            // view.
            final ViewHolder holder = ViewHolder.getViewHolder(convertView);

            if (position < rowCount) {
                holder.item_location_notify_divider.setVisibility(View.VISIBLE);
            } else {
                holder.item_location_notify_divider.setVisibility(View.GONE);
            }

            holder.item_location_notify_name.setText(bean.name);

            holder.item_location_notify_dept.setText(bean.deptName);

            Glide.with(MainApplication.getApp())
                    .load(bean.head)
                    .error(R.mipmap.icon_my_head_man)
                    .placeholder(R.mipmap.icon_my_head_man)
                    .centerCrop()
                    .into(holder.item_location_notify_head);

            // The click handler reads the row index back from this tag, so it always matches the
            // latest binding of a recycled view.
            holder.item_location_notify_delete.setTag(position);
            holder.item_location_notify_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();

                    // The listener runs before the removal, so during the callback the position
                    // still indexes the employee being deleted.
                    if (mOnDeleteEmployeeListener != null) {
                        mOnDeleteEmployeeListener.onDeleteEmployee(position);
                    }

                    deleteEmployee(position);
                }
            });
        }
    }

    /**
     * Replaces every entry with the single given bean. Pass one with id -1 so it renders as the
     * add cell.
     */
    public void clear(EmployeeBean addBean) {
        mData.clear();
        mData.add(addBean);
        notifyDataSetChanged();
    }

    /**
     * Removes by index and redraws. An index outside the list throws IndexOutOfBoundsException.
     */
    public void deleteEmployee(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Copies mData and drops its final element. For example, [A, B, add] yields [A, B]. The result
     * is a new list, so editing it leaves the adapter unchanged.
     */
    public List<EmployeeBean> getData() {
        List<EmployeeBean> employeeBeen = new ArrayList<>();
        employeeBeen.addAll(mData);
        employeeBeen.remove(mData.size() - 1);
        return employeeBeen;
    }

    @Override
    public void setData(List<EmployeeBean> data, boolean isAdd) {
        if (!isAdd) {
            mData.clear();
        }

        mData.addAll(0, data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        EmployeeBean bean = mData.get(position);
        return bean.id == -1 ? 1 : 0;
    }

    /**
     * Holds the child views of an employee row. It is stored as the row's tag by getViewHolder.
     */
    static class ViewHolder {
        private View item_location_notify_divider;
        private CircleImageView item_location_notify_head;
        private ImageView item_location_notify_delete;
        private TextView item_location_notify_name;
        private TextView item_location_notify_dept;

        private ViewHolder(View convertView) {
            item_location_notify_divider = convertView.findViewById(R.id.item_location_notify_divider);
            item_location_notify_head = (CircleImageView) convertView.findViewById(R.id.item_location_notify_head);
            item_location_notify_delete = (ImageView) convertView.findViewById(R.id.item_location_notify_delete);
            item_location_notify_name = (TextView) convertView.findViewById(R.id.item_location_notify_name);
            item_location_notify_dept = (TextView) convertView.findViewById(R.id.item_location_notify_dept);
        }

        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    public void setOnAddEmployeeListener(OnAddEmployeeListener mOnAddEmployeeListener) {
        this.mOnAddEmployeeListener = mOnAddEmployeeListener;
    }

    public interface OnAddEmployeeListener {
        void onAddEmployee();
    }

    public void setOnDeleteEmployeeListener(OnDeleteEmployeeListener mOnDeleteEmployeeListener) {
        this.mOnDeleteEmployeeListener = mOnDeleteEmployeeListener;
    }

    public interface OnDeleteEmployeeListener {
        void onDeleteEmployee(int position);
    }
}
