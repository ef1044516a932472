/*
 * Password reset by phone: the user requests a verification code, then submits it with a new
 * password typed twice. Both actions check the phone field, show the loading view and call
 * LoginLogic with a listener, and each listener hides the loading view and then either shows the
 * error or acts. The 60-second resend cooldown is kept as a timestamp in PreferencesStore and
 * rebuilt on the request button in each onResume, while onPause recycles the countdown helper.
 * After a successful reset, the phone number is passed to reLogin and the activity finishes.
 */
package com.dalrozo.attendance.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.model.login.ResetPasswordModel;
import com.dalrozo.attendance.model.login.VerifyNumberModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.CountDownController;
import com.dalrozo.attendance.ui.common.CountDownTimerHelper;

public class FindSecretActivity extends BaseActivity implements CountDownController {

    private EditText find_secret_phone_number_textview;
    private EditText find_secret_verify_number_textview;
    private EditText find_secret_new_password_textview;
    private EditText find_secret_verify_password_textview;
    private TextView find_secret_get_verify_number;
    /**
     * Created in every onResume and recycled and nulled in onPause, so it is null exactly while
     * the activity is paused.
     */
    private CountDownTimerHelper mCountDownTimerHelper;
    private final long THRESHOLD_TIME = 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_secret);

        // Prefills the phone field from the "phone" extra; a missing or empty extra leaves the
        // field blank.
        String phoneNumber = getIntent().getStringExtra("phone");

        initView(phoneNumber);

    }

    private void initView(String phoneNumber) {
        setTitleText(R.string.zhaohuimima);
        find_secret_phone_number_textview = (EditText) findViewById(R.id.find_secret_phone_number_textview);
        if (!TextUtils.isEmpty(phoneNumber)) {
            find_secret_phone_number_textview.setText(phoneNumber);
        }
        find_secret_verify_number_textview = (EditText) findViewById(R.id.find_secret_verify_number_textview);
        find_secret_new_password_textview = (EditText) findViewById(R.id.find_secret_new_password_textview);
        find_secret_verify_password_textview = (EditText) findViewById(R.id.find_secret_verify_password_textview);
        find_secret_get_verify_number = (TextView) findViewById(R.id.find_secret_get_verify_number);
        find_secret_get_verify_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyNumber();
            }
        });
        findViewById(R.id.find_secret_confirm_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * Checks stop at the first failure: a non-empty 11-character phone, then the code, the new
     * password, the confirmation, and finally equality. Both passwords are trimmed, so leading and
     * trailing spaces are dropped before they are compared and sent.
     */
    private void resetPassword() {
        String phoneNumber = find_secret_phone_number_textview.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastKit.showToast(R.string.qingshurushoujihao);
            return;
        }
        if (phoneNumber.length() != 11) {
            ToastKit.showToast(R.string.qingshuruzhengquedeshoujihao);
            return;
        }
        String verifyNumber = find_secret_verify_number_textview.getText().toString().trim();
        if (TextUtils.isEmpty(verifyNumber)) {
            ToastKit.showToast(R.string.qingshuruyanzhengma);
            return;
        }
        String password = find_secret_new_password_textview.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastKit.showToast(R.string.qingshuruxinmima);
            return;
        }
        String verifyPassword = find_secret_verify_password_textview.getText().toString().trim();
        if (TextUtils.isEmpty(verifyPassword)) {
            ToastKit.showToast(R.string.qingquerenxinmima);
            return;
        }
        if (!TextUtils.equals(password, verifyPassword)) {
            ToastKit.showToast(R.string.liangcimimashurubupipei);
            return;
        }
        showLoading();
        LoginLogic.getInstance().resetPassword(resetPassword_listener, phoneNumber, verifyNumber, password);
    }

    private TaskListener<ResetPasswordModel.ResetPasswordResponse> resetPassword_listener = new TaskListener<ResetPasswordModel.ResetPasswordResponse>() {

        @Override
        protected void onResponse(ResetPasswordModel.ResetPasswordResponse result) {
            dismissLoading();
            if (result.code == 200) {
                // The phone is read again from the field when the response arrives, so any edit
                // made while waiting is what reLogin receives.
                reLogin(find_secret_phone_number_textview.getText().toString().trim());
                finish();
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * Uses the same phone checks as resetPassword; on code 200, getVerifyNumber_listener disables
     * the button and starts the cooldown.
     */
    private void getVerifyNumber() {
        String phoneNumber = find_secret_phone_number_textview.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastKit.showToast(R.string.qingshurushoujihao);
            return;
        }
        if (phoneNumber.length() != 11) {
            ToastKit.showToast(R.string.qingshuruzhengquedeshoujihao);
            return;
        }
        showLoading();
        LoginLogic.getInstance().getVerifyNumber(getVerifyNumber_listener, phoneNumber);
    }

    private void startCountDown() {
        if (mCountDownTimerHelper == null) {
            // Paused: onResume starts the countdown again from the saved timestamp.
            return;
        }
        // A fresh request always counts down the full 60 s.
        mCountDownTimerHelper.setShowCountMax(THRESHOLD_TIME);
        mCountDownTimerHelper.setCountMillis(THRESHOLD_TIME);
        mCountDownTimerHelper.start();
    }

    private void stopCountDown() {
        // Nulls the helper; startCountDown does nothing until onResume creates a new one.
        mCountDownTimerHelper.recycle();
        mCountDownTimerHelper = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        long lastTime = PreferencesStore.getInstance().getLastGetFindSecretVerifyCodeTime();
        long curTime = System.currentTimeMillis();
        long time = curTime - lastTime;
        // Rounds the time left to whole seconds. For example, a request 30,600 ms ago gives
        // 29,400, then 29,900, then 29, then 29,000, a 29 s countdown. Once 59,500 ms or more have
        // passed, the result is 0 and the button is re-enabled.
        long l = THRESHOLD_TIME - time;
        l += 500;
        l /= 1000;
        l *= 1000;
        // The new helper pairs with stopCountDown in onPause, which always has one to recycle
        // because onResume runs first.
        mCountDownTimerHelper = new CountDownTimerHelper(this);
        if (l > 0) {
            LogKit.e("lastTime = " + lastTime);
            LogKit.e("curTime = " + curTime);
            LogKit.e("time = " + time);
            LogKit.e("l = " + l);
            find_secret_get_verify_number.setEnabled(false);
            mCountDownTimerHelper.setShowCountMax(l);
            mCountDownTimerHelper.setCountMillis(l);
            mCountDownTimerHelper.start();
        } else {
            find_secret_get_verify_number.setEnabled(true);
            find_secret_get_verify_number.setText(R.string.huoquyanzhengma);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the timer is stopped; unlike the code field on other screens, the typed fields keep
        // their text.
        stopCountDown();
    }

    @Override
    public void onStartCountDown() {

    }

    @Override
    public void onStopCountDown() {
        // Restores the button and its default label when the countdown ends.
        find_secret_get_verify_number.setEnabled(true);
        find_secret_get_verify_number.setText(R.string.huoquyanzhengma);
    }

    @Override
    public void onCountDown(long count) {
        LogKit.e("devlog", "onCountDown count = " + count);
        // count is in milliseconds; integer division shows whole seconds, so 29,999 displays as
        // 29.
        find_secret_get_verify_number.setText(String.format(getResources().getString(R.string.canshumiao), count / 1000));
    }

    @Override
    public void onCountDownControllerRecycle() {

    }

    @Override
    public void onCountDownControllerStop() {

    }

    private TaskListener<VerifyNumberModel.VerifyNumberResponse> getVerifyNumber_listener = new TaskListener<VerifyNumberModel.VerifyNumberResponse>() {
        @Override
        protected void onResponse(VerifyNumberModel.VerifyNumberResponse result) {
            dismissLoading();
            // Only code 200 disables the button, records the request time and starts the
            // countdown.
            if (result.code != 200) {
                showErrorMessage(result.code, result.message);
            } else {
                find_secret_get_verify_number.setEnabled(false);
                // The timestamp is saved before startCountDown, so if the activity is paused at
                // that moment, onResume still restores the remaining time.
                PreferencesStore.getInstance().saveLastGetFindSecretVerifyCodeTime(System.currentTimeMillis());
                startCountDown();
            }
        }
    };
}
