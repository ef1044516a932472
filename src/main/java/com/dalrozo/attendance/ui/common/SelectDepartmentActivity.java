/*
 * Configures BaseSelectActivity with its title text and select type 1; the employee screen uses 0.
 */
package com.dalrozo.attendance.ui.common;

import com.dalrozo.attendance.R;

public class SelectDepartmentActivity extends BaseSelectActivity {

    @Override
    protected int getTitleTextRes() {
        return R.string.xuanzebumen;
    }

    @Override
    protected int getSelectType() {
        return 1;
    }
}
