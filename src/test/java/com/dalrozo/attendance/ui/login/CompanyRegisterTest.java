/*
 * Runs company registration through the UI against the server's store. The verify page exchanges
 * the phone and SMS code for a registration token, the info page requires name, account and region
 * before it submits, and the show page presents the generated credentials. After submitting, the
 * test reads the created admin, company and root department from the store, checks that the show
 * page and the clipboard copies match them, then logs in with the generated password. The second
 * test walks the verify page's checks in the order the page applies them.
 */
package com.dalrozo.attendance.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;

import org.junit.Test;

import replacement.Store;

/** Verify the phone; name, account and region; the new company's credentials. */
public class CompanyRegisterTest extends AppTest {

    /**
     * The phone the created admin must end up with; the store is checked for it after registering.
     */
    private static final String PHONE = "13700000001";

    @Test
    public void registerACompanyAndLogInAsItsAdmin() {
        Activity verify = open(launch(), R.id.login_register_company_textview, CompanyRegisterActivity.class);

        // the phone gets a code, the code gives a registration token
        type(verify, R.id.company_register_phone_number_textview, PHONE);
        click(verify, R.id.company_register_get_verify_number);
        // The button is disabled while it counts down, which shows the code request was made
        // before smsCode reads the code.
        waitFor("the code button to count down", () -> !verify.findViewById(R.id.company_register_get_verify_number).isEnabled());
        type(verify, R.id.company_register_verify_number_textview, smsCode(PHONE, "register"));
        click(verify, R.id.company_register_next_textview);
        Intent next = started(CompanyRegisterInfoActivity.class);
        // Reads the store under its lock, as every test here does. The token handed to the info
        // page must map back to the verified phone.
        synchronized (server.store) {
            assertEquals(PHONE, server.store.regTokens.get(next.getStringExtra("token")));
        }
        AppCompatActivity info = (AppCompatActivity) start(next).get();

        // each field is required; the region comes from area.txt through the region dialog
        clickForToast(info, R.id.company_register_info_confirm_textview, R.string.qingshurugongsimingcheng);
        type(info, R.id.company_register_info_name, "晨光贸易有限公司");
        clickForToast(info, R.id.company_register_info_confirm_textview, R.string.qingshuruqiyezhanghao);
        type(info, R.id.company_register_info_account, "chenguang");
        clickForToast(info, R.id.company_register_info_confirm_textview, R.string.qingshurusuozaizedi);

        click(info, R.id.company_register_info_select_address);
        // The region dialog is found by the tag it is shown with. The wait also requires its view,
        // because the clicks below need the laid-out list.
        waitFor("the region dialog", () -> info.getSupportFragmentManager().findFragmentByTag("CompanyRegisterInfoActivity") != null
                && info.getSupportFragmentManager().findFragmentByTag("CompanyRegisterInfoActivity").getView() != null);
        Fragment dialog = info.getSupportFragmentManager().findFragmentByTag("CompanyRegisterInfoActivity");
        // Province, city and district are picked in turn, and the address field shows them joined.
        clickText(dialog.getView(), "浙江省");
        clickText(dialog.getView(), "杭州市");
        clickText(dialog.getView(), "西湖区");
        waitFor("the region to be shown", () -> text(info, R.id.company_register_info_address).equals("浙江省杭州市西湖区"));

        // Confirming with every field set submits the form and opens the credentials page.
        Activity show = open(info, R.id.company_register_info_confirm_textview, ShowCompanyInfoActivity.class);

        // the server holds the company, its root department and its admin
        Store.User admin;
        synchronized (server.store) {
            admin = server.store.userByName("chenguang");
            assertNotNull(admin);
            assertEquals(PHONE, admin.phone);
            assertEquals("1", admin.authTeam);
            assertEquals("晨光贸易有限公司", server.store.company(admin.companyId).name);
            assertEquals("330106", server.store.company(admin.companyId).areaCode);
            // The admin's department belongs to the new company.
            assertEquals(admin.companyId, server.store.dept(admin.deptId).companyId);
        }

        // the credentials, the admin URL and the QQ number; copies go to the clipboard
        assertEquals("晨光贸易有限公司", text(show, R.id.activity_show_company_info_name));
        assertEquals(string(R.string.zhanghaocanshu, "chenguang"), text(show, R.id.activity_show_company_info_account));
        // The server generates the password, so the expected text is built from the stored admin,
        // not from anything typed.
        assertEquals(string(R.string.mimamaohao, admin.password), text(show, R.id.activity_show_company_info_password));
        String pcUrl = server.store.company(admin.companyId).pcUrl;
        assertEquals(pcUrl, text(show, R.id.activity_show_company_info_web_http));
        // The QQ line ends with the stored number, so only that suffix is compared.
        assertTrue(text(show, R.id.activity_show_company_info_service_qq).endsWith(server.store.company(admin.companyId).serviceQq));

        ClipboardManager clipboard = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
        clickForToast(show, R.id.activity_show_company_info_copy_web, R.string.fuzhichenggong);
        // The clipboard's first item must be exactly the text copied.
        assertEquals(pcUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(show, R.id.activity_show_company_info_copy_qq);
        assertEquals(server.store.company(admin.companyId).serviceQq, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(show, R.id.activity_show_company_info_complete);
        Intent back = started(LoginActivity.class);
        // Only the two task flags are masked out, so any other flags on the intent don't affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

        // Logging in with the generated password proves that the stored credentials work.
        logIn(start(back).get(), "chenguang", admin.password);
    }

    @Test
    public void phoneAndCodeAreChecked() {
        Activity verify = open(launch(), R.id.login_register_company_textview, CompanyRegisterActivity.class);

        // The checks run in order: no phone, a phone that is too short, no code, then a wrong
        // code. The wrong code passes the client checks and is refused by the server in a dialog.
        clickForToast(verify, R.id.company_register_next_textview, R.string.qingshurushoujihao);
        type(verify, R.id.company_register_phone_number_textview, "137");
        clickForToast(verify, R.id.company_register_get_verify_number, R.string.qingshuruzhengquedeshoujihao);
        type(verify, R.id.company_register_phone_number_textview, "13700000002");
        clickForToast(verify, R.id.company_register_next_textview, R.string.qingshuruyanzhengma);

        type(verify, R.id.company_register_verify_number_textview, "999999x");
        click(verify, R.id.company_register_next_textview);
        assertEquals("验证码错误或已过期", dialogText());
    }
}
