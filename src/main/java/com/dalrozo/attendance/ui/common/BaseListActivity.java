/*
 * Hosts a list screen by placing a BaseListFragment in the content layout and filling it only once
 * the fragment's view exists. onCreate registers this activity as the fragment's create-view
 * listener. When the fragment calls back, the activity asks the subclass for a head view and an
 * adapter, registers itself as the refresh listener, and then runs onInitData. The list helpers
 * forward to the fragment, so they rely on a list view that exists only after the fragment has
 * built its view.
 */
package com.dalrozo.attendance.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshListView;

public abstract class BaseListActivity extends BaseActivity implements BaseListFragment.OnListViewRefreshListener, BaseListFragment.OnFragmentCreateViewListener {
    private BaseListFragment mBaseListFragment;
    protected RelativeLayout mTitleLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_base_list );

        mBaseListFragment = new BaseListFragment();
        // Registered before the fragment is added, so the callback is already in place when the
        // fragment reaches onViewCreated.
        mBaseListFragment.setOnFragmentCreateView( this );
        addAndShowFragment( R.id.base_content_layout, mBaseListFragment );

        mTitleLayout = (RelativeLayout)findViewById( R.id.base_title_layout );
    }
    @Override
    public void onFragmentCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The subclass may return null here, in which case no header is added to the list.
        View headView = onInflateHeadView( mBaseListFragment.getRootView(), inflater, container );

        // The adapter goes in before the header and the listener; a null adapter is ignored by the
        // fragment and leaves the list without one.
        mBaseListFragment.setAdapter( onCreateAdapter() );

        if ( headView != null ) {
            mBaseListFragment.setListViewHeadView( headView );
        }

        mBaseListFragment.setOnListViewRefreshListener( this );

        // Runs last, after the adapter and the refresh listener are in place, so loading data here
        // can fill the list and receive pull callbacks.
        onInitData();
    }

    /**
     * 数据等初始化过程
     * */
    protected abstract void onInitData();




    //-----------------------------------------------------------------------------------------------------------
    //  list 相关
    //-----------------------------------------------------------------------------------------------------------
    public void completeRefresh() {
        mBaseListFragment.completeRefresh();
    }
    public PullToRefreshListView getListView() {
        return mBaseListFragment.getListView();
    }
    public ListView getRefreshView() {
        return mBaseListFragment.getRefreshView();
    }
    public void setPullToRefreshEnabled( boolean enabled ) {
        mBaseListFragment.setPullToRefreshEnabled( enabled );
    }
    public void setPullToLoadMoreEnabled( boolean enabled ) {
        mBaseListFragment.setPullToLoadMoreEnabled( enabled );
    }


    /**
     *  实例化 Adapter
     * */
    public abstract BaseListAdapter onCreateAdapter();

    /**
     * 实例化 HeadView
     * */
    public abstract View onInflateHeadView( View contentView, LayoutInflater inflater, ViewGroup container );


    /**
     * Empty by default; the fragment calls these on a pull down and on a pull up whatever its own
     * switches say.
     */
    @Override
    public void onListViewRefresh() {

    }

    @Override
    public void onListViewLoadMore() {

    }

}
