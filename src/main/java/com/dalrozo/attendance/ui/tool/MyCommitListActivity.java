/*
 * Builds a three-page screen for list type 0, with statuses 0, 1 and 2, each in its own
 * MyCommitFragment. Every fragment's rows are handed back through cacheData with its page index.
 * createBundle gives each fragment a fresh Bundle that already holds TYPE 0 and the current
 * request type under REQUEST_TYPE_KEY, and init then adds the page's STATUS. getCurrentFragment
 * maps pager positions 0 to 2 to these fragments. refreshWaitCount runs a separate first-page
 * query for type 0 with status 0.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.ApplyItemModel;

import java.util.List;

public class MyCommitListActivity extends BaseMyPageActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, MyCommitFragment.IDataCountListener {

    private MyCommitFragment mWaitFragment;
    private MyCommitFragment mResultFragment;
    private MyCommitFragment mBackFragment;

    @Override
    protected void init() {
        // The base init has to run first, because it supplies mAdapter and mRequestType.
        super.init();
        getHeadView().setTitle(R.string.wotijiaode);

        Bundle bundle = createBundle();
        bundle.putInt(MyCommitFragment.STATUS, 0);
        bundle.putInt(MyCommitFragment.TYPE, 0);

        mWaitFragment = new MyCommitFragment();
        mWaitFragment.setOnDataGotListener(new MyCommitFragment.OnDataGotListener() {
            @Override
            public void onDataGot(List<ApplyItemModel.ApplyDataBean> data, boolean isHasMore) {
                // 0 is this fragment's pager index and the key its rows are cached under.
                cacheData(0, data, isHasMore);
            }
        });
        mWaitFragment.setArguments(bundle);
        // Given before the view exists, so the first request from initView uses this type.
        mWaitFragment.setRequestType(mRequestType);

        bundle = createBundle();
        bundle.putInt(MyCommitFragment.STATUS, 1);
        bundle.putInt(MyCommitFragment.TYPE, 0);

        mResultFragment = new MyCommitFragment();
        mResultFragment.setOnDataGotListener(new MyCommitFragment.OnDataGotListener() {
            @Override
            public void onDataGot(List<ApplyItemModel.ApplyDataBean> data, boolean isHasMore) {
                cacheData(1, data, isHasMore);
            }
        });
        mResultFragment.setArguments(bundle);
        mResultFragment.setRequestType(mRequestType);

        bundle = createBundle();
        bundle.putInt(MyCommitFragment.STATUS, 2);
        bundle.putInt(MyCommitFragment.TYPE, 0);

        mBackFragment = new MyCommitFragment();
        mBackFragment.setOnDataGotListener(new MyCommitFragment.OnDataGotListener() {
            @Override
            public void onDataGot(List<ApplyItemModel.ApplyDataBean> data, boolean isHasMore) {
                // Index 2 matches the third pager position.
                cacheData(2, data, isHasMore);
            }
        });
        mBackFragment.setArguments(bundle);
        mBackFragment.setRequestType(mRequestType);

        // The add order sets pager positions 0, 1 and 2, which getCurrentFragment and cacheData
        // both depend on.
        mAdapter.addFragemnt(mWaitFragment);
        mAdapter.addFragemnt(mResultFragment);
        mAdapter.addFragemnt(mBackFragment);
    }

    private Bundle createBundle() {
        // A new Bundle per call keeps each fragment's arguments separate, because STATUS is added
        // afterwards.
        Bundle bundle = new Bundle();
        bundle.putInt(MyCommitFragment.TYPE, 0);
        bundle.putString(MyCommitFragment.REQUEST_TYPE_KEY, mRequestType);
        return bundle;
    }

    @Override
    public MyCommitFragment getCurrentFragment(int position) {
        MyCommitFragment fragment;
        switch (position) {
            case 0:
                fragment = mWaitFragment;
                break;
            case 1:
                fragment = mResultFragment;
                break;
            case 2:
            // Any position from 2 upward returns the status 2 fragment.
            default:
                fragment = mBackFragment;
                break;
        }
        return fragment;
    }

    @Override
    public void dataCount(int count) {

    }

    @Override
    public void refreshWaitCount() {
        ToolsLogic mToolsLogic = new ToolsLogic();
        ApplyItemModel.RequestBaseModel mRequestModel = new ApplyItemModel.RequestBaseModel();
        mRequestModel.pageNum = 1;
        mRequestModel.type = mRequestType;
        // Type 0 and status 0 match the first page. A new request model keeps that fragment's
        // pageNum unchanged.
        mToolsLogic.myApplyListRequest(0, 0, refreshWaitCountListener, mRequestModel);
    }
}
