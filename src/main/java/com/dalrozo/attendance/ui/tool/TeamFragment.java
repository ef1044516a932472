/*
 * Fragment with three tappable entries, each opening another Activity: finding employees, the
 * special-attention list and warning-rule messages. It inflates fragment_team, registers itself as
 * the click listener for all three in init, and onClick picks the target screen by view id.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseFragment;

/**
 * 团队工具Fragment（有团队权限时显示）
 */
public class TeamFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        view.findViewById(R.id.fragment_tools_tab_text1).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text2).setOnClickListener(this);
        view.findViewById(R.id.fragment_tools_tab_text3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id not listed does nothing. Switching on R ids needs them to be constants, which they
        // are in an app module but not in a library module.
        switch (v.getId()) {
            case R.id.fragment_tools_tab_text1://点击查找员工
                startActivity(new Intent(getActivity(), FindEmployeeActivity.class));
                break;
            case R.id.fragment_tools_tab_text2://点击特别关注
                startActivity(new Intent(getActivity(), SpecialActivity.class));
                break;
            case R.id.fragment_tools_tab_text3://点击预警规则消息
                startActivity(new Intent(getActivity(), SettingMessageActivity.class));
                break;
        }
    }
}
