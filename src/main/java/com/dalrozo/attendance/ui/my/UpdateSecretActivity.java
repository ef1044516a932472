/*
 * Lets the user change their password by checking three trimmed text fields on the device and,
 * only when every check passes, sending the old and new values through MyLogic's updateSecret. The
 * listener field receives the reply: it hides the loading indicator the request started, then
 * either hands off to BaseActivity's back-press handling on code 200 or shows the returned error.
 */
package com.dalrozo.attendance.ui.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.my.MyLogic;
import com.dalrozo.attendance.model.my.UpdateSecretModel;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 修改密码
 */

public class UpdateSecretActivity extends BaseActivity {

    /**
     * Assigned in initView from the layout, so initView must run before any click can reach
     * updateSecret.
     */
    private EditText update_secret_verify_old_password_content;
    private EditText update_secret_verify_new_password_content;
    private EditText update_secret_verify_confirm_password_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_secret);
        initView();
    }

    /**
     * Wires the confirm text view so that a tap runs the local checks and then the request.
     */
    private void initView() {
        setTitleText(R.string.xiugaimima);
        update_secret_verify_old_password_content = (EditText) findViewById(R.id.update_secret_verify_old_password_content);
        update_secret_verify_new_password_content = (EditText) findViewById(R.id.update_secret_verify_new_password_content);
        update_secret_verify_confirm_password_content = (EditText) findViewById(R.id.update_secret_verify_confirm_password_content);
        findViewById(R.id.update_secret_password_confirm_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSecret();
            }
        });
    }

    /**
     * Checks run in a fixed order (old empty, new empty, confirmation empty, new differs from
     * confirmation, new equals old), and the first failure shows a toast and returns without a
     * request. Values are trimmed first, so "abc " and "abc" count as the same password.
     */
    private void updateSecret() {
        String oldPasswordContent = update_secret_verify_old_password_content.getText().toString().trim();
        if (TextUtils.isEmpty(oldPasswordContent)) {
            ToastKit.showToast(R.string.qingshurunindeyuanmima);
            return;
        }
        String newPasswordContent = update_secret_verify_new_password_content.getText().toString().trim();
        if (TextUtils.isEmpty(newPasswordContent)) {
            ToastKit.showToast(R.string.qingshuruxinmima);
            return;
        }
        String confirmPasswordContent = update_secret_verify_confirm_password_content.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPasswordContent)) {
            ToastKit.showToast(R.string.qingshuruxinmima);
            return;
        }
        if (!TextUtils.equals(newPasswordContent, confirmPasswordContent)) {
            ToastKit.showToast(R.string.liangcimimashurubupipei);
            return;
        }
        // 判断是否旧密码和新密码一样
        if (TextUtils.equals(newPasswordContent, oldPasswordContent)) {
            ToastKit.showToast(R.string.xinmimayuyuanmimabunengxiangtong);
            return;
        }
        // Shown before the call and dismissed only in the listener's onResponse.
        showLoading();
        MyLogic.getInstance().updateSecret(listener, oldPasswordContent, newPasswordContent);
    }

    /**
     * Kept as a field so every request made from this screen reports to the same handler; a code
     * other than 200 goes to showErrorMessage with the server's message.
     */
    private TaskListener<UpdateSecretModel.UpdateSecretResponse> listener = new TaskListener<UpdateSecretModel.UpdateSecretResponse>() {
        @Override
        protected void onResponse(UpdateSecretModel.UpdateSecretResponse response) {
            dismissLoading();
            if (response.code == 200) {
                UpdateSecretActivity.super.onBackPressed();
            }else{
                showErrorMessage(response.code,response.message);
            }
        }
    };
}
