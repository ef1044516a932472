/*
 * Shows one shift of a person's attendance: the shift name as a title and, below it, one
 * PersonAttendanceShiftsView per entry in the bean's items. Each call to setPersonAttendanceData
 * rebuilds the list from scratch and hides the list area when there are no items.
 */
package com.dalrozo.attendance.ui.view.attendance;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.attendance.PersonAttendanceModel;

public class PersonAttendanceLayout  extends FrameLayout {

    private TextView item_person_attendance_title;
    private LinearLayout item_person_attendance_view_layout;

    public PersonAttendanceLayout(@NonNull Context context) {
        super(context);
        initLayout(context, null);
    }

    public PersonAttendanceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public PersonAttendanceLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_person_attendance_layout,this);
        item_person_attendance_title = (TextView)rootView.findViewById(R.id.item_person_attendance_title);
        item_person_attendance_view_layout = (LinearLayout)rootView.findViewById(R.id.item_person_attendance_view_layout);
    }


    public void setPersonAttendanceData(@NonNull PersonAttendanceModel.PersonAttendanceBean data) {

        item_person_attendance_title.setText(data.shiftName);

        // Clearing first keeps repeated binds from stacking old rows, and it runs before the empty
        // check so that an empty bean also leaves no stale rows.
        item_person_attendance_view_layout.removeAllViews();

        if(data.items == null || data.items.isEmpty()){
            item_person_attendance_view_layout.setVisibility(View.GONE);
            return;
        }
        item_person_attendance_view_layout.setVisibility(View.VISIBLE);
        for(PersonAttendanceModel.ItemsBean item:data.items){
            PersonAttendanceShiftsView mPersonAttendanceShiftsView = new PersonAttendanceShiftsView(getContext());
            item_person_attendance_view_layout.addView(mPersonAttendanceShiftsView);
            // A null item still leaves its just-added child in the list, unfilled, so the child
            // count always equals data.items.size(); three items with one null give three
            // children, two of them filled.
            if(item == null) continue;
            mPersonAttendanceShiftsView.setShiftsData(item);
        }
    }

}
