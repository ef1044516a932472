/*
 * Binds team outing rows to a list item layout. Each row shows the person's name, department, a
 * text line, a watched-status icon and an avatar, plus divider lines chosen by the row's position.
 * BaseListAdapter calls initConvertViewHolder for each row it shows. The nested ViewHolder caches
 * the looked-up views in the row view's tag, so recycled rows skip the findViewById calls.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.TeamLeaveModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.bumptech.glide.Glide;

/**
 * 团队外出列表ListView
 */
class TeamLeaveAdapter extends BaseListAdapter<TeamLeaveModel.TeamLeaveBean> {

    TeamLeaveAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        // A recycled view reuses the holder stored in its tag; a new view gets a holder created
        // and attached.
        ViewHolder holder = ViewHolder.getViewHolder(convertView);

        // The first row shows top_all_line and hides top_line, and every later row does the
        // reverse, so exactly one of the two is visible per row.
        if (position == 0) {
            holder.item_team_attendance_leave_top_all_line.setVisibility(View.VISIBLE);
            holder.item_team_attendance_leave_top_line.setVisibility(View.GONE);
        } else {
            holder.item_team_attendance_leave_top_all_line.setVisibility(View.GONE);
            holder.item_team_attendance_leave_top_line.setVisibility(View.VISIBLE);
        }
        // Only the last row shows the bottom line: with 5 items, positions 0 to 3 hide it and
        // position 4 shows it. Both branches set visibility because a recycled view keeps whatever
        // the previous row set.
        if (position < getCount() - 1) {
            holder.item_team_attendance_leave_bottom_line.setVisibility(View.GONE);
        } else {
            holder.item_team_attendance_leave_bottom_line.setVisibility(View.VISIBLE);
        }

        TeamLeaveModel.TeamLeaveBean item = getItem(position);

        holder.item_team_attendance_leave_name.setText(item.userName);
        holder.item_team_attendance_leave_department.setText(item.deptName);
        holder.item_team_attendance_leave_time.setText(item.textLine1);
        // The status icon shows only when isWatched is exactly the string "1". Null or any other
        // value hides it, and putting the constant first keeps a null isWatched from throwing.
        if ("1".equals(item.isWatched)) {
            holder.item_team_attendance_leave_status.setVisibility(View.VISIBLE);
        } else {
            holder.item_team_attendance_leave_status.setVisibility(View.GONE);
        }

        // Glide is given the application context, so the load is not tied to the adapter's
        // context. The same default head image is used while loading and when loading fails, and
        // the result is center-cropped into the view.
        Glide.with(MainApplication.getApp())
                .load(item.userHead)
                .error(R.mipmap.icon_my_head_man)
                .placeholder(R.mipmap.icon_my_head_man)
                .centerCrop()
                .into(holder.item_team_attendance_leave_head);
    }

    static class ViewHolder {
        private View item_team_attendance_leave_top_all_line;
        private View item_team_attendance_leave_top_line;
        private View item_team_attendance_leave_bottom_line;
        private ImageView item_team_attendance_leave_head;
        private TextView item_team_attendance_leave_name;
        private ImageView item_team_attendance_leave_status;
        private TextView item_team_attendance_leave_department;
        private TextView item_team_attendance_leave_time;

        private ViewHolder(View convertView) {
            item_team_attendance_leave_top_all_line = convertView.findViewById(R.id.item_team_attendance_leave_top_all_line);
            item_team_attendance_leave_top_line = convertView.findViewById(R.id.item_team_attendance_leave_top_line);
            item_team_attendance_leave_head = (ImageView) convertView.findViewById(R.id.item_team_attendance_leave_head);
            item_team_attendance_leave_name = (TextView) convertView.findViewById(R.id.item_team_attendance_leave_name);
            item_team_attendance_leave_status = (ImageView) convertView.findViewById(R.id.item_team_attendance_leave_status);
            item_team_attendance_leave_department = (TextView) convertView.findViewById(R.id.item_team_attendance_leave_department);
            item_team_attendance_leave_time = (TextView) convertView.findViewById(R.id.item_team_attendance_leave_time);
            item_team_attendance_leave_bottom_line = convertView.findViewById(R.id.item_team_attendance_leave_bottom_line);
        }

        /**
         * The tag must be either unset or a holder of this class; any other tag object would fail
         * the cast.
         */
        public static ViewHolder getViewHolder(View convertView) {
            TeamLeaveAdapter.ViewHolder holder = (TeamLeaveAdapter.ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new TeamLeaveAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
