/*
 * Covers the login page and the forgotten-password page through the UI against the server's store.
 * Each test starts from launch() and fills fields. It then checks the toast for the first missing
 * field, the server's error dialog, or the next activity and what the store then holds. The reset
 * test changes the MANAGER password in the store and restores it in a finally block. The notice
 * test checks only the loaded page and the head title.
 */
package com.dalrozo.attendance.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.preferences.PreferencesStore;

import org.junit.Test;

import replacement.Store;

/** Log in (and back to home on a relaunch), reset a forgotten password by SMS code, read the usage notice. */
public class LoginTest extends AppTest {

    @Test
    public void logInOpensHomeWithAServerSession() {
        HomeActivity home = login(EMPLOYEE, PASSWORD);

        // The token saved after login must be a live session for user 2 in the store.
        String token = PreferencesStore.getInstance().getAccessToken();
        synchronized (server.store) {
            assertEquals(2, server.store.userByToken(token).id);
        }
        waitFor("the workbench to show the user", () ->
                text(home, R.id.fragment_workbench_my_info).contains("李员工"));
    }

    @Test
    public void relaunchAfterLoggingInOpensHome() {
        // Signing in and then destroying home keeps the saved session, so a new launch finishes at
        // once and goes on to home.
        signIn(EMPLOYEE, PASSWORD).pause().stop().destroy();
        assertTrue(launch().isFinishing());
        HomeActivity home = follow(HomeActivity.class);
        waitFor("the workbench to show the user", () ->
                text(home, R.id.fragment_workbench_my_info).contains("李员工"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Activity login = launch();
        // An empty username and then an empty password each stop at a toast. A wrong password
        // reaches the server, whose refusal is shown in a dialog, and no token is saved.
        clickForToast(login, R.id.login_confirm_textview, R.string.qingshuruyonghuming);

        type(login, R.id.login_username_textview, EMPLOYEE);
        clickForToast(login, R.id.login_confirm_textview, R.string.qingshurumima);

        type(login, R.id.login_password_textview, "wrong");
        click(login, R.id.login_confirm_textview);
        assertEquals("用户名或密码错误", dialogText());
        assertTrue(PreferencesStore.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Activity login = launch();
        type(login, R.id.login_username_textview, MANAGER);
        Activity find = open(login, R.id.login_forget_password_textview, FindSecretActivity.class);
        // The username typed on the login page prefills the phone field of the reset page.
        assertEquals(MANAGER, text(find, R.id.find_secret_phone_number_textview));

        click(find, R.id.find_secret_get_verify_number);
        waitFor("the code button to count down", () -> !find.findViewById(R.id.find_secret_get_verify_number).isEnabled());
        // The code is read only after the button disables, which is after the reset request was
        // sent.
        String code = smsCode(MANAGER, "reset");

        type(find, R.id.find_secret_verify_number_textview, code);
        type(find, R.id.find_secret_new_password_textview, "abc123");
        type(find, R.id.find_secret_verify_password_textview, "abc124");
        // Mismatched new passwords are refused with a toast.
        clickForToast(find, R.id.find_secret_confirm_textview, R.string.liangcimimashurubupipei);

        type(find, R.id.find_secret_verify_password_textview, "abc123");
        click(find, R.id.find_secret_confirm_textview);
        // The finally block restores PASSWORD even when an assertion fails, so the store does not
        // keep abc123 for MANAGER.
        try {
            Activity again = follow(LoginActivity.class);
            assertEquals(MANAGER, text(again, R.id.login_username_textview));
            synchronized (server.store) {
                assertEquals("abc123", server.store.userByName(MANAGER).password);
            }
            logIn(again, MANAGER, "abc123");
        } finally {
            synchronized (server.store) {
                server.store.userByName(MANAGER).password = PASSWORD;
            }
        }
    }

    @Test
    public void resetChecksPhoneCodeAndPasswords() {
        Activity find = open(launch(), R.id.login_forget_password_textview, FindSecretActivity.class);

        // The page checks in order: no phone, a phone that is too short, no code, no new password,
        // no confirmation. Only then is a wrong code sent to the server, which refuses it and
        // leaves the stored password unchanged.
        clickForToast(find, R.id.find_secret_get_verify_number, R.string.qingshurushoujihao);
        type(find, R.id.find_secret_phone_number_textview, "1380000");
        clickForToast(find, R.id.find_secret_get_verify_number, R.string.qingshuruzhengquedeshoujihao);

        type(find, R.id.find_secret_phone_number_textview, EMPLOYEE);
        clickForToast(find, R.id.find_secret_confirm_textview, R.string.qingshuruyanzhengma);
        type(find, R.id.find_secret_verify_number_textview, "000000x");
        clickForToast(find, R.id.find_secret_confirm_textview, R.string.qingshuruxinmima);
        type(find, R.id.find_secret_new_password_textview, "abc123");
        clickForToast(find, R.id.find_secret_confirm_textview, R.string.qingquerenxinmima);

        type(find, R.id.find_secret_verify_password_textview, "abc123");
        click(find, R.id.find_secret_confirm_textview);
        assertEquals("验证码错误或已过期", dialogText());
        synchronized (server.store) {
            Store.User user = server.store.userByName(EMPLOYEE);
            assertEquals(PASSWORD, user.password);
        }
    }

    @Test
    public void usageNoticeOpensItsPage() {
        InstructionsActivity notice = open(launch(), R.id.login_instructions_textview, InstructionsActivity.class);

        // The web view sits inside a pull-to-refresh wrapper, so the test unwraps it to read the
        // last URL the shadow recorded.
        WebView web = ((com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshWebView)
                notice.findViewById(R.id.activity_function_introduce_web_view)).getRefreshableView();
        assertEquals("https://cloud.vendor.example/appintro/oper_notice.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(string(R.string.shiyongxvzhi), text(notice, R.id.view_head_title));
    }
}
