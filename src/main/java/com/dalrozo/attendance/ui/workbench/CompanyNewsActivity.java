/*
 * Shows a paged list of company news fetched through WorkbenchLogic, and opens the detail screen
 * for a tapped item. Each request sends a cursor (lastId) and a fixed page size. Refresh and
 * blank-view taps reset the cursor to 0 to start a fresh list, while load-more keeps it to fetch
 * the next page. The shared listener decides from the page size whether more pages may exist, and
 * it stores the cursor the server returns for the next call.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.workbench.WorkbenchLogic;
import com.dalrozo.attendance.model.workbench.CompanyNewsModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

public class CompanyNewsActivity extends BaseListActivity {

    private CompanyNewsAdapter mAdapter;
    /**
     * Cursor sent with each request. A value of 0 means start from the first page; any other value
     * is the lastId returned by the previous successful response.
     */
    private long lastId = 0;
    private int pageSize = 20;
    private TaskListener<CompanyNewsModel.CompanyNewsResponse> companyNewsResponseListener = new TaskListener<CompanyNewsModel.CompanyNewsResponse>() {
        @Override
        protected void onResponse(CompanyNewsModel.CompanyNewsResponse result) {
            dismissLoading();
            completeRefresh();
            // All three parts must be present. Otherwise the response is handled as an error.
            if (result.code == 200 && result.data != null && result.page != null) {
                // The first page came back empty, so there is nothing to show and nothing more to
                // load.
                if (result.data.isEmpty() && mAdapter.getCount() == 0) {
                    setPullToLoadMoreEnabled(false);
                } else {
                    int size = result.data.size();
                    // A short page means the end was reached. For example, 12 items against a page
                    // size of 20 turns load-more off, while exactly 20 leaves it on.
                    if (size < pageSize) {
                        setPullToLoadMoreEnabled(false);
                    } else {
                        setPullToLoadMoreEnabled(true);
                    }
                    // The flag tells the adapter whether this page follows an earlier one (cursor
                    // non-zero) or starts a fresh list after a reset to 0.
                    mAdapter.setData(result.data, lastId != 0);
                }
                // Stored only after setData, so the flag above still reflects the cursor that
                // produced this page.
                lastId = result.page.lastId;
            } else {
                // The blank view covers the screen only when nothing is loaded yet. Items already
                // shown stay visible when a later page fails.
                if (mAdapter.getCount() == 0) {
                    blankView.show(result.code, result.message);
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new CompanyNewsAdapter(this, R.layout.item_company_news_layout);
        // The adapter's last-row link opens this same activity, so it stays hidden here.
        mAdapter.setMoreEnable(false);
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Intent mIntent = new Intent(CompanyNewsActivity.this, CompanyNewsDetailActivity.class);
                CompanyNewsModel.CompanyNewsBean companyNewsBean = (CompanyNewsModel.CompanyNewsBean) mAdapter.getItem(position);
                // Only the id is passed. The detail screen's "type" extra then defaults to 0,
                // which selects the news request and title.
                mIntent.putExtra("id", companyNewsBean.id);
                startActivity(mIntent);
            }
        });
        return mAdapter;
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.gongsixinwen);
        blankView.setBlankLoading();
        return null;
    }

    @Override
    public void onListViewRefresh() {
        // Resetting the cursor makes the response start a fresh list instead of continuing the
        // current one.
        lastId = 0;
        getCompanyNews();
    }

    @Override
    public void onListViewLoadMore() {
        getCompanyNews();
    }

    @Override
    protected void onInitData() {
        getCompanyNews();
    }

    @Override
    public void onBlankViewClick() {
        lastId = 0;
        getCompanyNews();
    }

    /**
     * 获取公司新闻列表
     */
    private void getCompanyNews() {
        WorkbenchLogic.getInstance().getCompanyNewsList(companyNewsResponseListener, lastId, pageSize);
    }
}
