/*
 * Outing-request variant of the OA detail screen. It sets the outing title and loads the detail
 * for mId through detailOutingRequest with the shared taskListener. It supplies one fragment per
 * role through getMyFragment, getManagerFragment and getCCFragment.
 */
package com.dalrozo.attendance.ui.tool;

import android.support.v4.app.Fragment;

import com.dalrozo.attendance.R;

/**
 * 外出请求详情界面
 */
public class DetailOutingActivity extends BaseDetailOAActivity {

    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void initView() {
        super.initView();
        getHeadView().setTitle(R.string.waichushenqing);
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="接口事件回调">
    @Override
    protected void loadData() {
        mToolsLogic.detailOutingRequest(taskListener, mId);
    }

    @Override
    public Fragment getMyFragment() {
        return new DetailOutingMyFragment();
    }

    @Override
    public Fragment getManagerFragment() {
        return new DetailOutingManagerFragment();
    }

    @Override
    public Fragment getCCFragment() {
        return new DetailOutingCCFragment();
    }

    //</editor-fold>
}
