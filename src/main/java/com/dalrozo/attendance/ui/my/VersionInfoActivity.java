/*
 * Shows the installed version name and code, read through VersionKit when the screen is created.
 */
package com.dalrozo.attendance.ui.my;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.VersionKit;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 版本信息：显示当前安装的版本
 */
public class VersionInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        initView();
    }

    private void initView() {
        setTitleText(R.string.banbenxinxi);
        // If the package lookup fails, the text reads " (0)", because VersionKit falls back to an
        // empty name and code 0.
        TextView activity_version_info_version = (TextView) findViewById(R.id.activity_version_info_version);
        // 例如 "1.0 (1)"：版本名 (版本号)
        activity_version_info_version.setText(VersionKit.getAppVersionName() + " (" + VersionKit.getAppVersionCode() + ")");
    }
}
