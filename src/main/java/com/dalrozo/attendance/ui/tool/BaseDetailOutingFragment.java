/*
 * Extends the shared detail page with an outing section. initView inflates the extra rows into the
 * base content layout, and setData fills them after the shared rows and hands the outing list to
 * the sign-in view.
 */
package com.dalrozo.attendance.ui.tool;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;
import com.dalrozo.attendance.ui.view.tools.SigninOutingView;

public abstract class BaseDetailOutingFragment extends BaseDetailOAFragment {
    protected SigninOutingView mSigninView;
    protected View mSigninLineView1;
    protected View mSigninLineView2;

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView so mContentLayout exists. Attaching the rows to it lets the
        // new ids be found from mRootView.
        LayoutInflater.from(getContext()).inflate(R.layout.content_outing_apply, mContentLayout, true);
        mSigninView = (SigninOutingView) mRootView.findViewById(R.id.content_outing_signinview);
        mSigninLineView1 = mRootView.findViewById(R.id.content_outing_apply_line1);
        mSigninLineView2 = mRootView.findViewById(R.id.content_outing_apply_line2);
    }

    @Override
    protected void setData(ApplyDetailModel.DetailDataBean data) {
        super.setData(data);
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(getString(R.string.shenqingshichang));
        // The title width is the measured width of the total-duration label at 14sp plus 20dp,
        // which matches the 10dp of side padding setItemData adds for widths above 1. All five
        // titles share this one width.
        float maxWidth = textView.getPaint().measureText(getString(R.string.shenqingshichang)) + Dp2PxKit.dip2px(20f);
        setItemData(R.id.content_outing_start_layout, getString(R.string.kaishi), data.beginTime, false, maxWidth);
        setItemData(R.id.content_outing_end_layout, getString(R.string.jieshu), data.endTime, false, maxWidth);
        setItemData(R.id.content_outing_total_layout, getString(R.string.shenqingshichang), data.applyDuration, false, maxWidth);
        // The real-duration row uses the hint overload, so a non-empty realDurationInfo appears as
        // a smaller second line under realDuration.
        setItemData(R.id.content_outing_real_layout, -1, getString(R.string.shijishichang), data.realDuration, data.realDurationInfo, false, maxWidth);
        setItemData(R.id.content_outing_desc_layout, getString(R.string.shuoming), data.reason, false, maxWidth);

        mSigninView.setData(data.outingList);
    }
}
