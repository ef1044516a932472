/*
 * Shows the paged list of employees under special attention, adds employees through
 * SelectEmployeeActivity, and removes one after a two-button confirmation. mLastId is the paging
 * cursor: 0 means the next response replaces the adapter's data, and any other value means it is
 * appended, with each successful response storing page.lastId. After an add or removal succeeds,
 * mLastId is reset to 0 and the list is reloaded from the start. The base list activity drives
 * onCreateAdapter, onInflateHeadView, onInitData, pull-to-refresh and load-more.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.BaseModel;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.model.tools.SpecialModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.SelectEmployeeActivity;
import com.dalrozo.attendance.ui.view.popupwindow.DialogPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 特别关注界面
 */
public class SpecialActivity extends BaseListActivity {

    /**
     * Cap on followed employees, checked against the adapter's row count before the picker opens.
     */
    private final int MAX_ATTENTION = 20;

    private ToolsLogic mToolsLogic;

    private SpecialAdapter mAdapter;

    /**
     * The last page's lastId, passed to watchListRequest; 0 requests the first page.
     */
    private int mLastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolsLogic = new ToolsLogic();
    }

    @Override
    public void onTitleRight1LayoutClick() {
        super.onTitleRight1LayoutClick();
        // 关注人数不能超过20个
        if (mAdapter.getCount() < MAX_ATTENTION) {
            // 选择添加
            Intent intent = new Intent(this, SelectEmployeeActivity.class);
            intent.putExtra("URL_TYPE", "team");
            // The picker may only add the remaining slots. With 15 rows loaded it allows 5.
            intent.putExtra("SELECT_MAX", MAX_ATTENTION - mAdapter.getCount());
            // Request code 10 is matched again in onActivityResult.
            this.startActivityForResult(intent, 10);
        } else {
            // 关注人数已满的提示
            showOneButton(getString(R.string.ninzuiduoguanzhuershimingyuangong), getString(R.string.queding), new DialogPop.OnButtonClickListenerForOneButton() {
                @Override
                public void onButtonClick() {
                    dismissingDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's "SELECT_RESULT" list is read only when the request code is 10, the result
        // code equals RESULT_CANCELED and an intent came back.
        if (resultCode == RESULT_CANCELED && requestCode == 10 && data != null) {
            @SuppressWarnings("unchecked")
            List<EmployeeBean> selectResult = (List<EmployeeBean>) data.getSerializableExtra("SELECT_RESULT");
            if (selectResult != null) {
                ArrayList<String> ids = new ArrayList<String>();
                for (EmployeeBean employee : selectResult) {
                    // Employee ids are sent to watchOnRequest as strings.
                    ids.add("" + employee.id);
                }
                // 调用接口
                showLoading();
                mToolsLogic.watchOnRequest(new TaskListener<BaseModel.ResponseBaseModel>() {
                    @Override
                    protected void onResponse(BaseModel.ResponseBaseModel responseBaseModel) {
                        dismissLoading();
                        if (responseBaseModel.code == 200) {
                            // Resetting the cursor makes getData replace the list instead of
                            // appending to it.
                            mLastId = 0;
                            getData();
                        } else {
                            showErrorMessage(responseBaseModel.code, responseBaseModel.message);
                        }
                    }
                }, ids);
            }
        }
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        mAdapter = new SpecialAdapter(this);
        mAdapter.setOnCancelClickListener(new SpecialAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(final int position) {
                showTwoButton(getString(R.string.shifouquxiaoguanzhuciyuangong), getString(R.string.quxiao), getString(R.string.queding),
                        new DialogPop.OnButtonClickListenerForTwoButton() {
                            @Override
                            public void onLeftButtonClick() {
                                dismissingDialog();
                            }

                            @Override
                            public void onRightButtonClick() {
                                dismissingDialog();
                                ArrayList<String> ids = new ArrayList<String>();
                                // The id is looked up when the confirm button is tapped, using the
                                // position captured at the cancel click.
                                ids.add("" + mAdapter.getItem(position).id);
                                // 调用接口
                                showLoading();
                                mToolsLogic.watchOffRequest(new TaskListener<BaseModel.ResponseBaseModel>() {
                                    @Override
                                    protected void onResponse(BaseModel.ResponseBaseModel responseBaseModel) {
                                        dismissLoading();
                                        if (responseBaseModel.code == 200) {
                                            mLastId = 0;
                                            getData();
                                        } else {
                                            showErrorMessage(responseBaseModel.code, responseBaseModel.message);
                                        }
                                    }
                                }, ids);
                            }
                        });
            }
        });

        return mAdapter;
    }

    @Override
    public View onInflateHeadView(View view, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.tebieguanzhu);
        setRight1LayoutTextContent(R.string.tianjia);
        // The header is an empty spacer view, its height taken from R.dimen.text_10 and its
        // background set to the default background colour.
        View headView = new View(this);
        headView.setBackgroundColor(getResources().getColor(R.color.activity_default_background));
        headView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.text_10));
        // The blank view stays in its loading state until the first response replaces it with
        // data, an empty state or an error.
        blankView.setBlankLoading();
        return headView;
    }

    @Override
    protected void onInitData() {
        // 获取数据
        getData();
    }

    @Override
    public void onBlankViewClick() {
        showLoading();
        // Retries from the blank view with the current cursor.
        getData();
    }

    private void getData() {
        mToolsLogic.watchListRequest(new TaskListener<SpecialModel.ResponseModel>() {
            @Override
            protected void onResponse(SpecialModel.ResponseModel responseModel) {
                completeRefresh();
                dismissLoading();
                if (responseModel.code == 200 && responseModel.data != null && responseModel.page != null) {
                    // The second argument is true when mLastId is not 0, which makes the adapter
                    // append; it must be read before mLastId is overwritten below.
                    mAdapter.setData(responseModel.data, mLastId != 0);
                    // 返回满一页(50条)时才允许加载更多
                    setPullToLoadMoreEnabled(responseModel.data.size() >= 50);
                    mLastId = responseModel.page.lastId;
                    // The empty state shows only when this page is empty and no rows remain
                    // loaded.
                    if (responseModel.data.isEmpty() && mAdapter.getCount() == 0) {
                        blankView.setEmptyData();
                    }
                } else {
                    // When rows are already shown they stay in place and only the error message
                    // appears.
                    if (mAdapter.getCount() == 0) {
                        blankView.show(responseModel.code, responseModel.message);
                    }
                    showErrorMessage(responseModel.code, responseModel.message);
                }
            }
        }, mLastId);
    }

    @Override
    public void onListViewRefresh() {
        // Pull-to-refresh restarts from the first page.
        mLastId = 0;
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // Load more continues from the lastId stored by the previous successful response.
        getData();
    }
}
