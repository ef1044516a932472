/*
 * Builds the rows of a leave list: each bean's two text lines go into time and department texts,
 * next to a fixed "view" label. Divider lines are switched by position so the list looks framed.
 * The first row shows a full-width top line instead of the short one, and only the last row shows
 * a bottom line. The row's views are found once per row through ViewHolder, cached in the row's
 * tag.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.PersonLeaveModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

class PersonLeaveAdapter extends BaseListAdapter<PersonLeaveModel.PersonLeaveBean> {

    PersonLeaveAdapter(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);
        // Every branch sets both lines' visibility because rows are recycled, so a row reused at
        // another position would otherwise keep the lines from its previous position.
        if (position == 0) {
            viewHolder.person_attendance_leave_top_all_line.setVisibility(View.VISIBLE);
            viewHolder.person_attendance_leave_top_line.setVisibility(View.GONE);
        } else {
            viewHolder.person_attendance_leave_top_all_line.setVisibility(View.GONE);
            viewHolder.person_attendance_leave_top_line.setVisibility(View.VISIBLE);
        }
        // With three items, positions 0 and 1 hide the bottom line and position 2 shows it. A
        // single item shows both the full top line and the bottom line.
        if (position < getCount() - 1) {
            viewHolder.person_attendance_leave_bottom_line.setVisibility(View.GONE);
        } else {
            viewHolder.person_attendance_leave_bottom_line.setVisibility(View.VISIBLE);
        }

        // The check label is always the same string, whatever the item.
        viewHolder.person_attendance_leave_check.setText(R.string.chakan);
        // textLine1 fills the time view and textLine2 fills the department view.
        viewHolder.person_attendance_leave_time.setText(getItem(position).textLine1);
        viewHolder.person_attendance_leave_department.setText(getItem(position).textLine2);

    }

    static class ViewHolder {
        private View person_attendance_leave_top_all_line;
        private View person_attendance_leave_top_line;

        private TextView person_attendance_leave_time;
        private TextView person_attendance_leave_department;

        private TextView person_attendance_leave_check;
        private View person_attendance_leave_bottom_line;

        private ViewHolder(View convertView) {
            person_attendance_leave_top_all_line = convertView.findViewById(R.id.person_attendance_leave_top_all_line);
            person_attendance_leave_top_line = convertView.findViewById(R.id.person_attendance_leave_top_line);

            person_attendance_leave_time = (TextView) convertView.findViewById(R.id.person_attendance_leave_time);
            person_attendance_leave_department = (TextView) convertView.findViewById(R.id.person_attendance_leave_department);

            person_attendance_leave_check = (TextView) convertView.findViewById(R.id.person_attendance_leave_check);
            person_attendance_leave_bottom_line = convertView.findViewById(R.id.person_attendance_leave_bottom_line);

        }

        /**
         * The first call for a row creates the holder and stores it as the row's tag. Later calls
         * cast the tag back, so the row's tag must hold only this holder.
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
