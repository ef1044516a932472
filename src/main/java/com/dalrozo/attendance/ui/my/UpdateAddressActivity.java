/*
 * Lets the user edit the home address passed in as the "address" extra and save it through
 * MyLogic. After a successful save it starts MyInfoActivity with refresh set to true and sets
 * refresh, so that the back key does the same instead of finishing. MyInfoActivity reloads its
 * profile in onNewIntent when that flag is set.
 */
package com.dalrozo.attendance.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.my.MyLogic;
import com.dalrozo.attendance.model.my.UpdateAddressModel;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 修改地址
 */
public class UpdateAddressActivity extends BaseActivity {

  private EditText activity_update_address_content;
  /**
   * Stays false until a save returns code 200.
   */
  private boolean refresh = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_address);
    initView();
  }

  private void initView() {
    setTitleText(R.string.gerenxinxi);
    activity_update_address_content = (EditText)findViewById(
        R.id.activity_update_address_content);
    String address = getIntent().getStringExtra("address");
    // A null extra, as when the profile has not loaded yet, leaves the field empty; otherwise the
    // cursor goes to the end of the text.
    if (address != null) {
      activity_update_address_content.setText(address);
      activity_update_address_content.setSelection(address.length());
    }
    findViewById(R.id.activity_update_address_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateAddress();
      }
    });
  }


  /**
   * 更新地址
   */
  private void updateAddress() {
    // The text is trimmed, so input made only of spaces shows the prompt toast and sends nothing.
    String address = activity_update_address_content.getText().toString().trim();
    if (TextUtils.isEmpty(address)) {
      ToastKit.showToast(R.string.qingshurujiatingzhuzhi);
    } else {
      showLoading();
      MyLogic.getInstance().updateAddress(updateAddressResponseTaskListener, address);
    }
  }

  @Override
  public void onBackPressed() {
    // After a successful save, back starts MyInfoActivity with the refresh flag instead of
    // finishing; without one, it finishes as usual.
    if (refresh) {
      Intent intent = new Intent(this, MyInfoActivity.class);
      intent.putExtra("refresh", true);
      startActivity(intent);
    } else {
      super.onBackPressed();
    }
  }

  private TaskListener<UpdateAddressModel.UpdateAddressResponse> updateAddressResponseTaskListener
      = new TaskListener<UpdateAddressModel.UpdateAddressResponse>() {
    @Override
    protected void onResponse(UpdateAddressModel.UpdateAddressResponse result) {
      dismissLoading();
      if (result.code == 200) {
        // The field is cleared once the server accepts the address.
        activity_update_address_content.setText("");
        refresh = true;
        Intent intent = new Intent(UpdateAddressActivity.this, MyInfoActivity.class);
        intent.putExtra("refresh", true);
        startActivity(intent);
      }
      showErrorMessage(result.code, result.message);
    }
  };
}
