/*
 * Configures BaseSelectActivity with its title text and select type 0; the department screen uses
 * 1.
 */
package com.dalrozo.attendance.ui.common;

import com.dalrozo.attendance.R;

public class SelectEmployeeActivity extends BaseSelectActivity {

    @Override
    protected int getTitleTextRes() {
        return R.string.xuanzeyuangong;
    }

    @Override
    protected int getSelectType() {
        return 0;
    }
}
