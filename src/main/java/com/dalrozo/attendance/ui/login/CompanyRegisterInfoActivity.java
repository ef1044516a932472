/*
 * Second step of company registration: collects a company name, an account and an area picked in
 * AddressSelectDialog. It then calls CompanyLogic.registerCompany with the token passed in from
 * the code-check step. The dialog callback fills the address text and keeps the code of the last
 * picked area in areaCode, which register requires. A successful response hands the returned
 * company data to ShowCompanyInfoActivity.
 */
package com.dalrozo.attendance.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.ToastKit;
import com.dalrozo.attendance.logic.company.CompanyLogic;
import com.dalrozo.attendance.model.common.AdministrativeAreaBean;
import com.dalrozo.attendance.model.company.RegisterCompanyInfoModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.dialog.AddressSelectDialog;

import java.util.List;

public class CompanyRegisterInfoActivity extends BaseActivity {

    private EditText company_register_info_name;
    private EditText company_register_info_account;
    private TextView company_register_info_address;
    private LinearLayout company_register_info_select_address;
    private AddressSelectDialog mAddressSelectDialog;

    /**
     * Read from the "token" extra set by CompanyRegisterActivity and sent unchanged with the
     * registration.
     */
    private String token;

    /**
     * Code of the last area in the most recent non-empty selection; null until such a selection is
     * made.
     */
    private String areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_register_info);

        token = getIntent().getStringExtra("token");

        initView();

    }

    private void initView() {
        setTitleText(R.string.qiyezhuce);
        company_register_info_name = (EditText)findViewById(R.id.company_register_info_name);
        company_register_info_account = (EditText)findViewById(R.id.company_register_info_account);
        company_register_info_select_address = (LinearLayout)findViewById(R.id.company_register_info_select_address);
        company_register_info_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterwards, so its listener is
                // attached only once.
                if(mAddressSelectDialog == null) {
                    mAddressSelectDialog = new AddressSelectDialog();
                    mAddressSelectDialog.setOnAddressSelectedListener(onAddressSelectedListener);
                }
                mAddressSelectDialog.show(getSupportFragmentManager(), CompanyRegisterInfoActivity.this.getClass().getSimpleName());
            }
        });
        company_register_info_address = (TextView)findViewById(R.id.company_register_info_address);
        findViewById(R.id.company_register_info_confirm_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private AddressSelectDialog.OnAddressSelectedListener onAddressSelectedListener = new AddressSelectDialog.OnAddressSelectedListener() {

        @Override
        public void onAddressSelectedListener(List<AdministrativeAreaBean> result) {
            // Area names are joined in list order without separators, so areas A, B, C show as
            // "ABC". An empty or null list clears the text but keeps any earlier areaCode.
            StringBuilder sb = new StringBuilder();
            if(result != null && !result.isEmpty()) {
                for (AdministrativeAreaBean administrativeAreaBean : result) {
                    sb.append(administrativeAreaBean.administrativeAreaName);
                }
                // The last entry is taken as the most specific area, so its code is the one
                // registered.
                areaCode = result.get(result.size() - 1).administrativeAreaCode;
            }
            company_register_info_address.setText(sb.toString());
        }
    };

    private void gotoShowCompanyInfoActivity(RegisterCompanyInfoModel.RegisterCompanyInfoBean data) {
        Intent intent = new Intent(this, ShowCompanyInfoActivity.class);
        // The whole response bean is attached under the key "data".
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Validates name, account and area in that order, stopping at the first failure. The area
     * check uses areaCode rather than the shown text.
     */
    private void register() {
        String companyName = company_register_info_name.getText().toString().trim();
        if(TextUtils.isEmpty(companyName)) {
            ToastKit.showToast(R.string.qingshurugongsimingcheng);
            return;
        }
        String companyAccount = company_register_info_account.getText().toString().trim();
        if(TextUtils.isEmpty(companyAccount)) {
            ToastKit.showToast(R.string.qingshuruqiyezhanghao);
            return;
        }
        if(TextUtils.isEmpty(areaCode)) {
            ToastKit.showToast(R.string.qingshurusuozaizedi);
            return;
        }
        showLoading();
        hideSoftInput();
        CompanyLogic.getInstance().registerCompany(registerListener, token, companyName, companyAccount, areaCode);
    }

    private TaskListener<RegisterCompanyInfoModel.RegisterCompanyInfoResponse> registerListener = new TaskListener<RegisterCompanyInfoModel.RegisterCompanyInfoResponse>() {
        @Override
        protected void onResponse(RegisterCompanyInfoModel.RegisterCompanyInfoResponse result) {
            dismissLoading();
            // Moves on only with code 200 and non-null data; otherwise it shows the server's code
            // and message.
            if (result.code == 200 && result.data != null) {
                gotoShowCompanyInfoActivity(result.data);
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };
}
