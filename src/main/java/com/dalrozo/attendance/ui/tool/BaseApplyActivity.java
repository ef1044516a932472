/*
 * Base screen for apply forms, with two horizontal person lists: approvers and copy recipients.
 * onCreate inflates the subclass layout before init, because init looks up both RecyclerViews in
 * it. Each list's add button starts SelectEmployeeActivity for a result under its own request
 * code. onActivityResult routes the returned employees to the matching adapter. Subclasses read
 * the chosen people through the has...User and ...IdList methods.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.ui.common.SelectEmployeeActivity;
import com.dalrozo.attendance.ui.view.popupwindow.DialogPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplyActivity extends BaseItemActivity {

    /**
     * The two request codes must differ so onActivityResult can tell an approver pick from a
     * copy-recipient pick.
     */
    public static final int REQUEST_CODE_ADD_PERSON_MANGER = 3;
    public static final int REQUEST_CODE_ADD_PERSON_CC = 4;
    protected ToolsLogic mToolsLogic;
    private ApplyPersonListAdapter mApplyAdapter;
    protected RecyclerView activity_apply_leave_apply_user_list;
    private ApplyPersonListAdapter mSendAdapter;
    protected RecyclerView activity_apply_leave_apply_send_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses that override init must call super first, because every other method here uses
     * the adapters and lists set up in it.
     */
    protected void init() {
        mToolsLogic = new ToolsLogic();

        activity_apply_leave_apply_user_list = (RecyclerView) findViewById(R.id.activity_apply_leave_apply_user_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        activity_apply_leave_apply_user_list.setLayoutManager(linearLayoutManager);
        // Approver list: up to 5 people, arrows between entries, and an add button that picks one
        // employee at a time.
        mApplyAdapter = new ApplyPersonListAdapter();
        mApplyAdapter.setMax(5);
        mApplyAdapter.setNeedArrow(true);
        mApplyAdapter.showAdd();
        mApplyAdapter.setOnAddButtonClickListener(new ApplyPersonListAdapter.OnAddButtonClickListener() {
            @Override
            public void OnAddButtonClick() {
                gotoSelectEmployeeActivityByApply();
            }
        });
        activity_apply_leave_apply_user_list.setAdapter(mApplyAdapter);

        activity_apply_leave_apply_send_list = (RecyclerView) findViewById(R.id.activity_apply_leave_apply_send_list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        activity_apply_leave_apply_send_list.setLayoutManager(linearLayoutManager2);
        // Copy list: up to 3 people and no arrows; its picker returns the whole selection.
        mSendAdapter = new ApplyPersonListAdapter();
        mSendAdapter.setMax(3);
        mSendAdapter.setNeedArrow(false);
        mSendAdapter.showAdd();
        mSendAdapter.setOnAddButtonClickListener(new ApplyPersonListAdapter.OnAddButtonClickListener() {
            @Override
            public void OnAddButtonClick() {
                gotoSelectEmployeeActivityBySend();
            }
        });
        activity_apply_leave_apply_send_list.setAdapter(mSendAdapter);
    }

    public void gotoSelectEmployeeActivityByApply() {
        Intent intent = new Intent(this, SelectEmployeeActivity.class);
        intent.putExtra("URL_TYPE", "audit");
        intent.putExtra("SELECT_MAX", 1);

        intent.putExtra("SELECT_CONFIRM_TEXT", getString(R.string.queding));
        startActivityForResult(intent, REQUEST_CODE_ADD_PERSON_MANGER);
    }

    public void gotoSelectEmployeeActivityBySend() {
        Intent intent = new Intent(this, SelectEmployeeActivity.class);
        intent.putExtra("URL_TYPE", "copy");
        intent.putExtra("SELECT_MAX", 3);
        // Passes the current copy recipients so the picker can start with them, and the result
        // then replaces the list wholesale.
        intent.putExtra("DATA_SCATTER", (Serializable) mSendAdapter.getData());
        startActivityForResult(intent, REQUEST_CODE_ADD_PERSON_CC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_PERSON_MANGER || requestCode == REQUEST_CODE_ADD_PERSON_CC) {
            if (data != null) {
                List<EmployeeBean> userData = (List<EmployeeBean>) data.
                        getSerializableExtra("SELECT_RESULT");

                if (userData != null) {
                    // A copy pick replaces the list with the returned selection. An approver pick
                    // appends only the first returned employee, and only if that id is not already
                    // listed; otherwise a toast is shown. After an append, the list scrolls to the
                    // new last item.
                    if (requestCode == REQUEST_CODE_ADD_PERSON_CC) {
                        mSendAdapter.setData(userData);
                    } else if (requestCode == REQUEST_CODE_ADD_PERSON_MANGER) {
                        EmployeeBean employeeBean = userData.get(0);
                        if (!mApplyAdapter.hasEmployee(employeeBean.id)) {
                            mApplyAdapter.addData(employeeBean);
                            activity_apply_leave_apply_user_list.scrollToPosition(mApplyAdapter.getItemCount() - 1);
                        } else {
                            ToastKit.showToast(R.string.gaishenherenyijingzailiebiaozhong);
                        }
                    }
                }
            }
        }
    }

    public boolean hasApplyUser() {
        return (mApplyAdapter.hasApplyUser());
    }

    public List<EmployeeBean> getApplyUserList() {
        return hasApplyUser() ? mApplyAdapter.getData() : null;
    }

    /**
     * Returns null rather than an empty list when no approver is set. Otherwise it returns the ids
     * in list order, each turned into a string by concatenation, so ids 12 and 7 become "12" and
     * "7".
     */
    public List<String> getApplyUserIdList() {
        if (!hasApplyUser()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        List<EmployeeBean> data = mApplyAdapter.getData();
        for (EmployeeBean employeeBean : data) {
            list.add(employeeBean.id + "");
        }
        return list;
    }

    public boolean hasSendUser() {
        return (mSendAdapter.hasApplyUser());
    }

    /**
     * Follows the same contract as getApplyUserIdList, but for the copy list, and uses the
     * adapter's hasApplyUser check.
     */
    public List<String> getSendUserIdList() {
        if (!hasSendUser()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        List<EmployeeBean> data = mSendAdapter.getData();
        for (EmployeeBean employeeBean : data) {
            list.add(employeeBean.id + "");
        }
        return list;
    }

    /**
     * Shared one-button dialog listener that only dismisses the current dialog through
     * dismissingDialog.
     */
    DialogPop.OnButtonClickListenerForOneButton onButtonClickListener = new DialogPop.OnButtonClickListenerForOneButton() {
        @Override
        public void onButtonClick() {
            dismissingDialog();
        }
    };

}
