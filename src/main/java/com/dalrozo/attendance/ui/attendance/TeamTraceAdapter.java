/*
 * Binds team trace-exception rows to a list item layout, showing name, department, a text line, a
 * watched-status icon and an avatar, plus divider lines chosen by position. BaseListAdapter calls
 * initConvertViewHolder per row. The nested ViewHolder keeps the found views in the row's tag, so
 * recycled rows reuse them instead of searching the layout again.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.TeamTraceModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

/**
 * 团队轨迹异常列表ListView
 */
class TeamTraceAdapter extends BaseListAdapter<TeamTraceModel.TeamTraceBean> {
    TeamTraceAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        // The holder comes from the view's tag when the view is recycled and is created and stored
        // on first use.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // Row 0 shows top_all_line and every other row shows top_line; setting both views in each
        // branch clears what a recycled view kept from its previous position.
        if (position == 0) {
            holder.item_team_attendance_trace_top_all_line.setVisibility(View.VISIBLE);
            holder.item_team_attendance_trace_top_line.setVisibility(View.GONE);
        } else {
            holder.item_team_attendance_trace_top_all_line.setVisibility(View.GONE);
            holder.item_team_attendance_trace_top_line.setVisibility(View.VISIBLE);
        }
        // The bottom line appears on the last row only: with 3 items, positions 0 and 1 hide it
        // and position 2 shows it.
        if (position < getCount() - 1) {
            holder.item_team_attendance_trace_bottom_line.setVisibility(View.GONE);
        } else {
            holder.item_team_attendance_trace_bottom_line.setVisibility(View.VISIBLE);
        }

        TeamTraceModel.TeamTraceBean item = getItem(position);
        holder.item_team_attendance_trace_name.setText(item.userName);
        holder.item_team_attendance_trace_department.setText(item.deptName);
        holder.item_team_attendance_trace_time.setText(item.textLine1);
        // The status icon is visible only for the exact string "1"; a null isWatched is handled by
        // calling equals on the constant.
        if ("1".equals(item.isWatched)) {
            holder.item_team_attendance_trace_status.setVisibility(View.VISIBLE);
        } else {
            holder.item_team_attendance_trace_status.setVisibility(View.GONE);
        }

        // The load uses the application context, shows the default head image both as placeholder
        // and on error, and center-crops into the circular head view.
        Glide.with(MainApplication.getApp())
                .load(item.userHead)
                .error(R.mipmap.icon_my_head_man)
                .placeholder(R.mipmap.icon_my_head_man)
                .centerCrop()
                .into(holder.item_team_attendance_trace_head);

    }

    static class ViewHolder {
        private View item_team_attendance_trace_top_all_line;
        private View item_team_attendance_trace_top_line;
        private View item_team_attendance_trace_bottom_line;
        /**
         * The avatar is cast to CircleImageView, so the layout's head view must be of that type,
         * or the cast in the constructor fails.
         */
        private CircleImageView item_team_attendance_trace_head;
        private TextView item_team_attendance_trace_name;
        private ImageView item_team_attendance_trace_status;
        private TextView item_team_attendance_trace_department;
        private TextView item_team_attendance_trace_time;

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

        /**
         * Every tag on a row view is read as a ViewHolder of this class, so nothing else may set
         * the tag on these rows.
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
