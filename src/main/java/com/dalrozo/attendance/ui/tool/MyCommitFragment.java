/*
 * Shows a paged list of apply items for one type and status pair, read from the fragment arguments
 * and fetched through ToolsLogic.myApplyListRequest. initView creates the adapter and the request
 * model, and then makes the first request unless isGotData is already true. Pull-to-refresh resets
 * pageNum to 1 and load-more raises it by one. Both paths funnel into request(), whose shared
 * listener updates the list, the blank view and the load-more switch. That listener then reports
 * the total to IDataCountListener and a copy of all rows to OnDataGotListener. setAdapterData
 * fills the list without a request. Tapping a row opens a detail screen chosen by the item's type.
 */
package com.dalrozo.attendance.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.ApplyItemModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;
import com.dalrozo.attendance.ui.view.BlankView;

import java.util.ArrayList;
import java.util.List;

public class MyCommitFragment extends BaseListFragment implements BaseListAdapter.OnItemClickListener {

    /**
     * Argument key, also reused in OnItemClick as the extra key for the detail screen.
     */
    public static final String TYPE = "type";

    public static final String STATUS = "status";

    public static final String REQUEST_TYPE_KEY = "request_type_key";

    public static final String REQUEST_CARD = "1";
    public static final String REQUEST_OUTING = "2";
    public static final String REQUEST_TRIP = "3";
    public static final String REQUEST_HOLIDAY = "4";

    private ToolsLogic mToolsLogic;
    private ApplyItemAdapter mAdapter;
    /**
     * Stays null until initView, so request(String) called earlier only stores the type.
     */
    private ApplyItemModel.RequestBaseModel mRequestModel = null;

    private int mStatus;
    private int mType;

    /**
     * Copied into mRequestModel.type on every request.
     */
    private String mRequestType = "";

    /**
     * When true before initView, the first automatic request is skipped.
     */
    private boolean isGotData = false;

    private IDataCountListener mDataCountListener;

    private OnDataGotListener mOnDataGotListener;

    /**
     * Handles every list request from this fragment, whether first load, refresh, load-more or
     * retry.
     */
    private TaskListener<ApplyItemModel.ResponseBaseModel> listener = new TaskListener<ApplyItemModel.ResponseBaseModel>() {

        @Override
        protected void onResponse(ApplyItemModel.ResponseBaseModel result) {
            completeRefresh();
            dismissLoading();
            setIsGotData(true);

            boolean isHasMore = false;

            if (result.code == 200) {
                if (result.data != null) {

                    // The second argument is true for pages after the first, so page 1 replaces
                    // the rows and later pages are passed as additions.
                    mAdapter.setData(result.data, mRequestModel.pageNum != 1);
                }
                if (mAdapter.getCount() == 0) {
                    getBlankView().setEmptyData();
                } else {
                    getBlankView().setVisibility(View.GONE);
                }

                if (result.page != null) {
                    // A full page is taken to mean more may follow. With pageSize 20, a listSize
                    // of 20 enables load-more and a listSize of 7 disables it.
                    if (result.page.listSize >= result.page.pageSize) {
                        setPullToLoadMoreEnabled(true);
                        isHasMore = true;
                    } else {
                        setPullToLoadMoreEnabled(false);
                        isHasMore = false;
                    }

                    if (mDataCountListener != null) {
                        mDataCountListener.dataCount(result.page.total);
                    }
                }
            } else {
                if (mRequestModel.pageNum > 1) {
                    // A failed load-more keeps the last page that was received.
                    mRequestModel.pageNum -= 1;
                }
                // With no rows, the error is shown in the blank view. Otherwise the existing rows
                // stay, and isHasMore keeps the current load-more state.
                if (mAdapter.getCount() == 0) {
                    getBlankView().show(result.code, result.message);
                } else {
                    isHasMore = getPullToLoadMoreEnabled();
                    getBlankView().setVisibility(View.GONE);
                }
                showErrorMessage(result.code, result.message);
            }

            if (mOnDataGotListener != null) {
                // A new list is handed over, so the host does not hold the same list object that
                // getData returned.
                List<ApplyItemModel.ApplyDataBean> resultList = new ArrayList<>();
                resultList.addAll(mAdapter.getData());
                mOnDataGotListener.onDataGot(resultList, isHasMore);
            }
        }
    };

    @Override
    public void initView(View root, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(root, inflater, container, savedInstanceState);
        // The host must set both keys. A missing key makes getInt return 0.
        mStatus = getArguments().getInt(STATUS);
        mType = getArguments().getInt(TYPE);

        mAdapter = new ApplyItemAdapter(getActivity(), R.layout.item_apply_item);
        mAdapter.setOnItemClickListener(this);
        setAdapter(mAdapter);

        mToolsLogic = new ToolsLogic();

        // The loading state stays until the listener answers.
        getBlankView().setBlankLoading();

        mRequestModel = new ApplyItemModel.RequestBaseModel();
        mRequestModel.pageNum = 1;
        if (!isGotData) {
            // request(String) also resets pageNum to 1 before sending.
            request(mRequestType);
        }

        getBlankView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the blank view retries with the current page number and type.
                request();
            }
        });
    }

    @Override
    public void onListViewLoadMore() {
        super.onListViewLoadMore();
        LogKit.e("MyCommitFragment onListViewLoadMore =============> ");
        // If this page fails, the listener steps pageNum back by one.
        mRequestModel.pageNum += 1;
        request();
    }

    @Override
    public void onListViewRefresh() {
        super.onListViewRefresh();
        LogKit.e("MyCommitFragment onListViewRefresh =============> ");
        mRequestModel.pageNum = 1;
        request();
    }

    public void setIsGotData(boolean isGotData) {
        this.isGotData = isGotData;
    }

    public boolean isGotData() {
        return isGotData;
    }

    /**
     * Clears the flag so the next initView requests again, sets the page to 1 and shows the
     * loading state. The null checks let it run before the view exists. It sends no request
     * itself.
     */
    public void reset() {
        isGotData = false;
        if (mRequestModel != null) {
            mRequestModel.pageNum = 1;
        }
        BlankView blankView = getBlankView();
        if (blankView != null) {
            blankView.setBlankLoading();
        }
    }

    public void setRequestType(String mRequestType) {
        this.mRequestType = mRequestType;
    }

    public interface IDataCountListener {
        void dataCount(int count);
    }

    public void setDataCountistener(IDataCountListener listener) {
        this.mDataCountListener = listener;
    }

    /**
     * mRequestType is copied in every time, so a type set by setRequestType takes effect on the
     * next call.
     */
    private void request() {
        mRequestModel.type = mRequestType;

        LogKit.e("MyCommitFragment request =============> ");
        LogKit.e("mRequestType =============> " + mRequestType);
        mToolsLogic.myApplyListRequest(mType, mStatus, listener, mRequestModel);
    }

    /**
     * Switches the type and reloads from page 1. Before initView, it only stores the type.
     */
    public void request(String type) {
        mRequestType = type;
        if (mRequestModel != null) {
            mRequestModel.pageNum = 1;
            request();
        }
    }

    @Override
    public void OnItemClick(int position) {
        ApplyItemModel.ApplyDataBean bean = mAdapter.getItem(position);
        Intent intent = null;
        // Item types 1 to 4 open their detail screens. Any other type does nothing.
        switch (bean.type) {
            case 1:
                intent = new Intent(getActivity(), DetailCardActivity.class);
                break;
            case 2:
                intent = new Intent(getActivity(), DetailOutingActivity.class);
                break;
            case 3:
                intent = new Intent(getActivity(), DetailTripActivity.class);
                break;
            case 4:
                intent = new Intent(getActivity(), DetailHolidayActivity.class);
                break;
            default:
                intent = null;
                break;
        }

        if (intent != null) {
            // mType 0, 1 and 2 are sent as TYPE 1, 2 and 3. Other values send no TYPE extra.
            switch (mType) {
                case 0:
                    intent.putExtra(TYPE, 1);
                    break;
                case 1:
                    intent.putExtra(TYPE, 2);
                    break;
                case 2:
                    intent.putExtra(TYPE, 3);
                    break;
                default:
                    break;
            }

            intent.putExtra("id", bean.id);
            startActivity(intent);
        }
    }

    /**
     * Fills the list from data the caller already has, without a request. Setting isGotData keeps
     * a later initView from fetching again.
     */
    public void setAdapterData(List<ApplyItemModel.ApplyDataBean> data) {
        LogKit.e("setAdapterData ==========================> ");
        isGotData = true;
        LogKit.e("data.size() = " + data.size());
        mAdapter.setData(data);
        LogKit.e("mAdapter.getCount() = " + mAdapter.getCount());
        if (mAdapter.getCount() == 0) {
            getBlankView().setEmptyData();
        } else {
            getBlankView().setVisibility(View.GONE);
        }
    }

    public interface OnDataGotListener {
        void onDataGot(List<ApplyItemModel.ApplyDataBean> data, boolean isHasMore);
    }

    public void setOnDataGotListener(OnDataGotListener mOnDataGotListener) {
        this.mOnDataGotListener = mOnDataGotListener;
    }


}
