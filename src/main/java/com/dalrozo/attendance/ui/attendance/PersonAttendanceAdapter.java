/*
 * Binds each PersonAttendanceBean to one PersonAttendanceLayout inside a recycled list row, and
 * the layout draws the whole record. The row's views are found once per row through ViewHolder,
 * which stores itself in the row's tag. The adapter keeps a machine-click listener and a
 * compensate listener, but no method shown here calls either of them.
 */
package com.dalrozo.attendance.ui.attendance;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.view.attendance.PersonAttendanceLayout;

class PersonAttendanceAdapter extends BaseListAdapter<PersonAttendanceModel.PersonAttendanceBean> {
    private OnMachineClickListener mOnMachineClickListener;
    private OnCompensateListener mOnCompensateListener;

    PersonAttendanceAdapter(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initConvertViewHolder(View convertView, final int position) {
        // Reuses the holder cached in the row's tag, so findViewById runs only on a row's first
        // bind.
        ViewHolder viewHolder = ViewHolder.getViewHolder(convertView);
        PersonAttendanceModel.PersonAttendanceBean personAttendanceBean = getItem(position);

        // All per-record drawing is handed to PersonAttendanceLayout.
        viewHolder.person_attendance_attendance_sign_layout.setPersonAttendanceData(personAttendanceBean);

    }

    void setOnMachineClickListener(OnMachineClickListener onMachineClickListener) {
        this.mOnMachineClickListener = onMachineClickListener;
    }

    void setOnCompensateListener(OnCompensateListener onCompensateListener) {
        this.mOnCompensateListener = onCompensateListener;
    }

    interface OnMachineClickListener {
        void onMachineClick(String dakaTime);
    }

    interface OnCompensateListener {
        void onMachineClick(int position, boolean compensate);
    }

    static class ViewHolder {
        private PersonAttendanceLayout person_attendance_attendance_sign_layout;

        private ViewHolder(View convertView) {
            person_attendance_attendance_sign_layout = (PersonAttendanceLayout) convertView.findViewById(R.id.person_attendance_attendance_sign_layout);
        }

        /**
         * The first call for a row creates the holder and stores it as the row's tag. Later calls
         * just cast the tag back, so the row's tag must not be used for anything else.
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
