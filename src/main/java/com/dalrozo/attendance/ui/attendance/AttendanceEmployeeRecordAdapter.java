/*
 * Binds each attendance record row: it writes the record's date text and switches divider lines by
 * position. The first row shows the outer top line instead of the inner one, and only the last row
 * shows a bottom line.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.AttendanceEmployeeRecordListModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class AttendanceEmployeeRecordAdapter extends BaseListAdapter<AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListBean> {

    AttendanceEmployeeRecordAdapter(Context mContext, @LayoutRes int... resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        // Views are recycled, so each visibility is set on both branches; otherwise a line left
        // from a previous position would stay.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        if (position == 0) {
            //第一条数据显示外面的线
            holder.attendance_record_top_all_line.setVisibility(View.VISIBLE);
            holder.attendance_record_top_line.setVisibility(View.GONE);
        } else {
            holder.attendance_record_top_all_line.setVisibility(View.GONE);
            holder.attendance_record_top_line.setVisibility(View.VISIBLE);
        }

        // In a one-row list, position 0 is both first and last, so that row gets the outer top
        // line and the bottom line.
        if (position == getCount() - 1) {
            //最后一条数据显示下面的线
            holder.attendance_record_bottom_line.setVisibility(View.VISIBLE);
        }else {
            holder.attendance_record_bottom_line.setVisibility(View.GONE);
        }

        holder.attendance_record_time.setText(((AttendanceEmployeeRecordListModel.AttendanceEmployeeRecordListBean) getItem(position)).date);
    }

    static class ViewHolder {
        private View attendance_record_top_all_line;
        private View attendance_record_top_line;
        private TextView attendance_record_time;
        private View attendance_record_bottom_line;

        private ViewHolder(View root) {
            attendance_record_top_all_line = root.findViewById(R.id.attendance_record_top_all_line);
            attendance_record_top_line = root.findViewById(R.id.attendance_record_top_line);
            attendance_record_time = (TextView) root.findViewById(R.id.attendance_record_time);
            attendance_record_bottom_line = root.findViewById(R.id.attendance_record_bottom_line);

        }

        /**
         * The holder is cached in the view's tag, so a recycled row skips the findViewById
         * lookups. The tag must not hold anything else, or the cast fails.
         */
        public static ViewHolder getViewHolder(View root) {
            ViewHolder holder = (ViewHolder) root.getTag();
            if (holder == null) {
                holder = new ViewHolder(root);
                root.setTag(holder);
            }

            return holder;
        }
    }
}
