/*
 * Hosts the trip application detail screen: it sets the header title and supplies the My, Manager
 * and CC fragments for the base activity to choose among. It loads the detail by passing mId and
 * the base's taskListener to detailTripRequest.
 */
package com.dalrozo.attendance.ui.tool;

import android.support.v4.app.Fragment;

import com.dalrozo.attendance.R;

public class DetailTripActivity extends BaseDetailOAActivity {

    @Override
    protected void initView() {
        super.initView();
        getHeadView().setTitle(R.string.chuchashenqing);
    }

    @Override
    public Fragment getMyFragment() {
        return new DetailTripMyFragment();
    }

    @Override
    public Fragment getManagerFragment() {
        return new DetailTripManagerFragment();
    }

    @Override
    public Fragment getCCFragment() {
        return new DetailTripCCFragment();
    }


    @Override
    protected void loadData() {
        mToolsLogic.detailTripRequest(taskListener, mId);
    }
}
