/*
 * Shows the office tools screen as seven tappable entries, each opening its own screen.
 * onCreateView inflates the layout and hands it to init, which registers this fragment as the
 * click listener for all seven entries. onClick then maps the tapped view's id to the Activity to
 * start. No state is kept between taps, so each tap launches a fresh Intent.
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
 * 办公Fragment
 */
public class OfficeFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * 当Fragment被创建时回调
     * @param inflater 布局
     * @param container 父布局
     * @param savedInstanceState 保存的数据
     * @return 创建的布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_office, container, false);
        // Listeners are wired before the view is returned, so the entries respond as soon as they
        // are shown.
        init(view);
        return view;
    }

    /**
     * 初始化数据
     * @param rootView 布局对象
     */
    private void init(View rootView) {
        // Each entry uses the fragment itself as listener, so every id registered here needs a
        // matching case in onClick; an id without a case there is ignored without any message.
        rootView.findViewById(R.id.fragment_tools_tab_text1).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_tools_tab_text2).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_tools_tab_text3).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_tools_tab_text4).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_tools_tab_text5).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_tools_tab_text6).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_tools_tab_text7).setOnClickListener(this);
    }

    /**
     * 当点击事件时回调
     * @param v 被点击的组件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_tools_tab_text1://点击请假申请
                startActivity(new Intent(getActivity(),ApplyHolidayActivity.class));
                break;
            case R.id.fragment_tools_tab_text2://点击出差申请
                startActivity(new Intent(getActivity(),ApplyTripActivity.class));
                break;
            case R.id.fragment_tools_tab_text3://点击外出申请
                startActivity(new Intent(getActivity(),ApplyOutingActivity.class));
                break;
            case R.id.fragment_tools_tab_text4://点击补卡申请
                startActivity(new Intent(getActivity(),PatchCardListActivity.class));
                break;
            case R.id.fragment_tools_tab_text5://点击我提交的
                startActivity(new Intent(getActivity(),MyCommitListActivity.class));
                break;
            case R.id.fragment_tools_tab_text6://点击我审核的
                startActivity(new Intent(getActivity(),MyAuditListActivity.class));
                break;
            case R.id.fragment_tools_tab_text7://点击我被抄送的
                startActivity(new Intent(getActivity(),MyCCListActivity.class));
                break;

        }

    }
}
