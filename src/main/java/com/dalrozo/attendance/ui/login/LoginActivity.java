/*
 * Runs a login that moves through numbered steps stored in PreferencesStore, so reopening the
 * screen resumes at the saved step. A successful credential login records step 1 and opens
 * HomeActivity. From a saved step 1 the confirm button fetches user permissions, which on success
 * records step 2 and registers push. Push registration and alias setting report back through
 * base-class callbacks, which record steps 3 and 4, and step 4 opens HomeActivity.
 */
package com.dalrozo.attendance.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.common.push.PushKit;
import com.dalrozo.attendance.common.push.PushStateModel;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.model.login.LoginModel;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 登录-界面
 */
public class LoginActivity extends BaseActivity {

    private EditText login_username_textview, login_password_textview;
    private PushKit pushKit;
    /**
     * Read from PreferencesStore in onCreate and changed only through setProcess, so the field and
     * the stored value agree.
     */
    private int process = 0;//0，登录；1，获取用户信息；2，注册推送；3，关联推送；4，登录成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in already (logout clears both): straight to the home screen, as a login does.
        if (PreferencesStore.getInstance().getIsLogin() && !TextUtils.isEmpty(PreferencesStore.getInstance().getAccessToken())) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        // Restores the step a previous run reached, so the confirm button continues from there
        // instead of always logging in again.
        process = PreferencesStore.getInstance().getLoginProcess();
        LogKit.e("process = "+process);
        String username = getIntent().getStringExtra("username");
        initView(username);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the username from the intent's value, or else from the saved username; when either
     * fills it, the cursor moves to the end and focus goes to the password.
     */
    private void initView(String phone) {
        login_username_textview = (EditText) findViewById(R.id.login_username_textview);

        boolean flag = false;
        if (TextUtils.isEmpty(phone)) {
            String username = PreferencesStore.getInstance().getUsername();
            if (!TextUtils.isEmpty(username)) {
                login_username_textview.setText(username);
                login_username_textview.setSelection(username.length());
                flag = true;
            }
        } else {
            login_username_textview.setText(phone);
            login_username_textview.setSelection(phone.length());
            flag = true;
        }

        login_password_textview = (EditText) findViewById(R.id.login_password_textview);
        if (flag) {
            login_password_textview.requestFocus();
        }

        findViewById(R.id.login_confirm_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Only steps 0, 1 and 2 act on confirm. From step 3 onward this button does nothing.
                if (process == 0) {
                    login();
                } else if (process == 1) {
                    getUserPermission();
                } else if (process == 2) {
                    regPush();
                }
            }
        });

        findViewById(R.id.login_forget_password_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFindSecretActivity();
            }
        });

        findViewById(R.id.login_instructions_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoInstructionsActivity();
            }
        });

        findViewById(R.id.login_register_company_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegisterCompanyActivity();
            }
        });
    }

    /**
     * Checks the trimmed input in order, username then password, showing one toast for the first
     * empty field and sending nothing; only when both are present does it show loading and send
     * the login request.
     */
    private void login() {
        LogKit.e("login");
        final String username = login_username_textview.getText().toString().trim();
        final String password = login_password_textview.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastKit.showToast(R.string.qingshuruyonghuming);
        } else if (TextUtils.isEmpty(password)) {
            ToastKit.showToast(R.string.qingshurumima);
        } else {
            showLoading();
            hideSoftInput();
            LoginLogic.getInstance().login(login_listener, username, password);
        }
    }

    /**
     * Success needs code 200 and non-null data; it records step 1 and opens HomeActivity directly,
     * without running the permission and push steps here. Any failure hides loading and shows the
     * server's code and message.
     */
    private TaskListener<LoginModel.LoginResponse> login_listener = new TaskListener<LoginModel.LoginResponse>() {

        @Override
        protected void onResponse(LoginModel.LoginResponse result) {
            if (result.code == 200 && result.data != null) {
                setProcess(1);
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            } else {
                dismissLoading();
                showErrorMessage(result.code, result.message);
            }
        }
    };

    private void getUserPermission() {
        LogKit.e("getUserPermission");
        showLoading();
        LoginLogic.getInstance().getUserPermission(userPermissionResponseTaskListener);
    }

    /**
     * Loading is hidden before the result is checked; on success step 2 is recorded and push
     * registration starts at once, with no further tap needed.
     */
    private TaskListener<UserPermissionModel.UserPermissionResponse> userPermissionResponseTaskListener = new TaskListener<UserPermissionModel.UserPermissionResponse>() {
        @Override
        protected void onResponse(UserPermissionModel.UserPermissionResponse result) {
            dismissLoading();
            if (result.code == 200 && result.data != null) {
                setProcess(2);
                regPush();
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    /**
     * The outcome comes back in onPushStateChanged, not here, so loading stays visible until that
     * callback runs.
     */
    private void regPush() {
        LogKit.e("regPush");
        showLoading();
        if (pushKit == null) pushKit = new PushKit();
        PushKit.regPush();
    }

    /**
     * Links push to the saved username; the outcome arrives in onPushAliasChanged.
     */
    private void setPushAlias() {
        LogKit.e("setPushAlias");
        showLoading();
        if (pushKit == null) pushKit = new PushKit();
        pushKit.setPushAlias(PreferencesStore.getInstance().getUsername());
    }

    @Override
    public boolean isNeedChangePush() {
        return false;
    }

    /**
     * Success needs both result and mSwitch to be true; step 3 is then recorded and the alias set.
     * Otherwise the error is shown with code -101 and a text made of pushType and code joined by a
     * hyphen.
     */
    @Override
    public void onPushStateChanged(PushStateModel mPushStateModel) {
        super.onPushStateChanged(mPushStateModel);
        if (mPushStateModel.result && mPushStateModel.mSwitch) {
            //推送注册成功，关联
            setProcess(3);
            setPushAlias();
        } else {
            dismissLoading();
            showErrorMessage(-101, getString(R.string.denglushibaicanshu, mPushStateModel.pushType + "-" + mPushStateModel.code));
        }
    }

    /**
     * Final step: on success step 4 is recorded and HomeActivity opens. On failure the same -101
     * error format is shown and the saved step stays at 3.
     */
    @Override
    public void onPushAliasChanged(PushStateModel mPushStateModel) {
        super.onPushAliasChanged(mPushStateModel);
        if (mPushStateModel.result && mPushStateModel.mSwitch) {
            setProcess(4);
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
        } else {
            //关联失败
            dismissLoading();
            showErrorMessage(-101, getString(R.string.denglushibaicanshu, mPushStateModel.pushType + "-" + mPushStateModel.code));
        }
    }

    /**
     * Passes the trimmed username as the phone extra only when it is not empty.
     */
    private void gotoFindSecretActivity() {
        Intent intent = new Intent(LoginActivity.this, FindSecretActivity.class);
        String username = login_username_textview.getText().toString().trim();
        if (!TextUtils.isEmpty(username)) {
            intent.putExtra("phone", username);
        }
        startActivity(intent);
    }

    private void gotoInstructionsActivity() {
        Intent intent = new Intent(LoginActivity.this, InstructionsActivity.class);
        startActivity(intent);
    }

    private void gotoRegisterCompanyActivity() {
        Intent intent = new Intent(LoginActivity.this, CompanyRegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Every step change goes through here, keeping the field and PreferencesStore in step so a
     * restarted screen resumes at the same point.
     */
    private void setProcess(int process) {
        this.process = process;
        PreferencesStore.getInstance().saveLoginProcess(process);
    }
}
