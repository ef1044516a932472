/*
 * Adds the business-trip section to the shared approval detail screen. initView inflates the trip
 * layout into mContentLayout and labels the sign-in block. setData then fills the start, end,
 * duration and reason rows and passes the trip list to the sign-in view.
 */
package com.dalrozo.attendance.ui.tool;

import android.view.LayoutInflater;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.ui.view.tools.SigninTripView;

import java.util.ArrayList;

/**
 * 差旅审批详情基类Fragment
 */
public abstract class BaseDetailTripFragment extends BaseDetailOAFragment {

    // 签到的View
    protected SigninTripView mSigninView;

    @Override
    protected void initView() {
        super.initView();
        // Attaches the trip layout to mContentLayout (attachToRoot true), so the ids used below
        // can be found through mRootView.
        LayoutInflater.from(getContext()).inflate(R.layout.content_business_trip_apply, mContentLayout, true);
        mSigninView = (SigninTripView) mRootView.findViewById(R.id.content_business_trip_signinview);
        setItemData(R.id.content_business_trip_sign_title_layout, getString(R.string.qiandao), null, false, -1);
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean detailDataBean) {
        super.setData(detailDataBean);
        setItemData(R.id.content_business_trip_start_layout, getString(R.string.kaishi), detailDataBean.beginTime, false, -1);
        setItemData(R.id.content_business_trip_end_layout, getString(R.string.jieshu), detailDataBean.endTime, false, -1);
        // This overload also receives realDurationInfo beside realDuration, so the duration row
        // can show both values.
        setItemData(R.id.content_business_trip_total_layout, -1, getString(R.string.shichang), detailDataBean.realDuration, detailDataBean.realDurationInfo, false, -1);
        setItemData(R.id.content_business_trip_desc_layout, getString(R.string.shuoming), detailDataBean.reason, false, -1);
        // With no trips the sign-in view gets no data, and tripList becomes an empty list instead
        // of null.
        if (detailDataBean.tripList == null || detailDataBean.tripList.size() == 0) {
            mDetailDataBean.tripList = new ArrayList<>();
        } else {
            mSigninView.setDatas(mDetailDataBean.tripList);
        }
    }
}
