/*
 * Sets up a two-tab screen for list type 2, and is otherwise built the same way as the type 1
 * screen. The first fragment asks for status 0 and the second for status 1. Each one reports its
 * rows to cacheData under its own pager index. getCurrentFragment returns the fragment for a pager
 * position. refreshWaitCount makes a one-off first-page request for type 2, status 0, answered
 * through refreshWaitCountListener.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.logic.tools.ToolsLogic;
import com.dalrozo.attendance.model.tools.ApplyItemModel;

import java.util.List;

public class MyCCListActivity extends BaseMyPageActivity {

    private MyCommitFragment mWaitFragment;
    private MyCommitFragment mResultFragment;

    @Override
    protected void init() {
        // The inherited init runs first, because it provides the radio buttons, mAdapter and
        // mRequestType used here.
        super.init();
        getHeadView().setTitle(R.string.caosongwode);
        getHeadView().setRight1LayoutContent(true, R.mipmap.icon_commit_filter, getSiftText());

        mRadioButton1.setText(R.string.daishenpi);
        mRadioButton2.setText(R.string.yishenpi);
        // The third tab is hidden because only two fragments are added.
        mRadioButton3.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putInt(MyCommitFragment.STATUS, 0);
        bundle.putInt(MyCommitFragment.TYPE, 2);

        mWaitFragment = new MyCommitFragment();
        mWaitFragment.setOnDataGotListener(new MyCommitFragment.OnDataGotListener() {
            @Override
            public void onDataGot(List<ApplyItemModel.ApplyDataBean> data, boolean isHasMore) {
                // 0 is the pager index of this fragment, so cached rows are stored under the right
                // page.
                cacheData(0, data, isHasMore);
            }
        });
        mWaitFragment.setArguments(bundle);
        // Set before the view is created, so the request fired from initView already carries this
        // type.
        mWaitFragment.setRequestType(mRequestType);

        // A separate Bundle is needed so that the second fragment does not share the first one's
        // arguments.
        bundle = new Bundle();
        bundle.putInt(MyCommitFragment.STATUS, 1);
        bundle.putInt(MyCommitFragment.TYPE, 2);

        mResultFragment = new MyCommitFragment();
        mResultFragment.setOnDataGotListener(new MyCommitFragment.OnDataGotListener() {
            @Override
            public void onDataGot(List<ApplyItemModel.ApplyDataBean> data, boolean isHasMore) {
                cacheData(1, data, isHasMore);
            }
        });
        mResultFragment.setArguments(bundle);
        mResultFragment.setRequestType(mRequestType);

        // The add order decides the positions, 0 then 1, that getCurrentFragment and cacheData
        // assume.
        mAdapter.addFragemnt(mWaitFragment);
        mAdapter.addFragemnt(mResultFragment);
    }

    @Override
    public MyCommitFragment getCurrentFragment(int position) {
        MyCommitFragment fragment;
        switch (position) {
            case 0:
                fragment = mWaitFragment;
                break;
            case 1:
            // Positions other than 0 all map to the status 1 fragment.
            default:
                fragment = mResultFragment;
                break;
        }
        return fragment;
    }

    @Override
    public void refreshWaitCount() {
        ToolsLogic mToolsLogic = new ToolsLogic();
        ApplyItemModel.RequestBaseModel mRequestModel = new ApplyItemModel.RequestBaseModel();
        mRequestModel.pageNum = 1;
        mRequestModel.type = mRequestType;
        // 2 and 0 match the TYPE and STATUS of the first tab. A separate request model leaves that
        // fragment's pageNum alone.
        mToolsLogic.myApplyListRequest(2, 0, refreshWaitCountListener, mRequestModel);
    }
}
