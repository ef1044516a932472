/*
 * Shows a paged list of attendance machines with pull-to-refresh, load-more and a blank view for
 * loading, empty and error states. Every entry point calls loadData, which sends mLastId as the
 * paging cursor; the response handler fills the adapter, stores the next cursor and turns
 * load-more on or off.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.AttendanceMachineModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

public class AttendanceMachineActivity extends BaseListActivity {

    private int mLastId;
    private AttendanceMachineAdapter mAdatper;

    private ToolsLogic mToolsLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolsLogic = new ToolsLogic();
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdatper = new AttendanceMachineAdapter(this);
        return mAdatper;
    }

    @Override
    public View onInflateHeadView(View headView, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.kaoqingjichaxun);
        return inflater.inflate(R.layout.activity_attendance_machine, container, false);
    }

    @Override
    protected void onInitData() {
        blankView.setBlankLoading();
        loadData();
    }

    @Override
    public void onListViewRefresh() {
        // Going back to the first page also makes the response replace the rows instead of
        // appending to them.
        mLastId = 0;
        loadData();
    }

    @Override
    public void onBlankViewClick() {
        super.onBlankViewClick();

        blankView.setBlankLoading();
        loadData();
    }

    @Override
    public void onListViewLoadMore() {
        loadData();
    }

    private void loadData() {
        mToolsLogic.machineListkRequest(new TaskListener<AttendanceMachineModel.ResponseModel>() {
            @Override
            protected void onResponse(AttendanceMachineModel.ResponseModel response) {
                completeRefresh();
                dismissLoading();
                if (response.code == 200) {
                    if (response.data != null) {
                        // Appends only when the cursor is non-zero: the first load, with cursor 0,
                        // replaces the list, and a load-more sent after page.lastId became 57
                        // appends to it.
                        mAdatper.setData(response.data, mLastId != 0);
                        // A page with fewer than 20 rows is taken as the last one and switches
                        // load-more off.
                        setPullToLoadMoreEnabled(response.data.size() < 20 ? false : true);
                    }
                    if (response.page != null) {
                        mLastId = response.page.lastId;
                    }
                    blankView.setEmptyData();
                } else {
                    blankView.setNetError();
                    showErrorMessage(response.code, response.message);
                }
                // Visibility follows the adapter count. After a failed refresh, rows already shown
                // stay on screen and the blank view stays hidden.
                blankView.setVisibility(mAdatper.getCount() != 0 ? View.GONE : View.VISIBLE);
            }
        }, mLastId);
    }
}
