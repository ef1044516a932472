/*
 * Shows the result of a company registration, read from the launching intent's "data" extra: the
 * company name, the account and password, two optional function values, a web address and a
 * service number. The web address and the service number each have a copy button. A four-part
 * explanatory text is built with size and colour spans, and its last part is clickable and opens
 * InstructionsActivity. The complete button, the title's left button and the system back key all
 * go to LoginActivity in a fresh task, so this screen is never returned to.
 */
package com.dalrozo.attendance.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.company.RegisterCompanyInfoModel;
import com.dalrozo.attendance.ui.BaseActivity;

public class ShowCompanyInfoActivity extends BaseActivity{
    private RegisterCompanyInfoModel.RegisterCompanyInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_company_info);
        // A missing extra is replaced by an empty bean, so the field reads in initView never
        // dereference a null bean.
        bean = getIntent().getParcelableExtra("data");
        if (bean == null){
            bean = new RegisterCompanyInfoModel.RegisterCompanyInfoBean();
        }
        initView();
    }

    private void initView(){
        setTitleText(R.string.qiyezhuce );
        TextView activity_show_company_info_name = (TextView) findViewById(R.id.activity_show_company_info_name);
        activity_show_company_info_name.setText(bean.name);
        TextView activity_show_company_info_account = (TextView) findViewById(R.id.activity_show_company_info_account);
        activity_show_company_info_account.setText(getString(R.string.zhanghaocanshu,bean.username));
        TextView activity_show_company_info_password = (TextView) findViewById(R.id.activity_show_company_info_password);
        activity_show_company_info_password.setText(getString(R.string.mimamaohao,bean.password));

        // When the value is null or empty the TextView is not touched and keeps whatever text the
        // layout gives it. The same rule applies to the block below.
        if (!TextUtils.isEmpty(bean.luru)) {
            TextView activity_show_company_info_function_add_employee = (TextView) findViewById(R.id.activity_show_company_info_function_add_employee);
            activity_show_company_info_function_add_employee.setText(getString(R.string.diancanshu, bean.luru));
        }

        if (!TextUtils.isEmpty(bean.paiban)) {
            TextView activity_show_company_info_function_set_shift = (TextView) findViewById(R.id.activity_show_company_info_function_set_shift);
            activity_show_company_info_function_set_shift.setText(getString(R.string.diancanshu, bean.paiban));
        }

        TextView activity_show_company_info_web_http = (TextView) findViewById(R.id.activity_show_company_info_web_http);
        activity_show_company_info_web_http.setText(bean.pcUrl);
        TextView activity_show_company_info_service_qq = (TextView) findViewById(R.id.activity_show_company_info_service_qq);
        // The two %s are joined with no separator, so any spacing has to come from the label
        // resource.
        activity_show_company_info_service_qq.setText(String.format("%s%s",getString(R.string.qqfuwuhaomaohao),bean.serviceQq));

        findViewById(R.id.activity_show_company_info_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginActivity();
            }
        });

        findViewById(R.id.activity_show_company_info_copy_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean.pcUrl is read when the button is clicked, not when it is bound. The success
                // message is taken from the application's resources.
                copyStringToClipboard(bean.pcUrl,MainApplication.getApp().getResources().getString(R.string.fuzhichenggong));
            }
        });

        findViewById(R.id.activity_show_company_info_copy_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyStringToClipboard(bean.serviceQq,MainApplication.getApp().getResources().getString(R.string.fuzhichenggong));
            }
        });

        TextView activity_show_company_info_explain = (TextView) findViewById(R.id.activity_show_company_info_explain);
        String text1 = getString(R.string.qiyetishi_1);
        // The spaces pad the URL from its neighbours and count toward text2.length(), so they
        // shift every span offset computed below.
        String text2 = " " + bean.pcUrl  + " ";
        String text3 = getString(R.string.qiyetishi_3);
        String text4 = getString(R.string.shiyongxvzhi);
        String text = text1 + text2 + text3 + text4;

        // The spans rely on the segments being joined in the order used on the line above. With
        // lengths 10, 5, 4 and 6, the ranges are [0,10), [10,15), [15,19) and [19,25). Reordering
        // the concatenation without updating these offsets would style the wrong characters.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int part1length = text1.length();
        // Passing true makes the size 12 in dip rather than pixels. All four segments use this
        // size, and the first three share color_black_3.
        ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, part1length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black_3)), 0, part1length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int part2length = text1.length() + text2.length();
        ssb.setSpan(new AbsoluteSizeSpan(12, true), part1length, part2length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black_3)), part1length, part2length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int part3length = text1.length() + text2.length() + text3.length();
        ssb.setSpan(new AbsoluteSizeSpan(12, true), part2length, part3length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_black_3)), part2length, part3length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This equals text.length(), so the last span ends exactly at the end of the builder.
        int totalLenth = text1.length() + text2.length() + text3.length() + text4.length();
        ssb.setSpan(new AbsoluteSizeSpan(12, true), part3length, totalLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue)), part3length, totalLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The subclass leaves the paint untouched, so the blue ForegroundColorSpan on the same
        // range stays visible instead of the default link styling.
        ClickableSpan clickableSpan = new TextViewContentClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoInstructionsActivity();
            }
        };
        ssb.setSpan(clickableSpan, part3length, totalLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        activity_show_company_info_explain.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点击文本的移动方法，必须设置，否则点击无效。
        activity_show_company_info_explain.setText(ssb);

    }

    /**
     * The title's back button does not simply finish this activity; it restarts login the same way
     * the complete button does.
     */
    @Override
    public void onTitleLeft1LayoutClick() {
        gotoLoginActivity();
    }

    @Override
    public void onBackPressed() {
        gotoLoginActivity();
    }

    private void gotoInstructionsActivity() {
        Intent i = new Intent(this, InstructionsActivity.class);
        startActivity(i);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. With both
     * set, this activity and everything below it are removed, and LoginActivity becomes the new
     * root.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清空当前任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
