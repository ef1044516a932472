/*
 * Binds attendance machine beans to item_attendance_machine rows. initConvertViewHolder takes a
 * cached view holder from the row's tag. It sets the divider lines from the row's position, then
 * the icon, status colour, admin marker, title, description and status text from the bean. Each
 * view's state is set in both branches because rows are recycled and would otherwise keep the
 * previous item's state.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.AttendanceMachineModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class AttendanceMachineAdapter extends BaseListAdapter<AttendanceMachineModel.AttendanceMachineBean> {

    AttendanceMachineAdapter(Context context) {
        super(context, R.layout.item_attendance_machine);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        AttendanceMachineViewHolder holder = AttendanceMachineViewHolder.getAttendanceMachineAdapter(convertView);
        // Only the first row shows the full-width top line, and other rows show the partial one.
        // With three rows, row 0 gets the full line and rows 1 and 2 get the partial line.
        if (position == 0) {
            holder.item_attendance_machine_top_line.setVisibility(View.VISIBLE);
            holder.item_attendance_machine_top_part_line.setVisibility(View.GONE);
        } else {
            holder.item_attendance_machine_top_line.setVisibility(View.GONE);
            holder.item_attendance_machine_top_part_line.setVisibility(View.VISIBLE);
        }

        // Only the last row shows the bottom line. A single-row list shows both the full top line
        // and the bottom line.
        if (position == getCount() - 1) {
            holder.item_attendance_machine_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_attendance_machine_bottom_line.setVisibility(View.GONE);
        }
        AttendanceMachineModel.AttendanceMachineBean attendanceMachineBean = getItem(position);
        // Error machines get the error icon and red status text, and others get the normal icon
        // and color_black_2. Colours are read from the application's resources, not from the
        // adapter's context.
        if (attendanceMachineBean.isError()) {
            holder.item_attendance_machine_image.setImageResource(R.mipmap.icon_attendance_machine_error);
            holder.item_attendance_machine_status_text.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_red));
        } else {
            holder.item_attendance_machine_image.setImageResource(R.mipmap.icon_attendance_machine_normal);
            holder.item_attendance_machine_status_text.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_2));
        }

        if (attendanceMachineBean.isAdmin()) {
            holder.item_attendance_machine_host_text.setVisibility(View.VISIBLE);
        } else {
            holder.item_attendance_machine_host_text.setVisibility(View.GONE);
        }

        holder.item_attendance_machine_title_text.setText(attendanceMachineBean.name);
        // TextUtils.isEmpty is true for both null and "", so either one hides the description line
        // instead of leaving a blank gap.
        if (TextUtils.isEmpty(attendanceMachineBean.describe)) {
            holder.item_attendance_machine_desc_text.setVisibility(View.GONE);
        } else {
            holder.item_attendance_machine_desc_text.setVisibility(View.VISIBLE);
            holder.item_attendance_machine_desc_text.setText(attendanceMachineBean.describe);
        }
        holder.item_attendance_machine_status_text.setText(attendanceMachineBean.statusText);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    static class AttendanceMachineViewHolder {
        public View item_attendance_machine_top_line;
        public View item_attendance_machine_top_part_line;
        public ImageView item_attendance_machine_image;
        public TextView item_attendance_machine_title_text;
        public TextView item_attendance_machine_status_text;
        public TextView item_attendance_machine_desc_text;
        public TextView item_attendance_machine_host_text;
        public View item_attendance_machine_bottom_line;

        private AttendanceMachineViewHolder(View convertView) {
            item_attendance_machine_top_line = convertView.findViewById(R.id.item_attendance_machine_top_line);
            item_attendance_machine_top_part_line = convertView.findViewById(R.id.item_attendance_machine_top_part_line);
            item_attendance_machine_image = (ImageView) convertView.findViewById(R.id.item_attendance_machine_image);
            item_attendance_machine_title_text = (TextView) convertView.findViewById(R.id.item_attendance_machine_title_text);
            item_attendance_machine_status_text = (TextView) convertView.findViewById(R.id.item_attendance_machine_status_text);
            item_attendance_machine_desc_text = (TextView) convertView.findViewById(R.id.item_attendance_machine_desc_text);
            item_attendance_machine_host_text = (TextView) convertView.findViewById(R.id.item_attendance_machine_host_text);
            item_attendance_machine_bottom_line = convertView.findViewById(R.id.item_attendance_machine_bottom_line);
        }

        /**
         * Returns the holder stored in the view's tag, creating and storing one on first use. This
         * relies on nothing else using the tag of these row views.
         */
        public static AttendanceMachineViewHolder getAttendanceMachineAdapter(View convertView) {
            AttendanceMachineViewHolder holder = (AttendanceMachineViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new AttendanceMachineViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
