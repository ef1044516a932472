/*
 * Binds employee attendance rows into a list. Each row's top and bottom connector lines depend on
 * its position, and the row shows name, department, description, an avatar and a watch marker.
 * BaseListAdapter holds the data and calls initConvertViewHolder for each row view. ViewHolder
 * caches the child views in the row view's tag, so the lookups happen once per recycled view.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.AttendanceEmployeeListModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

class AttendanceEmployeeAdapter extends BaseListAdapter<AttendanceEmployeeListModel.AttendanceEmployeeListBean> {

    /**
     * The layout resource ids go straight to BaseListAdapter; the activity passes a single layout.
     */
    AttendanceEmployeeAdapter(Context mContext, @LayoutRes int... resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);

        // Only the first row shows the full-width top line; every later row shows the short one
        // instead.
        if (position == 0) {
            viewHolder.item_team_attendance_trace_top_all_line.setVisibility(View.VISIBLE);
            viewHolder.item_team_attendance_trace_top_line.setVisibility(View.GONE);
        } else {
            viewHolder.item_team_attendance_trace_top_all_line.setVisibility(View.GONE);
            viewHolder.item_team_attendance_trace_top_line.setVisibility(View.VISIBLE);
        }

        // Only the last row, at position getCount() - 1, shows the bottom line. With a single row,
        // position 0 shows both the full top line and the bottom line.
        if (position < getCount() - 1) {
            viewHolder.item_team_attendance_trace_bottom_line.setVisibility(View.GONE);
        } else {
            viewHolder.item_team_attendance_trace_bottom_line.setVisibility(View.VISIBLE);
        }

        AttendanceEmployeeListModel.AttendanceEmployeeListBean item = getItem(position);
        viewHolder.item_team_attendance_trace_name.setText(item.name);
        viewHolder.item_team_attendance_trace_department.setText(item.deptName);
        viewHolder.item_team_attendance_trace_time.setText(item.describe);
        // Glide is given the application context, so the request is not tied to this screen's
        // lifecycle. The same default head icon is shown while loading and on error.
        Glide.with(MainApplication.getApp()).load(item.head).error(R.mipmap.icon_my_head_man).placeholder(R.mipmap.icon_my_head_man).centerCrop().into(viewHolder.item_team_attendance_trace_head);

        // The literal is on the left, so a null isWatched hides the marker instead of throwing.
        if("1".equals(item.isWatched)) {
            viewHolder.item_team_attendance_trace_status.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_team_attendance_trace_status.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        private View item_team_attendance_trace_top_all_line, item_team_attendance_trace_top_line;
        private CircleImageView item_team_attendance_trace_head;
        private TextView item_team_attendance_trace_name, item_team_attendance_trace_department, item_team_attendance_trace_time;
        private ImageView item_team_attendance_trace_status;
        private View item_team_attendance_trace_bottom_line;

        private ViewHolder(View convertView) {
            item_team_attendance_trace_top_all_line = convertView.findViewById(R.id.item_team_attendance_trace_top_all_line);
            item_team_attendance_trace_top_line = convertView.findViewById(R.id.item_team_attendance_trace_top_line);
            item_team_attendance_trace_head = (CircleImageView) convertView.findViewById(R.id.item_team_attendance_trace_head);
            item_team_attendance_trace_name = (TextView) convertView.findViewById(R.id.item_team_attendance_trace_name);
            item_team_attendance_trace_status = (ImageView) convertView.findViewById(R.id.item_team_attendance_trace_status);
            item_team_attendance_trace_department = (TextView) convertView.findViewById(R.id.item_team_attendance_trace_department);
            item_team_attendance_trace_time = (TextView) convertView.findViewById(R.id.item_team_attendance_trace_time);
            item_team_attendance_trace_bottom_line = convertView.findViewById(R.id.item_team_attendance_trace_bottom_line);
        }

        public static ViewHolder getViewHolder(View convertView) {
            // A fresh row view has no tag, so its views are looked up once and cached there. The
            // cast assumes nothing else stores a different object in the tag.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            return viewHolder;
        }
    }
}
