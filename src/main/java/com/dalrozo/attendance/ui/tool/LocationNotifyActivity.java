/*
 * Builds a list of employees for a location notification and sends it. The list lives in
 * `LocationNotifyAdapter`, shown in a four-column grid, and always has a placeholder bean with id
 * -1 added at its end. The adapter's add callback opens `SelectEmployeeActivity` with the current
 * list. A returned selection, or a deduplicated list from the base activity, replaces the list,
 * with the placeholder appended again. The right title button sends the adapter's data through
 * `LocationLogic`, and the screen closes when the response code is 200.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.LocationLogic;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.model.tools.LocationNotifyModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.SelectEmployeeActivity;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位通知
 */
public class LocationNotifyActivity extends BaseActivity {
    private LocationNotifyAdapter mLocationNotifyAdapter;

    /**
     * Every response shows its message through `showErrorMessage`, even on success, and only code
     * 200 closes the screen.
     */
    private TaskListener<LocationNotifyModel.LocationNotifyResponse> locationNotifyResponseTaskListener
            = new TaskListener<LocationNotifyModel.LocationNotifyResponse>() {
        @Override
        protected void onResponse(LocationNotifyModel.LocationNotifyResponse result) {
            dismissLoading();
            showErrorMessage(result.code, result.message);
            if(result.code == 200) finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_notify);
        initView();
    }

    private void initView() {
        setTitleText(R.string.dingweitongzhi);
        setRight1LayoutTextContent(R.string.fasong);
        ModuleTitleView activity_location_notify_title = (ModuleTitleView) findViewById(R.id.activity_location_notify_title);
        activity_location_notify_title.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                // The title's right text passes the placeholder to the adapter's `clear`.
                mLocationNotifyAdapter.clear(addBean);
            }
        });
        GridView activity_location_notify_grid_view = (GridView) findViewById(R.id.activity_location_notify_grid_view);
        activity_location_notify_grid_view.setNumColumns(4);
        activity_location_notify_grid_view.setVerticalScrollBarEnabled(false);
        mLocationNotifyAdapter = new LocationNotifyAdapter(this);
        mLocationNotifyAdapter.setOnAddEmployeeListener(new LocationNotifyAdapter.OnAddEmployeeListener() {
            @Override
            public void onAddEmployee() {
                Intent intent = new Intent(LocationNotifyActivity.this, SelectEmployeeActivity.class);
                intent.putExtra("URL_TYPE", "team");
                // The current list goes to the picker as a Serializable extra, so the picker can
                // start from the existing selection.
                intent.putExtra("DATA_SCATTER", (Serializable) mLocationNotifyAdapter.getData());
                startActivityForResult(intent, 0);
            }
        });
        // The list starts with only the placeholder bean.
        List<EmployeeBean> data = new ArrayList<>();
        addBean = new EmployeeBean();
        // Id -1 is what sets the placeholder apart from real employees.
        addBean.id = -1;
        data.add(addBean);
        mLocationNotifyAdapter.setData(data);
        activity_location_notify_grid_view.setAdapter(mLocationNotifyAdapter);
    }
    private EmployeeBean addBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker started in `onAddEmployee`.
        if(requestCode == 0 && data != null) {
            List<EmployeeBean> employeeBeans = (List<EmployeeBean>) data.getSerializableExtra("SELECT_RESULT");
            // Appending the same placeholder instance keeps it as the last entry after the list is
            // replaced.
            employeeBeans.add(addBean);
            mLocationNotifyAdapter.setData(employeeBeans, false);
        }
    }

    @Override
    public void onUniqueListDealComplete(List data) {
        // A deduplicated list from the base activity gets the placeholder appended, just as a
        // picker result does.
        data.add(addBean);
        mLocationNotifyAdapter.setData(data, false);
    }

    @Override
    public void onTitleRight1LayoutClick() {
        sendNotify();
    }

    private void sendNotify() {
        showLoading();
        LocationLogic.getInstance().sendLocationNotify(locationNotifyResponseTaskListener, mLocationNotifyAdapter.getData());
    }
}
