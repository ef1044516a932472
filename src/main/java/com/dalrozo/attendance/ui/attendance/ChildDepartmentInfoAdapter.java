/*
 * Lists child departments in a RecyclerView, showing each one's name and deptPNum value. The
 * adapter keeps its own list: setData replaces its contents and resetData empties it, and both
 * trigger a full rebind. A tap on a row's content line reports that row's position to an optional
 * click listener.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.DepartmentMonthAttendanceModel;

import java.util.ArrayList;
import java.util.List;

class ChildDepartmentInfoAdapter extends RecyclerView.Adapter<ChildDepartmentInfoAdapter.ViewHolder> {

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
    private OnItemClickListener mOnItemClickListener;
    /**
     * setData copies the entries into this list, so later adds or removes on the caller's list do
     * not change what is shown. Passing null to setData throws from addAll.
     */
    private List<DepartmentMonthAttendanceModel.DeptChildrenBean> data = new ArrayList<>();

    private LayoutInflater inflater;

    ChildDepartmentInfoAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<DepartmentMonthAttendanceModel.DeptChildrenBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void resetData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.item_department_month_attendance_child_department_layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The last row hides its end divider; with 3 rows, position 2 hides it while positions 0
        // and 1 show it. Both branches set visibility because rows are recycled.
        if (position == getItemCount() - 1) {
            holder.item_department_month_attendance_department_end_line.setVisibility(View.GONE);
        } else {
            holder.item_department_month_attendance_department_end_line.setVisibility(View.VISIBLE);
        }
        DepartmentMonthAttendanceModel.DeptChildrenBean _data = getItem(position);
        holder.item_department_month_attendance_department_name.setText(_data.deptName);
        holder.item_department_month_attendance_department_month.setText(_data.deptPNum);

        // The bound position is kept in the view's tag and read back on click, so the listener
        // gets the position of the row's latest bind. A new click listener replaces the old one on
        // every bind.
        holder.item_department_month_attendance_department_content_line.setTag(position);
        holder.item_department_month_attendance_department_content_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener has been set.
                if (mOnItemClickListener != null){
                    int position = (int) v.getTag();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Indexes straight into the list, so a position outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public DepartmentMonthAttendanceModel.DeptChildrenBean getItem(int position) {
        return data.get(position);
    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_department_month_attendance_department_content_line;
        private TextView item_department_month_attendance_department_name;
        private TextView item_department_month_attendance_department_month;
        private View item_department_month_attendance_department_end_line;

        public ViewHolder(View itemView) {
            super(itemView);

            item_department_month_attendance_department_content_line = (LinearLayout) itemView.findViewById(R.id.item_department_month_attendance_department_content_line);
            item_department_month_attendance_department_name = (TextView) itemView.findViewById(R.id.item_department_month_attendance_department_name);
            item_department_month_attendance_department_month = (TextView) itemView.findViewById(R.id.item_department_month_attendance_department_month);
            item_department_month_attendance_department_end_line = itemView.findViewById(R.id.item_department_month_attendance_department_end_line);
        }
    }
}
