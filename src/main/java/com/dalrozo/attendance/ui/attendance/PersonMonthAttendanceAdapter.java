/*
 * Binds one DailyBean to each row of the monthly list: its date, status and shift name, plus
 * divider lines chosen by the row's position. The status text is colored color_d0021b when the
 * type is "10" and color_black_1 otherwise. ViewHolder keeps a row's child views in the row's tag,
 * so findViewById runs once for each row view and not on every bind.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.PersonMonthAttendanceModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

/**
 * 个人每月考勤适配器
 */

class PersonMonthAttendanceAdapter extends BaseListAdapter<PersonMonthAttendanceModel.DailyBean> {

    PersonMonthAttendanceAdapter(Context mContext, @LayoutRes int resource) {
        super(mContext, resource);
    }

    @Override
    public void initConvertViewHolder(View convertView, int position) {
        ViewHolder holder = ViewHolder.getViewHolder(convertView);
        // The first row hides both lines, the last row shows both, and the rows between show only
        // the top line. A one-row list matches position 0 first, so its only row has no lines.
        if (position == 0) {
            holder.item_person_month_attendance_top_line.setVisibility(View.GONE);
            holder.item_person_month_attendance_bottom_line.setVisibility(View.GONE);
        } else if (position == getCount() - 1) {
            holder.item_person_month_attendance_top_line.setVisibility(View.VISIBLE);
            holder.item_person_month_attendance_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_person_month_attendance_top_line.setVisibility(View.VISIBLE);
            holder.item_person_month_attendance_bottom_line.setVisibility(View.GONE);
        }
        PersonMonthAttendanceModel.DailyBean item = getItem(position);
        holder.item_person_month_attendance_date.setText(item.date);
        // The type is compared as a string; any other value, null included, gets the black color.
        if (TextUtils.equals(item.type, "10")) {
            holder.item_person_month_attendance_status.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_d0021b));
        } else {
            holder.item_person_month_attendance_status.setTextColor(MainApplication.getApp().getResources().getColor(R.color.color_black_1));
        }
        holder.item_person_month_attendance_status.setText(item.status);
        holder.item_person_month_attendance_shifts_name.setText(item.shiftName);
    }


    static class ViewHolder {
        private View item_person_month_attendance_top_line;
        private TextView item_person_month_attendance_date;
        private TextView item_person_month_attendance_status;
        private TextView item_person_month_attendance_shifts_name;
        private View item_person_month_attendance_bottom_line;


        private ViewHolder(View convertView) {
            item_person_month_attendance_top_line = convertView.findViewById(R.id.item_person_month_attendance_top_line);
            item_person_month_attendance_date = (TextView) convertView.findViewById(R.id.item_person_month_attendance_date);
            item_person_month_attendance_status = (TextView) convertView.findViewById(R.id.item_person_month_attendance_status);
            item_person_month_attendance_shifts_name = (TextView) convertView.findViewById(R.id.item_person_month_attendance_shifts_name);
            item_person_month_attendance_bottom_line = convertView.findViewById(R.id.item_person_month_attendance_bottom_line);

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
