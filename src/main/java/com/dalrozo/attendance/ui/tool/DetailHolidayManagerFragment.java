/*
 * Manager view of the leave-request detail: after the base view is built, only the manager bottom
 * bar stays visible, and getPerspective reports 2 for this role.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;

/***
 * 请假申请经理审批的
 */
public class DetailHolidayManagerFragment extends BaseDetailHolidayFragment {

    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void initView() {
        super.initView();
        mCCBottomView.setVisibility(View.GONE);
        mMyBottomView.setVisibility(View.GONE);
        mManagerBottomView.setVisibility(View.VISIBLE);
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="内部私有工具方法">
    @Override
    public int getPerspective() {
        return 2;
    }

    //</editor-fold>
}
