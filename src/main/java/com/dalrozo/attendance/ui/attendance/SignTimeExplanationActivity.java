/*
 * Fetches the work-time range explanation for the signKey passed in the intent and shows the
 * returned HTML text in a WebView. A failed request puts the code and message into the blank view,
 * and tapping the blank view retries.
 */
package com.dalrozo.attendance.ui.attendance;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.workbench.WorkbenchLogic;
import com.dalrozo.attendance.model.workbench.SignTimeExplanationModel;
import com.dalrozo.attendance.ui.BaseActivity;

/**
 * 工作时间段说明
 */

public class SignTimeExplanationActivity extends BaseActivity {
    /**
     * Key from the "signKey" extra; it is the only parameter sent with the explanation request,
     * retries included.
     */
    private String signKey;
    private TextView sign_time_explanation_content;


    private WebView sign_time_web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_time_explanation);
        signKey = getIntent().getStringExtra("signKey");
        initView();
    }

    private void initView() {
        setTitleText(R.string.gongzuoshijianduanfanwei);
        sign_time_explanation_content = (TextView) findViewById(R.id.sign_time_explanation_content);
        blankView.setBlankLoading();
        getExplanation();

        sign_time_web_view = (WebView) findViewById(R.id.sign_time_web_view);

    }

    @Override
    public void onBlankViewClick() {
        // The retry shows the loading dialog, and the listener's dismissLoading closes it whether
        // the request succeeds or fails.
        showLoading();
        getExplanation();
    }

    private void getExplanation() {
        WorkbenchLogic.getInstance().getSignTimeExplanation(getExplanationListener, signKey);
    }


    // 获取工作时间段数据
    private TaskListener<SignTimeExplanationModel.SignTimeExplanationResponse> getExplanationListener = new TaskListener<SignTimeExplanationModel.SignTimeExplanationResponse>() {
        @Override
        protected void onResponse(final SignTimeExplanationModel.SignTimeExplanationResponse str) {
            dismissLoading();
            if (str.code == 200 && str.data != null) {
                // The charset is also passed as the encoding to loadDataWithBaseURL.
                sign_time_web_view.getSettings().setDefaultTextEncodingName("UTF -8");
                // With a null base URL, WebView loads the page as about:blank, so relative links
                // in the text have no base to resolve against.
                sign_time_web_view.loadDataWithBaseURL(null, str.data.text, "text/html", "UTF-8", null);
            } else {
                // On failure the blank view takes the code and message, and the same pair is also
                // shown through showErrorMessage.
                blankView.show(str.code, str.message);
                showErrorMessage(str.code, str.message);
            }
        }
    };

}
