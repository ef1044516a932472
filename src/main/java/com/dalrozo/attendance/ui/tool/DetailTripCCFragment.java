/*
 * Trip detail in the CC perspective (value 3): only the CC bottom bar is shown, and the sign-in
 * list is set read-only.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;

public class DetailTripCCFragment extends BaseDetailTripFragment {

    @Override
    public int getPerspective() {
        return 3;
    }

    @Override
    protected void initView() {
        super.initView();

        mCCBottomView.setVisibility(View.VISIBLE);
        mMyBottomView.setVisibility(View.GONE);
        mManagerBottomView.setVisibility(View.GONE);

        mSigninView.setEdit(false);
    }

}
