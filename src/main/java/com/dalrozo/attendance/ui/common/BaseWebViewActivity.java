/*
 * Shows a web page in a pull-to-refresh WebView, with a progress bar, under a title the subclass
 * supplies. The subclass's URL is read once in onCreate; when it is empty, pull-to-refresh is
 * disabled and nothing is loaded. The chrome client drives the progress bar and, 300 ms after a
 * page reaches 100 percent, hides it and ends any running refresh, while pulling down reloads the
 * cached URL.
 */
package com.dalrozo.attendance.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshWebView;

public abstract class BaseWebViewActivity extends BaseActivity {
    private String url;
    private PullToRefreshWebView activity_function_introduce_web_view;
    private ProgressBar activity_function_introduce_progress;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_introduce);
        // Cached once; the reload in the refresh listener uses this value and does not call getUrl
        // again.
        url = getUrl();
        initView();
    }

    /**
     * @return 链接
     */
    public abstract String getUrl();

    public abstract @StringRes
    int getTitleText();

    private void initView() {
        setTitleText(getTitleText());

        activity_function_introduce_web_view = (PullToRefreshWebView) findViewById(R.id.activity_function_introduce_web_view);
        // Pulling is enabled only when there is something to load.
        if (!TextUtils.isEmpty(url)) {
            activity_function_introduce_web_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            activity_function_introduce_web_view.setScrollingWhileRefreshingEnabled(true);
        } else {
            activity_function_introduce_web_view.setMode(PullToRefreshBase.Mode.DISABLED);
            activity_function_introduce_web_view.setScrollingWhileRefreshingEnabled(false);
        }

        webView = activity_function_introduce_web_view.getRefreshableView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Loading the link in this same view and returning true keeps navigation inside the
        // activity instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                activity_function_introduce_progress.setProgress(newProgress);
                // Every update posts its own task with the same 300 ms delay; at 100 the task
                // hides the bar and ends the pull-to-refresh animation.
                if (newProgress == 100) {
                    new Handler(getMainLooper())
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity_function_introduce_progress.setVisibility(View.GONE);
                                    activity_function_introduce_web_view.onRefreshComplete();
                                }
                            }, 300);

                } else {
                    new Handler(getMainLooper())
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity_function_introduce_progress.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                }
            }
        });

        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);

        // The range 0 to 100 matches the progress values the chrome client reports.
        activity_function_introduce_progress = (ProgressBar) findViewById(R.id.activity_function_introduce_progress);
        activity_function_introduce_progress.setMax(100);
        activity_function_introduce_progress.setProgress(0);

        activity_function_introduce_web_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // Reached only in PULL_FROM_START mode, which is set only when the URL is
                // non-empty.
                webView.loadUrl(url);
            }

            // Left empty because the view never allows pulling from the end.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });
    }
}
