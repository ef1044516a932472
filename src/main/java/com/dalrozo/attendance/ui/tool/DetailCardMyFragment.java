/*
 * Submitter view of the makeup-card detail: after the base view is built, only the submitter's
 * bottom bar stays visible, and getPerspective reports 1 for this role.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;

/***
 * 补卡申请我提交的
 */
public class DetailCardMyFragment extends BaseDetailCardFragment {

    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void initView() {
        super.initView();
        mCCBottomView.setVisibility(View.GONE);
        mMyBottomView.setVisibility(View.VISIBLE);
        mManagerBottomView.setVisibility(View.GONE);
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="内部私有工具方法">
    @Override
    public int getPerspective() {
        return 1;
    }

    //</editor-fold>
}
