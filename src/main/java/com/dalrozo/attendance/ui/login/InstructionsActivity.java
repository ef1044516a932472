/*
 * Supplies the title string and the fixed web page address that the base web view screen loads.
 */
package com.dalrozo.attendance.ui.login;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.common.BaseWebViewActivity;

/**
 * 使用须知-界面
 */
public class InstructionsActivity extends BaseWebViewActivity{

    @Override
    public int getTitleText() {
        return R.string.shiyongxvzhi;
    }

    @Override
    public String getUrl() {
        return "https://cloud.vendor.example/appintro/oper_notice.html";
    }
}
