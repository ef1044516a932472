/*
 * Web page screen that shows the app's function introduction: a fixed HTTPS address under a title
 * from string resources.
 */
package com.dalrozo.attendance.ui.my;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.common.BaseWebViewActivity;

public class FunctionIntroduceActivity extends BaseWebViewActivity {

    @Override
    public int getTitleText() {
        return R.string.gongnengjieshao;
    }

    @Override
    public String getUrl() {
        return "https://cloud.appvendor.example/appintro/index.html";
    }

}
