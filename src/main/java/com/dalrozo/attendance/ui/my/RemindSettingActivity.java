/*
 * Lists reminder switches and saves each toggle. BaseListActivity calls onCreateAdapter,
 * onInflateHeadView and onInitData; getData loads the settings into RemindSettingAdapter, and a
 * switch tap calls setData with the row's key and the flipped value. The save reply updates only
 * the matching row through refreshValue, so the list is not reloaded after a toggle.
 */
package com.dalrozo.attendance.ui.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.my.MyLogic;
import com.dalrozo.attendance.model.my.GetRemindSettingModel;
import com.dalrozo.attendance.model.my.SetRemindSettingModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

/**
 * 提醒设置
 */
public class RemindSettingActivity extends BaseListActivity {

  private RemindSettingAdapter mRemindSettingAdapter;

  private TaskListener<GetRemindSettingModel.GetRemindSettingResponse> getRemindSettingResponseTaskListener
      = new TaskListener<GetRemindSettingModel.GetRemindSettingResponse>() {
    @Override
    protected void onResponse(GetRemindSettingModel.GetRemindSettingResponse result) {
      dismissLoading();
      completeRefresh();
      // An empty list shows the blank view with the server message; a failed reply shows both the
      // blank view and an error.
      if (result.code == 200 && result.data != null) {
        if (!result.data.isEmpty()) {
          mRemindSettingAdapter.setData(result.data);
        } else {
          blankView.show(result.code, result.message);
        }
      } else {
        blankView.show(result.code, result.message);
        showErrorMessage(result.code, result.message);
      }
    }
  };

  private TaskListener<SetRemindSettingModel.SetRemindSettingResponse> setRemindSettingResponseTaskListener
      = new TaskListener<SetRemindSettingModel.SetRemindSettingResponse>() {
    @Override
    protected void onResponse(SetRemindSettingModel.SetRemindSettingResponse result) {
      dismissLoading();
      completeRefresh();
      if (result.code == 200 && result.data != null) {
        // Applies the key and value from the reply, not the requested ones, so a switch changes
        // only once the server confirms.
        mRemindSettingAdapter.refreshValue(result.data.key, result.data.value);
      } else {
        showErrorMessage(result.code, result.message);
      }
    }
  };

  @Override
  public BaseListAdapter onCreateAdapter() {
    mRemindSettingAdapter = new RemindSettingAdapter(this, R.layout.item_remind_setting_layout);
    mRemindSettingAdapter.setOnSwitchChangedListener(new RemindSettingAdapter.OnSwitchChangedListener() {
      @Override
      public void onSwitchChanged(int oldValue, int newValue, int position) {
        // Only newValue is sent; oldValue is ignored. A switch at 0 sends 1, and one at 1 sends 0.
        setData(mRemindSettingAdapter.getItem(position), newValue);
      }
    });
    return mRemindSettingAdapter;
  }

  @Override
  public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
    setTitleText(R.string.tixingshezhi);
    // No header view is added; this hook is used only to set the title.
    return null;
  }

  @Override
  protected void onInitData() {
    blankView.setBlankLoading();
    getData();
  }

  private void getData() {
    MyLogic.getInstance().getRemindSetting(getRemindSettingResponseTaskListener);
  }

  @Override
  public void onListViewRefresh() {
    getData();
  }

  /**
   * 设置
   */
  private void setData(GetRemindSettingModel.GetRemindSettingBean bean, int newValue) {
    // The loading is dismissed in setRemindSettingResponseTaskListener, whatever the result.
    showLoading();
    MyLogic.getInstance().setRemindSetting(setRemindSettingResponseTaskListener,
        bean.key, newValue);
  }
}
