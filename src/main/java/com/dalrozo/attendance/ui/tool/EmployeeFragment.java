/*
 * Builds the employee tools tab. It inflates the layout, shows either table row 3 alone or rows 1
 * and 2 according to the team-permission flag in PreferencesStore, and opens one of four
 * activities for each of seven tappable texts. The row choice is made when the view is created,
 * again each time the fragment is shown after being hidden, and again when the permission request
 * completes. init changes the rows only when the flag is false, so with permission the layout's
 * own visibility stands.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseFragment;

/**
 * 员工工具Fragment
 */
public class EmployeeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The root view is kept so onHiddenChanged and onGetPermissionCompleted can switch the rows
     * after creation.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_employee, container, false);
        init(mView);
        return mView;
    }

    private void init(View view) {
        if (!PreferencesStore.getInstance().getIsHasTeamPermission()) {
            view.findViewById(R.id.fragment_employee_tablerow3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_employee_tablerow1).setVisibility(View.GONE);
            view.findViewById(R.id.fragment_employee_tablerow2).setVisibility(View.GONE);
        }
        // All seven texts share this fragment as listener, and onClick tells them apart by view
        // id.
        view.findViewById(R.id.fragment_tools_tab_text1).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text2).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text3).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text4).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text5).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text6).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text7).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Pairs of ids share a target: text1 and text5 open StartTraceActivity, text3 and text6
        // open RankActivity, and text4 and text7 open AttendanceMachineActivity, while only text2
        // opens EmployeeLocationActivity. Any other id does nothing.
        switch (v.getId()) {
            case R.id.fragment_tools_tab_text1:
            case R.id.fragment_tools_tab_text5:
                startActivity(new Intent(getActivity(), StartTraceActivity.class));
                break;
            case R.id.fragment_tools_tab_text2:
                startActivity(new Intent(getActivity(), EmployeeLocationActivity.class));
                break;
            case R.id.fragment_tools_tab_text3:
            case R.id.fragment_tools_tab_text6:
                startActivity(new Intent(getContext(), RankActivity.class));
                break;
            case R.id.fragment_tools_tab_text4:
            case R.id.fragment_tools_tab_text7:
                startActivity(new Intent(getContext(), AttendanceMachineActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is read again only when the tab becomes visible, so a permission change made
        // while it was hidden shows on return. Both branches set all three rows.
        if (!hidden) {
            if (!PreferencesStore.getInstance().getIsHasTeamPermission()) {
                mView.findViewById(R.id.fragment_employee_tablerow3).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.fragment_employee_tablerow1).setVisibility(View.GONE);
                mView.findViewById(R.id.fragment_employee_tablerow2).setVisibility(View.GONE);
            } else {
                mView.findViewById(R.id.fragment_employee_tablerow3).setVisibility(View.GONE);
                mView.findViewById(R.id.fragment_employee_tablerow1).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.fragment_employee_tablerow2).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse result) {
        super.onGetPermissionCompleted(result);
        // Unlike init, both outcomes set all three rows, so rows shown earlier are hidden again
        // when permission is missing.
        if (!PreferencesStore.getInstance().getIsHasTeamPermission()) {
            mView.findViewById(R.id.fragment_employee_tablerow3).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.fragment_employee_tablerow1).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment_employee_tablerow2).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.fragment_employee_tablerow3).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment_employee_tablerow1).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.fragment_employee_tablerow2).setVisibility(View.VISIBLE);
        }
    }
}
