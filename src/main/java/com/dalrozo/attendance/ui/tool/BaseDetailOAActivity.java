/*
 * Hosts the detail screen for an approval request. It reads a request id and a viewer type from
 * the launching Intent, then asks the subclass to start the load through loadData. When a response
 * succeeds, it wraps the detail data and id in a Bundle and adds whichever of three
 * subclass-supplied fragments matches the type. A failed response falls back to the blank view,
 * whose click retries the load. A result for request code 11 clears the fragments and reloads.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.ApplyDetailModel;

public abstract class BaseDetailOAActivity extends BaseItemActivity {

    /**
     * Intent extra keys: ID holds the request id, and TYPE holds one of the TYPE_ values below,
     * which setData uses to choose the fragment.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";

    public static final int TYPE_SEND = 1;//我发出的
    public static final int TYPE_RECEIVER = 2; //我审批的
    public static final int TYPE_CC = 3; //抄送我的

    protected int mType;
    protected String mId;
    protected ToolsLogic mToolsLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_apply);
        // The Intent is read and mToolsLogic created before loadData runs, so a subclass's
        // loadData can use mId and mToolsLogic.
        initView();
        blankView.setBlankLoading();
        loadData();
    }

    @Override
    public void onBlankViewClick() {
        super.onBlankViewClick();
        loadData();
    }

    protected void initView() {
        mId = getIntent().getStringExtra(ID);
        // A missing TYPE extra falls back to TYPE_SEND, so the fragment from getMyFragment is
        // shown.
        mType = getIntent().getIntExtra(TYPE, TYPE_SEND);
        mToolsLogic = new ToolsLogic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 equals BaseDetailOAFragment.REQUEST_COMMENT_CODE (0x0B). The existing fragments are
        // cleared before the reload adds a new one in setData.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            clearAllFragment();
            loadData();
        }
    }

    /**
     * Subclasses start the detail request here and deliver the reply to taskListener. It is called
     * from onCreate, the blank-view retry, the activity result, and the fragment's status and
     * comment listeners.
     */
    protected abstract void loadData();

    protected TaskListener<ApplyDetailModel.ResponseModel> taskListener = new TaskListener<ApplyDetailModel.ResponseModel>() {
        @Override
        protected void onResponse(ApplyDetailModel.ResponseModel result) {
            dismissLoading();
            // Success needs both code 200 and non-null data. Anything else, including a 200 with
            // no data, shows the code and message in the blank view.
            if (result.code == 200 && result.data != null) {
                setData(result.data);
            } else {
                blankView.show(result.code, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * 拼装数据
     */
    protected void setData(ApplyDetailModel.DetailDataBean data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BaseDetailOAFragment.DATA, data);
        bundle.putString(BaseDetailOAFragment.ID, mId);
        // Each fragment gets the same Bundle. A type outside the three constants adds no fragment.
        switch (mType) {
            case TYPE_SEND:
                Fragment fragment = getMyFragment();
                fragment.setArguments(bundle);
                addAndShowFragment(R.id.activity_detail_apply_content_layout, fragment);
                break;
            case TYPE_RECEIVER:
                Fragment manager = getManagerFragment();
                manager.setArguments(bundle);
                addAndShowFragment(R.id.activity_detail_apply_content_layout, manager);
                break;
            case TYPE_CC:
                Fragment ccFragment = getCCFragment();
                ccFragment.setArguments(bundle);
                addAndShowFragment(R.id.activity_detail_apply_content_layout, ccFragment);
                break;
            default:
                break;
        }
    }


    public abstract Fragment getMyFragment();

    public abstract Fragment getManagerFragment();

    public abstract Fragment getCCFragment();

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
