/*
 * Shows and edits one track setting, whether the day's reported track counts as attendance.
 * Settings are loaded from LocationLogic when the list first initialises and on each
 * pull-to-refresh, and the response becomes a one-item list for TraceSettingAdapter. A switch tap
 * comes back through the adapter listener to updateSetting, which sends the value to the server.
 * On success it reloads the settings, so the list shows the server's state.
 */
package com.dalrozo.attendance.ui.tool;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.LocationLogic;
import com.dalrozo.attendance.model.tools.TraceSettingAutoAttendanceModel;
import com.dalrozo.attendance.model.tools.TraceSettingBean;
import com.dalrozo.attendance.model.tools.TraceSettingModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹设置
 */

public class TraceSettingActivity extends BaseListActivity {

    private TraceSettingAdapter mTraceSettingAdapter;

    @Override
    public BaseListAdapter onCreateAdapter() {
        mTraceSettingAdapter = new TraceSettingAdapter(this, R.layout.item_trace_setting_layout);
        mTraceSettingAdapter.setOnTraceSettingSwitchClickListener(new TraceSettingAdapter.OnTraceSettingSwitchClickListener() {
            @Override
            public void onTraceSettingSwitchClick(int position) {
                // The adapter reports only a position, so the bean is looked up again from the
                // adapter's current data.
                TraceSettingBean bean = (TraceSettingBean) mTraceSettingAdapter.getItem(position);
                updateSetting(bean);
            }
        });
        return mTraceSettingAdapter;
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.shezhi);
        // Returns null so the list has no header view; the method is only used here to set the
        // title.
        return null;
    }

    @Override
    protected void onInitData() {
        getTraceSetting();
    }

    @Override
    public void onListViewRefresh() {
        getTraceSetting();
    }

    private void getTraceSetting() {
        LocationLogic.getInstance().traceSetting(get_traceSetting);
    }

    private TaskListener<TraceSettingModel.TraceSettingResponseModel> get_traceSetting = new TaskListener<TraceSettingModel.TraceSettingResponseModel>() {
        @Override
        protected void onResponse(TraceSettingModel.TraceSettingResponseModel result) {
            dismissLoading();
            // Both the loading and the refresh indicators end before the result is checked, so
            // they also stop on failure.
            completeRefresh();

            if (result.code == 200 && result.data != null){
                List<TraceSettingBean> data = new ArrayList<>();
                TraceSettingBean bean = new TraceSettingBean();
                bean.type = 0;
                bean.traceSettingName = MainApplication.getApp().getResources().getString(R.string.guijizidongzuoweikaoqinjieguo);
                bean.describe = MainApplication.getApp().getResources().getString(R.string.quantianshangbaodeguijijiangzuoweikaoqinshujujilu);
                // On only when attend is exactly "1": null, empty, "0" or "true" all give off.
                bean.isOn = ! TextUtils.isEmpty(result.data.attend) && result.data.attend.equals("1");
                data.add(bean);
                // Every successful load replaces the whole list with this single item.
                mTraceSettingAdapter.setData(data);
            } else {
                showErrorMessage(result.code,result.message); // 显示原因
            }
        }
    };

    private void updateSetting(TraceSettingBean bean){
        showLoading();
        switch (bean.type){
            case 0:
                // Sends 1 when the bean's isOn is true and 0 otherwise; bean types other than 0
                // send nothing.
                LocationLogic.getInstance().autoAttendance(set_autoAttendanceListener,  bean.isOn? 1:0);
                break;
            default:
                break;
        }
    }

    private TaskListener<TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceResponseModel> set_autoAttendanceListener = new TaskListener<TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceResponseModel>() {
        @Override
        protected void onResponse(TraceSettingAutoAttendanceModel.TraceSettingAutoAttendanceResponseModel result) {
            if (result.code == 200){
                // Success does not end the loading indicator here; the reload's callback dismisses
                // it and rebuilds the list.
                getTraceSetting();
            }else {
                // On failure the list is not rebuilt, so the switch keeps its previous state.
                dismissLoading();
                showErrorMessage(result.code,result.message);
            }
        }
    };
}
