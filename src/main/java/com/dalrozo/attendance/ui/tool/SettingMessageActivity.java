/*
 * Loads and saves the warning-rule message settings for a team and for a person, each made of
 * three rules keyed late, early and absent, with one checkbox and one text value per rule.
 * onCreate calls init to find the views and create ToolsLogic, then loadData fetches the stored
 * settings and setData fills the matching checkbox and text pair for each key. Tapping the title's
 * right button reads all six pairs into two bean lists, wraps them as team and user in
 * SettingMessageData, and sends them through setWarnRequest. init must run before loadData,
 * because the response callback writes into the views it finds.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.tools.SettingMessageModel;
import com.dalrozo.attendance.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 预警规则消息设置界面
 */
public class SettingMessageActivity extends BaseActivity {

    /**
     * Team checkboxes 1, 2 and 3 hold the late, early and absent rules, in both loading and
     * saving.
     */
    private CheckBox mTeamCheckBox1;
    private CheckBox mTeamCheckBox2;
    private CheckBox mTeamCheckBox3;

    /**
     * Team text fields, in the same late, early and absent order as the checkboxes.
     */
    private EditText mTeamEditText1;
    private EditText mTeamEditText2;
    private EditText mTeamEditText3;

    /**
     * Person checkboxes, in the same key order as the team ones.
     */
    private CheckBox mPersonCheckBox1;
    private CheckBox mPersonCheckBox2;
    private CheckBox mPersonCheckBox3;

    /**
     * Person text fields, matching the person checkboxes by index.
     */
    private EditText mPersonEditText1;
    private EditText mPersonEditText2;
    private EditText mPersonEditText3;

    private ToolsLogic mToolsLogic;

    /**
     * Upper limit for the cursor position that setData places in a filled text field.
     */
    public static final int MAX_COUNT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_message);

        init();

        // 获取数据
        loadData(true);
    }

    private void init() {
        // Created before any request, because both loadData and the save handler go through it.
        mToolsLogic = new ToolsLogic();

        // 标题栏
        getHeadView().setRight1LayoutContent(true, getString(R.string.baocun));
        getHeadView().setTitle(R.string.yujingguizexiaoxi);

        mTeamCheckBox1 = (CheckBox) this.findViewById(R.id.activity_setting_message_checkbox1);
        mTeamCheckBox2 = (CheckBox) this.findViewById(R.id.activity_setting_message_checkbox2);
        mTeamCheckBox3 = (CheckBox) this.findViewById(R.id.activity_setting_message_checkbox3);
        mTeamEditText1 = (EditText) this.findViewById(R.id.activity_setting_message_edittext1);
        mTeamEditText2 = (EditText) this.findViewById(R.id.activity_setting_message_edittext2);
        mTeamEditText3 = (EditText) this.findViewById(R.id.activity_setting_message_edittext3);

        mPersonCheckBox1 = (CheckBox) this.findViewById(R.id.activity_person_setting_message_checkbox1);
        mPersonCheckBox2 = (CheckBox) this.findViewById(R.id.activity_person_setting_message_checkbox2);
        mPersonCheckBox3 = (CheckBox) this.findViewById(R.id.activity_person_setting_message_checkbox3);
        mPersonEditText1 = (EditText) this.findViewById(R.id.activity_person_setting_message_edittext1);
        mPersonEditText2 = (EditText) this.findViewById(R.id.activity_person_setting_message_edittext2);
        mPersonEditText3 = (EditText) this.findViewById(R.id.activity_person_setting_message_edittext3);

    }

    @Override
    public void onTitleRight1LayoutClick() {
        // The save payload is always built from all six fields, whether or not a rule is checked;
        // empty text is sent as an empty string.
        super.onTitleRight1LayoutClick();
        ArrayList<SettingMessageModel.SettingMessageBean> teams = new ArrayList<SettingMessageModel.SettingMessageBean>();
        SettingMessageModel.SettingMessageBean SettingMessageBean1 = new SettingMessageModel.SettingMessageBean();
        SettingMessageBean1.key = "late";
        SettingMessageBean1.value = mTeamEditText1.getText().toString();
        // The checked state is sent as 1 or 0.
        SettingMessageBean1.checked = mTeamCheckBox1.isChecked() ? 1 : 0;
        teams.add(SettingMessageBean1);

        SettingMessageModel.SettingMessageBean SettingMessageBean2 = new SettingMessageModel.SettingMessageBean();
        SettingMessageBean2.key = "early";
        SettingMessageBean2.value = mTeamEditText2.getText().toString();
        SettingMessageBean2.checked = mTeamCheckBox2.isChecked() ? 1 : 0;
        teams.add(SettingMessageBean2);

        SettingMessageModel.SettingMessageBean SettingMessageBean3 = new SettingMessageModel.SettingMessageBean();
        SettingMessageBean3.key = "absent";
        SettingMessageBean3.value = mTeamEditText3.getText().toString();
        SettingMessageBean3.checked = mTeamCheckBox3.isChecked() ? 1 : 0;
        teams.add(SettingMessageBean3);

        // The person list repeats the team list's key order, using the person views.
        ArrayList<SettingMessageModel.SettingMessageBean> users = new ArrayList<SettingMessageModel.SettingMessageBean>();
        SettingMessageModel.SettingMessageBean SettingMessageBean4 = new SettingMessageModel.SettingMessageBean();
        SettingMessageBean4.key = "late";
        SettingMessageBean4.value = mPersonEditText1.getText().toString();
        SettingMessageBean4.checked = mPersonCheckBox1.isChecked() ? 1 : 0;
        users.add(SettingMessageBean4);

        SettingMessageModel.SettingMessageBean SettingMessageBean5 = new SettingMessageModel.SettingMessageBean();
        SettingMessageBean5.key = "early";
        SettingMessageBean5.value = mPersonEditText2.getText().toString();
        SettingMessageBean5.checked = mPersonCheckBox2.isChecked() ? 1 : 0;
        users.add(SettingMessageBean5);

        SettingMessageModel.SettingMessageBean SettingMessageBean6 = new SettingMessageModel.SettingMessageBean();
        SettingMessageBean6.key = "absent";
        SettingMessageBean6.value = mPersonEditText3.getText().toString();
        SettingMessageBean6.checked = mPersonCheckBox3.isChecked() ? 1 : 0;
        users.add(SettingMessageBean6);

        SettingMessageModel.SettingMessageData settingMessageData = new SettingMessageModel.SettingMessageData();
        settingMessageData.team = teams;
        settingMessageData.user = users;

        // The loading indicator is dismissed first in the response callback, before the result
        // code is looked at.
        showLoading();

        mToolsLogic.setWarnRequest(new TaskListener<BaseModel.ResponseBaseModel>() {
            @Override
            protected void onResponse(BaseModel.ResponseBaseModel responseBaseModel) {
                dismissLoading();
                if (responseBaseModel.code == 200) {
                    finish();
                }
                showErrorMessage(responseBaseModel.code, responseBaseModel.message);

            }
        }, settingMessageData);

    }

    private void loadData(boolean isShowLoading) {
        // When isShowLoading is false no indicator is shown, but dismissLoading still runs on
        // response.
        if (isShowLoading) {
            showLoading();
        }

        mToolsLogic.getWarnRequest(new TaskListener<SettingMessageModel.ResponseModel>() {
            @Override
            protected void onResponse(SettingMessageModel.ResponseModel responseModel) {
                dismissLoading();

                // Both the team and user lists must be present, or nothing is filled and the error
                // is shown. Entries with other keys are skipped, a repeated key lets the later
                // entry overwrite the earlier one, and a missing key leaves its views as they
                // were.
                if (responseModel.code == 200 && responseModel.data.team != null && responseModel.data.user != null) {

                    for (SettingMessageModel.SettingMessageBean SettingMessage : responseModel.data.team) {
                        if ("late".equals(SettingMessage.key)) {
                            setData(SettingMessage, mTeamCheckBox1, mTeamEditText1);
                        } else if ("early".equals(SettingMessage.key)) {
                            setData(SettingMessage, mTeamCheckBox2, mTeamEditText2);
                        } else if ("absent".equals(SettingMessage.key)) {
                            setData(SettingMessage, mTeamCheckBox3, mTeamEditText3);
                        }
                    }

                    for (SettingMessageModel.SettingMessageBean SettingMessage : responseModel.data.user) {
                        if ("late".equals(SettingMessage.key)) {
                            setData(SettingMessage, mPersonCheckBox1, mPersonEditText1);
                        } else if ("early".equals(SettingMessage.key)) {
                            setData(SettingMessage, mPersonCheckBox2, mPersonEditText2);
                        } else if ("absent".equals(SettingMessage.key)) {
                            setData(SettingMessage, mPersonCheckBox3, mPersonEditText3);
                        }
                    }

                } else {
                    showErrorMessage(responseModel.code, responseModel.message);
                }
            }
        });
    }

    /**
     * Puts the text in the field and moves the cursor to its end, capped at MAX_COUNT. Value "12"
     * puts it at 2, and an 8-character value puts it at 6. An empty or null value skips
     * setSelection.
     */
    private void setData(SettingMessageModel.SettingMessageBean settingMessage, CheckBox checkBox, EditText editText) {
        editText.setText(settingMessage.value);
        if (!TextUtils.isEmpty(settingMessage.value)) {
            editText.setSelection(settingMessage.value.length() <= MAX_COUNT ? settingMessage.value.length() : MAX_COUNT);
        }
        checkBox.setChecked(settingMessage.isCheck());
    }
}
