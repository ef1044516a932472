/*
 * Trip detail in the manager perspective (value 2): only the manager bottom bar is shown, and the
 * sign-in list is set read-only.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;

/**
 * 出差（管理者）
 */
public class DetailTripManagerFragment extends BaseDetailTripFragment {
    @Override
    public int getPerspective() {
        return 2;
    }


    @Override
    protected void initView() {
        super.initView();

        mCCBottomView.setVisibility(View.GONE);
        mMyBottomView.setVisibility(View.GONE);
        mManagerBottomView.setVisibility(View.VISIBLE);

        mSigninView.setEdit(false);
    }

}
