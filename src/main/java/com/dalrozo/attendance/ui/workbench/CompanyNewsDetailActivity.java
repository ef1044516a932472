/*
 * Shows one company news item or one notice. The "type" extra chooses which: 0 means news, and any
 * other value means a notice; the "id" extra names the item. initView wires the views and adapters
 * and then starts the matching request. Each response listener fills the title, date, content and
 * image pager, or shows the blank view and the error message. News with a data type below 2 uses
 * the scroll layout; other news is shown as a list of content blocks in the RecyclerView. When any
 * image is tapped, the full image urls kept in data are passed to ImageActivity with the tapped
 * position.
 */
package com.dalrozo.attendance.ui.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.logic.workbench.WorkbenchLogic;
import com.dalrozo.attendance.model.message.NotifyDetailModel;
import com.dalrozo.attendance.model.workbench.CompanyNewsDetailModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.common.ImageActivity;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewsDetailActivity extends BaseActivity {

    private ScrollView company_news_detail_scroll_layout;
    private ViewPager company_news_detail_image;
    private TextView company_news_detail_title;
    private TextView company_news_detail_time;
    private TextView company_news_detail_content;
    private RecyclerView company_news_detail_recycler_view;
    private NewsImagePagerAdapter mNewsImagePagerAdapter;
    private NewCompanyNewsAdapter mNewCompanyNewsAdapter;
    /**
     * 0 selects the news title and request, and any other value selects the notice ones. It
     * defaults to 0 when the extra is absent.
     */
    private int type;
    private String id;
    /**
     * Full-size image urls of the current item. They are refilled on each successful response and
     * passed to ImageActivity.
     */
    private List<String> data = new ArrayList<>();
    private TaskListener<CompanyNewsDetailModel.CompanyNewsDetailResponse> companyNewsDetailResponseTaskListener = new TaskListener<CompanyNewsDetailModel.CompanyNewsDetailResponse>() {
        @Override
        protected void onResponse(CompanyNewsDetailModel.CompanyNewsDetailResponse result) {
            dismissLoading();
            if (result.code == 200 && result.data != null) {
                // Cleared first so a retry does not add the same urls twice.
                data.clear();
                if (result.urls != null) {
                    data.addAll(result.urls);
                }
                // Types 0 and 1 use the scroll layout (pager, title, date, text). Type 2 and above
                // hide it and show the content blocks in the RecyclerView instead.
                if (result.data.type < 2) {
                    company_news_detail_recycler_view.setVisibility(View.GONE);
                    company_news_detail_scroll_layout.setVisibility(View.VISIBLE);
                    if (result.urls != null && !result.urls.isEmpty()) {
                        company_news_detail_image.setVisibility(View.VISIBLE);
                        // The pager gets the thumbnail urls to display and the full urls as
                        // separate source data.
                        mNewsImagePagerAdapter.setData(result.urlThumbs);
                        mNewsImagePagerAdapter.setSrcData(result.urls);
                    } else {
                        company_news_detail_image.setVisibility(View.GONE);
                    }
                    company_news_detail_title.setText(result.data.title);
                    company_news_detail_time.setText(result.data.date);
                    company_news_detail_content.setText(result.data.content);
                } else {
                    company_news_detail_recycler_view.setVisibility(View.VISIBLE);
                    company_news_detail_scroll_layout.setVisibility(View.GONE);
                    // data still holds result.urls here, so image taps in the block list open
                    // ImageActivity over those urls at the tapped position.
                    mNewCompanyNewsAdapter.setData(result.contents);
                }
            } else {
                blankView.show(result.code, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };
    /**
     * This listener does not switch layouts; it only fills the scroll layout's views.
     */
    private TaskListener<NotifyDetailModel.NotifyDetailResponse> notifyDetailResponseTaskListener = new TaskListener<NotifyDetailModel.NotifyDetailResponse>() {
        @Override
        protected void onResponse(NotifyDetailModel.NotifyDetailResponse result) {
            dismissLoading();
            if (result.code == 200 && result.data != null) {
                data.clear();
                // Unlike the news listener, urls are copied only when the list is non-empty. An
                // empty list leaves data empty and hides the pager.
                if (result.urls != null && !result.urls.isEmpty()) {
                    data.addAll(result.urls);
                    company_news_detail_image.setVisibility(View.VISIBLE);
                    mNewsImagePagerAdapter.setData(result.urlThumbs);
                    mNewsImagePagerAdapter.setSrcData(result.urls);
                } else {
                    company_news_detail_image.setVisibility(View.GONE);
                }
                company_news_detail_title.setText(result.data.title);
                company_news_detail_time.setText(result.data.date);
                company_news_detail_content.setText(result.data.content);
            } else {
                blankView.show(result.code, result.message);
                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_news_detail);
        Intent mIntent = getIntent();
        // Read before initView, because initView uses type to pick both the title and the request.
        type = mIntent.getIntExtra("type", 0);
        id = mIntent.getStringExtra("id");
        initView();
    }

    /**
     * 初始化
     */
    public void initView() {
        if (type == 0) {
            setTitleText(R.string.xinwenxiangqing);
        } else {
            setTitleText(R.string.gonggaoxiangqing);
        }
        company_news_detail_scroll_layout = (ScrollView) findViewById(R.id.company_news_detail_scroll_layout);
        company_news_detail_image = (ViewPager) findViewById(R.id.company_news_detail_image);
        company_news_detail_title = (TextView) findViewById(R.id.company_news_detail_title);
        company_news_detail_time = (TextView) findViewById(R.id.company_news_detail_time);
        company_news_detail_content = (TextView) findViewById(R.id.company_news_detail_content);

        company_news_detail_recycler_view = (RecyclerView) findViewById(R.id.company_news_detail_recycler_view);
        //布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the layout manager size the RecyclerView from its children.
        linearLayoutManager.setAutoMeasureEnabled(true);
        company_news_detail_recycler_view.setLayoutManager(linearLayoutManager);
        mNewCompanyNewsAdapter = new NewCompanyNewsAdapter(this);
        company_news_detail_recycler_view.setAdapter(mNewCompanyNewsAdapter);
        mNewCompanyNewsAdapter.OnImageItemClickListener(new NewCompanyNewsAdapter.OnImageItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                gotoImageActivity(position);
            }
        });
        mNewsImagePagerAdapter = new NewsImagePagerAdapter(this);
        company_news_detail_image.setAdapter(mNewsImagePagerAdapter);
        mNewsImagePagerAdapter.setOnItemClickListener(new NewsImagePagerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                gotoImageActivity(position);
            }
        });
        // Puts the blank view into its loading state before the first request.
        blankView.setBlankLoading();
        // Must come after both adapters are created, because either listener writes into them.
        getCompanyDetail();
    }

    private void gotoImageActivity(int position) {
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("LOAD_TYPE", 1);
        // Converted to an array because ImageActivity receives the urls as a String[] extra,
        // together with the tapped position.
        String[] pathArr = data.toArray(new String[data.size()]);
        intent.putExtra("LOAD_DATA", pathArr);
        intent.putExtra("LOAD_CURRENT_POS", position);
        startActivity(intent);
    }

    /**
     * 获取公告/新闻详情
     */
    private void getCompanyDetail() {
        // Uses the same test as the title choice in initView, so the title and the request always
        // agree.
        if (type == 0) {
            //公司新闻
            WorkbenchLogic.getInstance().getCompanyNewsDetail(companyNewsDetailResponseTaskListener, id);
        } else {
            //通知公告
            MessageLogic.getInstance().getNotifyDetail(notifyDetailResponseTaskListener, id);
        }
    }

    @Override
    public void onBlankViewClick() {
        // Retry after a failure: the blank view shows loading again, and the same request runs
        // with the same type and id.
        blankView.setBlankLoading();
        getCompanyDetail();
    }
}
