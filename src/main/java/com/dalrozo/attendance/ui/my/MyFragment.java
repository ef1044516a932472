/*
 * "My" tab page: shows the user's avatar, name and department, with entries that open the info,
 * password, reminder, introduction and version screens. Name and department first come from the
 * user data cached in PreferencesStore, so the page shows something before the network replies.
 * getData then asks the server for current info, and a successful reply overwrites those fields
 * and loads the avatar. If the request fails, the cached values stay and the avatar is not loaded.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.my.MyLogic;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.model.my.MyInfoModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.CircleImageView;
import com.bumptech.glide.Glide;

public class MyFragment extends BaseFragment {

    private CircleImageView fragment_my_head;
    private TextView fragment_my_name;
    private TextView fragment_my_department;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        //个人信息
        view.findViewById(R.id.fragment_my_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
            }
        });

        // May be null, for example when no user data is cached; the name and department then stay
        // empty until the server replies.
        UserPermissionModel.UserPermissionBean userData = PreferencesStore.getInstance().getUserData();
        //头像
        fragment_my_head = (CircleImageView) view.findViewById(R.id.fragment_my_head);

        //名字
        fragment_my_name = (TextView) view.findViewById(R.id.fragment_my_name);
        if (userData != null) {
            fragment_my_name.setText(userData.name);
        }

        fragment_my_department = (TextView) view.findViewById(R.id.fragment_my_department);
        if (userData != null) {
            fragment_my_department.setText(userData.deptName);
        }

        //密码修改
        view.findViewById(R.id.fragment_my_update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UpdateSecretActivity.class));
            }
        });

        //提醒设置
        view.findViewById(R.id.fragment_my_remind_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RemindSettingActivity.class));
            }
        });

        //功能介绍
        view.findViewById(R.id.fragment_my_function_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FunctionIntroduceActivity.class));
            }
        });

        //版本信息
        view.findViewById(R.id.fragment_my_version_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VersionInfoActivity.class));
            }
        });

        // Called after all views are assigned, because the response listener writes into those
        // fields.
        getData();
        return view;
    }


    private TaskListener<MyInfoModel.MyInfoResponse> getMyInfoListener = new TaskListener<MyInfoModel.MyInfoResponse>() {
        @Override
        protected void onResponse(MyInfoModel.MyInfoResponse result) {
            dismissLoading();
            // A part missing from the reply leaves that part of the screen unchanged; base and
            // dept are checked separately.
            if (result.code == 200 && result.data != null) {
                if (result.data.base != null) {
                    MyInfoModel.BaseBean base = result.data.base;
                    // Loads the avatar through the application context, without animation,
                    // center-cropped, and falls back to the default head icon if loading fails.
                    Glide.with(MainApplication.getApp()).load(base.headUrl).dontAnimate().error(R.mipmap.icon_my_head_man)
                        .centerCrop().into(fragment_my_head);
                    fragment_my_name.setText(result.data.base.name);
                }
                if (result.data.dept != null) {
                    fragment_my_department.setText(result.data.dept.name);
                }
            }
        }
    };

    public void getData() {
        MyLogic.getInstance().getMyInfo(getMyInfoListener);
    }
}
