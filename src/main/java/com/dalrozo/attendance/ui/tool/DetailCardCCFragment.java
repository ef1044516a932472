/*
 * Copied-recipient view of the makeup-card detail: after the base view is built, only the CC
 * bottom bar stays visible, and getPerspective reports 3 for this role.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;

/***
 * 补卡申请抄送的
 */
public class DetailCardCCFragment extends BaseDetailCardFragment {

    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void initView() {
        super.initView();
        mCCBottomView.setVisibility(View.VISIBLE);
        mMyBottomView.setVisibility(View.GONE);
        mManagerBottomView.setVisibility(View.GONE);
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="内部私有工具方法">
    @Override
    public int getPerspective() {
        return 3;
    }
    //</editor-fold>
}
