/*
 * Binds one PersonTraceBean to each row of the trace list: textLine1 and textLine2 in two text
 * views and a fixed label, with divider lines chosen by position. ViewHolder keeps the row's child
 * views in the row's tag, so each row view looks them up only once.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.PersonTraceModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

/**
 * 个人轨迹适配器
 */

class PersonTraceAdapter extends BaseListAdapter<PersonTraceModel.PersonTraceBean> {
    PersonTraceAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // The first row shows the full-width top line in place of the regular top line; every
        // later row shows the regular one.
        if (position == 0) {
            holder.person_attendance_trace_top_all_line.setVisibility(View.VISIBLE);
            holder.person_attendance_trace_top_line.setVisibility(View.GONE);
        } else {
            holder.person_attendance_trace_top_all_line.setVisibility(View.GONE);
            holder.person_attendance_trace_top_line.setVisibility(View.VISIBLE);
        }
        // Only the last row shows the bottom line, so a one-row list shows both the full top line
        // and the bottom line.
        if (position < getCount() - 1) {
            holder.person_attendance_trace_bottom_line.setVisibility(View.GONE);
        } else {
            holder.person_attendance_trace_bottom_line.setVisibility(View.VISIBLE);
        }
        // The label is the same for every row and is set again on each bind, since row views are
        // reused.
        holder.person_attendance_trace_check.setText(R.string.chakan);
        holder.person_attendance_trace_time.setText(getItem(position).textLine1);
        holder.person_attendance_trace_department.setText(getItem(position).textLine2);
    }


    static class ViewHolder {
        private View person_attendance_trace_top_all_line;
        private View person_attendance_trace_top_line;
        private TextView person_attendance_trace_time;
        private TextView person_attendance_trace_department;
        private TextView person_attendance_trace_check;
        private View person_attendance_trace_bottom_line;


        private ViewHolder(View convertView) {
            person_attendance_trace_top_all_line = convertView.findViewById(R.id.person_attendance_trace_top_all_line);
            person_attendance_trace_top_line = convertView.findViewById(R.id.person_attendance_trace_top_line);
            person_attendance_trace_time = (TextView) convertView.findViewById(R.id.person_attendance_trace_time);
            person_attendance_trace_department = (TextView) convertView.findViewById(R.id.person_attendance_trace_department);
            person_attendance_trace_check = (TextView) convertView.findViewById(R.id.person_attendance_trace_check);
            person_attendance_trace_bottom_line = convertView.findViewById(R.id.person_attendance_trace_bottom_line);

        }

        public static ViewHolder getViewHolder(View convertView) {
            // The row's tag is taken to be free for the holder; any other object stored there
            // would fail this cast.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

}
