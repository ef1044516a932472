/*
 * Manager view of the outing-request detail. It shows only the manager bottom bar, makes the
 * sign-in view read-only and reports perspective 2.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.View;

import com.dalrozo.attendance.model.tools.ApplyDetailModel;

/***
 * 外出申请我审批的
 */
public class DetailOutingManagerFragment extends BaseDetailOutingFragment {

    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void initView() {
        super.initView();
        mCCBottomView.setVisibility(View.GONE);
        mMyBottomView.setVisibility(View.GONE);
        mManagerBottomView.setVisibility(View.VISIBLE);
        // The manager only reviews sign-in records, so editing is switched off.
        mSigninView.setEdit(false);
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean detailDataBean) {
        super.setData(detailDataBean);
        // With a null or empty outing list, the sign-in view and both line views around it are
        // hidden; this runs after super.setData has filled the other rows.
        if (detailDataBean.outingList == null || detailDataBean.outingList.size() == 0) {
            mSigninLineView2.setVisibility(View.GONE);
            mSigninLineView1.setVisibility(View.GONE);
            mSigninView.setVisibility(View.GONE);
        }
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="内部私有工具方法">
    @Override
    public int getPerspective() {
        return 2;
    }


    //</editor-fold>
}
