/*
 * Lets the user write an annotation for the item whose id arrives in the ID intent extra. Tapping
 * the button sends that id and the edit text's content through ToolsLogic.commentRequest while a
 * loading indicator is shown. A 200 response sets RESULT_OK and finishes, so a caller that started
 * this screen for a result can react.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.tools.CommentModel;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 批注界面
 */

public class CommentActivity extends BaseActivity {

    // 请求的id
    public static final String ID = "id";


    //<editor-fold defaultstate="collapsed" desc="变量">
    // 请求的id
    private String mId;

    // 批注内容的editText
    private EditText mEditText;

    // 网络请求工具类
    private ToolsLogic mToolsLogic;

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        mToolsLogic = new ToolsLogic();
        // A missing extra leaves mId null, and it is sent as is.
        mId = getIntent().getStringExtra(ID);
        getHeadView().setTitle(R.string.bianjipizhuxinzi);
        mEditText = (EditText) findViewById(R.id.activity_comment_edittext);
        findViewById(R.id.activity_comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommentModel.RequestModel requestModel = new CommentModel.RequestModel();
                requestModel.id = mId;
                // The text is sent unchanged, including when it is empty.
                requestModel.content = mEditText.getText().toString();
                showLoading();
                mToolsLogic.commentRequest(new TaskListener<BaseModel.ResponseBaseModel>() {
                    @Override
                    protected void onResponse(BaseModel.ResponseBaseModel data) {
                        // Loading is dismissed before the code is checked, so it also closes when
                        // the request fails.
                        dismissLoading();
                        if (data.code == 200) {
                            // The result is set before finish so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }
                        showErrorMessage(data.code, data.message);
                    }
                }, requestModel);
            }
        });
    }

    //</editor-fold>

}
