/*
 * Sets up the trip application screen on the shared leave layout and BaseApplyLeaveActivity. init
 * hides the type row, its image and the line below them, and requires a description. On submit,
 * the start time, end time, approver and description are checked in order. If all pass, an
 * ApplyModel.RequestModel without a holidayType is sent through mToolsLogic.applyTripRequest, and
 * the screen closes when the response code is 200.
 */
package com.dalrozo.attendance.ui.tool;

import android.text.TextUtils;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.tools.ApplyModel;

public class ApplyTripActivity extends BaseApplyLeaveActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_leave;
    }


    @Override
    protected void init() {
        super.init();
        getHeadView().setTitle(R.string.shenqingchucai);
        // These three views belong to the leave-type picker, which this screen does not use.
        findViewById(R.id.activity_apply_leave_type_layout).setVisibility(View.GONE);
        findViewById(R.id.activity_apply_leave_type_image).setVisibility(View.GONE);
        findViewById(R.id.activity_apply_leave_line2).setVisibility(View.GONE);
        setItemData(R.id.activity_apply_leave_desc_layout, getString(R.string.shuoming), null, true);
        findViewById(R.id.activity_apply_leave_submit_btn).setOnClickListener(this);
        mItemEditMap.get(R.id.activity_apply_leave_desc_layout).setHint(R.string.qingshuruchuchashuoming);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_apply_leave_submit_btn) {

            // The first empty value stops submission with its own toast; the checks test the row
            // text, while the request sends mStartTime and mEndTime.
            if (TextUtils.isEmpty(mItemTextMap.get(R.id.activity_apply_leave_start_time_layout).getText())) {
                ToastKit.showToast(R.string.tips_apply_start_time_empty);
                return;
            }

            if (TextUtils.isEmpty(mItemTextMap.get(R.id.activity_apply_leave_end_time_layout).getText())) {
                ToastKit.showToast(R.string.tips_apply_end_time_empty);
                return;
            }

            if (!hasApplyUser()) {
                ToastKit.showToast(R.string.tips_apply_person_empty);
                return;
            }

            String desc = mItemEditMap.get(R.id.activity_apply_leave_desc_layout).getText().toString();
            if (TextUtils.isEmpty(desc)) {
                ToastKit.showToast(R.string.qingshurushuoming);
                return;
            }

            ApplyModel.RequestModel requestModel = new ApplyModel.RequestModel();
            requestModel.beginTime = mStartTime;
            requestModel.endTime = mEndTime;
            requestModel.reason = desc;
            requestModel.auditorIdList = getApplyUserIdList();
            // Copy recipients are optional; without any, ccList is left unset.
            if (hasSendUser())
                requestModel.ccList = getSendUserIdList();
            showLoading();
            mToolsLogic.applyTripRequest(new TaskListener<BaseModel.ResponseBaseModel>() {
                @Override
                protected void onResponse(BaseModel.ResponseBaseModel result) {
                    // Loading is dismissed first, so the indicator goes away whatever the result.
                    dismissLoading();
                    // A 200 code closes the screen; showErrorMessage receives every response's
                    // code and message.
                    if (result.code == 200) {
                        finish();
                    }
                    showErrorMessage(result.code, result.message);
                }
            }, requestModel);
        }

    }
}
