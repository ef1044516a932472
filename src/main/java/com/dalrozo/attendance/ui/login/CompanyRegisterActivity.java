/*
 * First step of company registration: the user enters an 11-character phone number, requests a
 * verification code, then submits the code. getVerifyNumber and nextStep both check the phone
 * field and call CompanyLogic with a listener, and each listener hides the loading view and then
 * either reports the error or moves on. The 60-second resend cooldown is stored as a timestamp in
 * PreferencesStore, so onResume can rebuild the countdown on the request button after the screen
 * returns. onPause tears the timer down and clears the code field. A verified code yields a token
 * that is passed to CompanyRegisterInfoActivity.
 */
package com.dalrozo.attendance.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.company.CompanyLogic;
import com.dalrozo.attendance.model.company.RegisterCompanyVerifyCodeModel;
import com.dalrozo.attendance.model.company.RegisterCompanyVerifyModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.CountDownController;
import com.dalrozo.attendance.ui.common.CountDownTimerHelper;

public class CompanyRegisterActivity extends BaseActivity implements CountDownController {

    private EditText company_register_phone_number_textview;
    private TextView company_register_get_verify_number;
    private EditText company_register_verify_number_textview;
    /**
     * Created anew in every onResume and nulled in onPause, so it is non-null only while the
     * activity is resumed.
     */
    private CountDownTimerHelper mCountDownTimerHelper;
    /**
     * Resend cooldown of 60,000 ms, used both for a fresh countdown and for the remainder computed
     * in onResume.
     */
    private final long THRESHOLD_TIME = 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_register);

        initView();

    }

    private void initView() {
        setTitleText(R.string.qiyezhuce);
        company_register_phone_number_textview = (EditText) findViewById(R.id.company_register_phone_number_textview);
        company_register_get_verify_number = (TextView) findViewById(R.id.company_register_get_verify_number);
        company_register_get_verify_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyNumber();
            }
        });
        company_register_verify_number_textview = (EditText) findViewById(R.id.company_register_verify_number_textview);
        findViewById(R.id.company_register_next_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The length check counts
     * characters only, so any 11-character text passes it.
     */
    private void nextStep() {
        String photoNumber = company_register_phone_number_textview.getText().toString().trim();

        if (TextUtils.isEmpty(photoNumber)) {
            ToastKit.showToast(R.string.qingshurushoujihao);
            return;
        }
        if (photoNumber.length() != 11) {
            ToastKit.showToast(R.string.qingshuruzhengquedeshoujihao);
            return;
        }

        String verifyNumber = company_register_verify_number_textview.getText().toString().trim();
        if (TextUtils.isEmpty(verifyNumber)) {
            ToastKit.showToast(R.string.qingshuruyanzhengma);
            return;
        }

        showLoading();
        hideSoftInput();
        // The result arrives in verifyListener, which also dismisses the loading view shown above.
        CompanyLogic.getInstance().checkVerifyCode(verifyListener, photoNumber, verifyNumber);
    }

    private void getVerifyNumber() {
        String photoNumber = company_register_phone_number_textview.getText().toString().trim();
        if (TextUtils.isEmpty(photoNumber)) {
            ToastKit.showToast(R.string.qingshurushoujihao);
            return;
        }
        if (photoNumber.length() != 11) {
            ToastKit.showToast(R.string.qingshuruzhengquedeshoujihao);
            return;
        }
        showLoading();
        hideSoftInput();
        // The result arrives in getVerifyListener, which starts the cooldown only on code 200.
        CompanyLogic.getInstance().getVerifyCode(getVerifyListener, photoNumber);
    }

    /**
     * Runs the full 60 s; the caller has already disabled the request button.
     */
    private void startCountDown() {
        mCountDownTimerHelper.setShowCountMax(THRESHOLD_TIME);
        mCountDownTimerHelper.setCountMillis(THRESHOLD_TIME);
        mCountDownTimerHelper.start();
    }

    private void stopCountDown() {
        mCountDownTimerHelper.recycle();
        mCountDownTimerHelper = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        long lastTime = PreferencesStore.getInstance().getLastGetRegisterCompanyVerifyCodeTime();
        long curTime = System.currentTimeMillis();
        long time = curTime - lastTime;
        long l = THRESHOLD_TIME - time;
        // Rounds the remaining cooldown to whole seconds. For example, a request 12,300 ms ago
        // gives 47,700, then 48,200, then 48, then 48,000. Less than 500 ms left rounds to 0, and
        // the button is enabled.
        l += 500;
        l /= 1000;
        l *= 1000;
        // A fresh helper on each resume pairs with the recycle and null in onPause.
        mCountDownTimerHelper = new CountDownTimerHelper(this);
        if (l > 0) {
            LogKit.e("lastTime = " + lastTime);
            LogKit.e("curTime = " + curTime);
            LogKit.e("time = " + time);
            LogKit.e("l = " + l);
            company_register_get_verify_number.setEnabled(false);
            mCountDownTimerHelper.setShowCountMax(l);
            mCountDownTimerHelper.setCountMillis(l);
            mCountDownTimerHelper.start();
        } else {
            company_register_get_verify_number.setEnabled(true);
            company_register_get_verify_number.setText(R.string.huoquyanzhengma);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops timer callbacks while paused; the saved timestamp lets the next onResume continue
        // the countdown.
        stopCountDown();
        if (company_register_verify_number_textview != null) {
            // The typed code is cleared on pause, so the user must enter it again after leaving
            // the screen.
            company_register_verify_number_textview.setText("");
        }
    }

    @Override
    public void onStartCountDown() {

    }

    @Override
    public void onStopCountDown() {
        // When the countdown ends, the button is usable again with its default label.
        company_register_get_verify_number.setEnabled(true);
        company_register_get_verify_number.setText(R.string.huoquyanzhengma);
    }

    @Override
    public void onCountDown(long count) {
        LogKit.e("devlog", "onCountDown count = " + count);
        // count is in milliseconds; integer division shows whole seconds, so 47,999 displays as
        // 47.
        company_register_get_verify_number.setText(String.format(getResources().getString(R.string.canshumiao), count / 1000));
    }

    @Override
    public void onCountDownControllerRecycle() {

    }

    @Override
    public void onCountDownControllerStop() {

    }

    private TaskListener<RegisterCompanyVerifyModel.RegisterCompanyVerifyResponse> verifyListener = new TaskListener<RegisterCompanyVerifyModel.RegisterCompanyVerifyResponse>() {
        @Override
        protected void onResponse(RegisterCompanyVerifyModel.RegisterCompanyVerifyResponse result) {
            dismissLoading();
            // Moves on only when code is 200 and data is present; any other response shows its
            // code and message.
            if (result.code == 200 && result.data != null) {
                gotoCompanyRegisterInfoActivity(result.data.token);
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    private void gotoCompanyRegisterInfoActivity(String token) {
        Intent intent = new Intent(this, CompanyRegisterInfoActivity.class);
        // The token travels under the key "token", which CompanyRegisterInfoActivity reads in
        // onCreate.
        intent.putExtra("token", token);
        startActivity(intent);
    }

    private TaskListener<RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeResponse> getVerifyListener = new TaskListener<RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeResponse>() {
        @Override
        protected void onResponse(RegisterCompanyVerifyCodeModel.RegisterCompanyVerifyCodeResponse result) {
            dismissLoading();
            if (result.code == 200) {
                // Saving the request time here lets a later onResume work out how much of the
                // cooldown is left.
                company_register_get_verify_number.setEnabled(false);
                PreferencesStore.getInstance().saveLastGetRegisterCompanyVerifyCodeTime(System.currentTimeMillis());
                // While paused, onResume starts the countdown from the saved time.
                if (mCountDownTimerHelper != null) {
                    startCountDown();
                }
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };
}
