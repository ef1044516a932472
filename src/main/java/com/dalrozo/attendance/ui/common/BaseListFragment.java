/*
 * Builds a pull-to-refresh list: onCreateView inflates the layout, adds a non-selectable footer,
 * hides the blank view, reads the two pull switches from the arguments and wires the refresh and
 * scroll listeners. onViewCreated then passes control to the OnFragmentCreateViewListener so the
 * host can add an adapter and a header. The two switch booleans together choose the list's pull
 * mode. Each pull event goes first to this fragment's own hook, only if its switch is on, and then
 * to the registered OnListViewRefreshListener. Setters and getters that touch mListView need
 * onCreateView to have run first.
 */
package com.dalrozo.attendance.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.BlankView;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshBase;
import com.dalrozo.attendance.ui.view.pulltorefresh.PullToRefreshListView;

public class BaseListFragment extends BaseFragment {

    public static final String PARAM_PullToRefreshEnabled = "PARAM_PullToRefreshEnabled";
    public static final String PARAM_PullToLoadMoreEnabled = "PARAM_PullToLoadMoreEnabled";

    private View root;
    private LayoutInflater inflater;
    private ViewGroup container;
    private BlankView fragment_blank_view;
    private PullToRefreshListView mListView;
    private OnFragmentCreateViewListener mOnFragmentCreateViewListener;

    /**
     * Both default to true, but when an arguments bundle exists a missing load-more key reads as
     * false instead.
     */
    private boolean pullToRefreshEnabled = true;
    private boolean pullToLoadMoreEnabled = true;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        LogKit.e( "devuser", "BaseListFragment onCreateView" );

        View rootView = inflater.inflate( R.layout.fragment_base_list, container, false );
        this.root = rootView;
        this.inflater = inflater;
        this.container = container;

        mListView = (PullToRefreshListView)rootView.findViewById( R.id.fragment_listview );
        View bottomPlaceView = (View)inflater.inflate( R.layout.layout_list_view_footer_view, container, false );
        setListViewFootView(bottomPlaceView);

        fragment_blank_view = (BlankView)rootView.findViewById( R.id.fragment_blank_view );
        fragment_blank_view.setVisibility( View.GONE );

        // With no arguments the mode is never set here, so the list keeps whatever mode it starts
        // with, even though both fields read true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            setPullToRefreshEnabled( bundle.getBoolean( PARAM_PullToRefreshEnabled, true ) );
            setPullToLoadMoreEnabled( bundle.getBoolean( PARAM_PullToLoadMoreEnabled, false ) );
        }

        mListView.setScrollingWhileRefreshingEnabled( true );
        mListView.setOnRefreshListener( mOnRefreshListener2 );
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // past roughly two thirds of the list
                float d = (float)firstVisibleItem / totalItemCount;
                // Example: firstVisibleItem 7 of totalItemCount 10 gives 0.7, which passes; with 0
                // items, 0/0 is NaN and the comparison is false, so an empty list does nothing.
                if ( d > 0.67 ) {
                    if ( pullToLoadMoreEnabled ) {
                        mListView.setLoadingMore(false);
                    }
                }
            }
        });

        // Subclass hook, called after all wiring so overrides see a ready list view.
        initView( rootView, inflater, container, savedInstanceState );
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogKit.e( "devuser", "BaseListFragment onViewCreated" );

        // Uses the inflater and container saved in onCreateView; with no listener registered
        // nothing further is set up.
        if ( mOnFragmentCreateViewListener != null ) {
            mOnFragmentCreateViewListener.onFragmentCreateView( inflater, container, savedInstanceState );
        }


    }

    public void initView( View contentView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    }



    public void setPullToRefreshEnabled( boolean enabled ) {
        this.pullToRefreshEnabled = enabled;
        // Applies the mode at once through mListView, so calling this before onCreateView throws a
        // NullPointerException.
        initListViewPullToRefreshEnable();
    }
    public boolean getPullToRefreshEnabled() {
        return this.pullToRefreshEnabled;
    }

    public void setPullToLoadMoreEnabled( boolean enabled ) {
        this.pullToLoadMoreEnabled = enabled;
        initListViewPullToRefreshEnable();
    }
    public boolean getPullToLoadMoreEnabled() {
        return this.pullToLoadMoreEnabled;
    }

    /**
     * Maps the two switches to one mode, e.g. refresh on and load-more off gives PULL_FROM_START;
     * both off gives DISABLED.
     */
    private void initListViewPullToRefreshEnable() {
        if ( this.pullToRefreshEnabled && this.pullToLoadMoreEnabled ) {
            mListView.setMode( PullToRefreshBase.Mode.BOTH );
        } else if ( this.pullToRefreshEnabled ) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if ( this.pullToLoadMoreEnabled ) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
            LogKit.e( "BaseListFragment pullToRefreshEnabled = " + pullToRefreshEnabled );
            LogKit.e( "BaseListFragment mOnListViewRefreshListener = " + mOnListViewRefreshListener );
            // The switch only gates the fragment's own hook; the registered listener below is
            // notified either way.
            if ( pullToRefreshEnabled ) {
                onListViewRefresh();
            }
            if ( mOnListViewRefreshListener != null ) {
                mOnListViewRefreshListener.onListViewRefresh();
            }
        }

        @Override
        public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
            LogKit.e( "BaseListFragment pullToLoadMoreEnabled = " + pullToLoadMoreEnabled );
            LogKit.e( "BaseListFragment mOnListViewRefreshListener = " + mOnListViewRefreshListener );
            // Same pattern for the bottom edge: the external listener's onListViewLoadMore runs
            // even when load-more is switched off.
            if ( pullToLoadMoreEnabled ) {
                onListViewLoadMore();
            }
            if ( mOnListViewRefreshListener != null ) {
                mOnListViewRefreshListener.onListViewLoadMore();
            }
        }
    };

    public interface OnListViewRefreshListener {
        public void onListViewRefresh();
        public void onListViewLoadMore();
    }
    public void onListViewRefresh() {

    }
    public void onListViewLoadMore() {

    }

    public void setAdapter( BaseListAdapter adapter ) {
        // A null adapter is skipped, leaving any earlier adapter in place.
        if ( adapter != null ) {
            mListView.getRefreshableView().setAdapter( adapter );
        }
    }

    public void completeRefresh() {
        // Ends the current pull; hosts call this through the activity when their refresh or load
        // finishes.
        mListView.onRefreshComplete();
    }

    public void setListViewHeadView( View headView ) {
        // The header is given MATCH_PARENT for both width and height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT );
        headView.setLayoutParams( layoutParams );
        mListView.getRefreshableView().addHeaderView( headView );
    }

    public void setListViewFootView( View footView ) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT );
        footView.setLayoutParams( layoutParams );
        // Added with null data and isSelectable false, so the footer row cannot be selected or
        // clicked.
        mListView.getRefreshableView().addFooterView( footView, null, false );

    }

    public PullToRefreshListView getListView() {
        return mListView;
    }
    public ListView getRefreshView() {
        return this.mListView.getRefreshableView();
    }
    public BlankView getBlankView() {
        return fragment_blank_view;
    }
    public View getRootView() {
        // Null until onCreateView has run.
        return root;
    }
    public LayoutInflater getInflater() {
        return inflater;
    }
    public ViewGroup getContainer() {
        return container;
    }

    private OnListViewRefreshListener mOnListViewRefreshListener;
    public void setOnListViewRefreshListener( OnListViewRefreshListener listViewRefreshListener ) {
        mOnListViewRefreshListener = listViewRefreshListener;
    }
    public void setOnFragmentCreateView( OnFragmentCreateViewListener onFragmentCreateViewListener ) {
        mOnFragmentCreateViewListener = onFragmentCreateViewListener;
    }
    public interface OnFragmentCreateViewListener {
        public void onFragmentCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState );
    }


    /**
     * These lifecycle overrides only defer to the superclass and log.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogKit.e("BaseListFragment onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogKit.e("BaseListFragment onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogKit.e("BaseListFragment onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogKit.e("BaseListFragment onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogKit.e("BaseListFragment onDetach");
    }
}
