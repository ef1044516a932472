/*
 * Builds the holiday application screen on top of BaseApplyLeaveActivity and its shared form rows.
 * init sets the title, an empty leave-type row and a required description row, and wires the type
 * image and the submit button to onClick. Tapping the type image opens a lazily built picker, and
 * the choice confirmed there is written into the type row. Submit reads the form rows back, checks
 * them, builds an ApplyModel.RequestModel and sends it through mToolsLogic.applyHolidayRequest,
 * closing the screen when the response code is 200.
 */
package com.dalrozo.attendance.ui.tool;

import android.text.TextUtils;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.tools.ApplyModel;
import com.dalrozo.attendance.ui.view.popupwindow.SelectLeaveTypePop;

public class ApplyHolidayActivity extends BaseApplyLeaveActivity {

    /**
     * Created on the first tap of the type image and reused afterwards, so its confirm listener is
     * attached only once.
     */
    private SelectLeaveTypePop mSelectLeaveTypePop;


    @Override
    protected void init() {
        super.init();
        getHeadView().setTitle(R.string.shenqingxiujia);
        // The type row starts without a value and only gains text when the picker confirms, which
        // is what the first submit check tests.
        setItemData(R.id.activity_apply_leave_type_layout, getString(R.string.qingjialeixing), null, false);
        setItemData(R.id.activity_apply_leave_desc_layout, getString(R.string.shuoming), null, true);
        mItemEditMap.get(R.id.activity_apply_leave_desc_layout).setHint(R.string.qingshuruqingjiashuoming);

        findViewById(R.id.activity_apply_leave_type_image).setOnClickListener(this);
        findViewById(R.id.activity_apply_leave_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.activity_apply_leave_type_image) {
            if (null == mSelectLeaveTypePop) {
                mSelectLeaveTypePop = new SelectLeaveTypePop(this);
                mSelectLeaveTypePop.setOnConfirmClickListener(new SelectLeaveTypePop.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(int position, String type) {
                        // The chosen type is kept only in this row's text; submit reads it back as
                        // holidayType, and position is not used.
                        mItemTextMap.get(R.id.activity_apply_leave_type_layout).setVisibility(View.VISIBLE);
                        mItemTextMap.get(R.id.activity_apply_leave_type_layout).setText(type);
                    }
                });
            }
            mSelectLeaveTypePop.show();
        } else if (id == R.id.activity_apply_leave_submit_btn) {

            // Checks run in this order, and the first empty field shows its toast and returns, so
            // nothing is sent until type, start, end, an approver and a description are all
            // present.
            if (TextUtils.isEmpty(mItemTextMap.get(R.id.activity_apply_leave_type_layout).getText())) {
                ToastKit.showToast(R.string.tips_apply_type_empty);
                return;
            }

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
            requestModel.holidayType = mItemTextMap.get(R.id.activity_apply_leave_type_layout).getText().toString();
            requestModel.beginTime = mStartTime;
            requestModel.endTime = mEndTime;
            requestModel.reason = desc;
            requestModel.auditorIdList = getApplyUserIdList();
            if (hasSendUser())
                requestModel.ccList = getSendUserIdList();

            showLoading();
            mToolsLogic.applyHolidayRequest(new TaskListener<BaseModel.ResponseBaseModel>() {
                @Override
                protected void onResponse(BaseModel.ResponseBaseModel result) {
                    dismissLoading();
                    // Only code 200 closes the screen; showErrorMessage is still handed the code
                    // and message for every response.
                    if (result.code == 200) {
                        finish();
                    }
                    showErrorMessage(result.code, result.message);
                }
            }, requestModel);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_leave;
    }
}
