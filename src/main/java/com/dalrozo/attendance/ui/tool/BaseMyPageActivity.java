/*
 * Hosts a three-page ViewPager of MyCommitFragment lists, with a bottom RadioGroup and a filter
 * popup under the head view. Checking a button moves the pager. Selecting a page checks the
 * matching button and calls onFragmentShow, which either reuses the page's cached list or asks the
 * fragment to request. A popup choice changes mRequestType ("" for all, "1" to "4" per type);
 * refreshData then clears the cache, resets every fragment and reloads the current page.
 * Subclasses supply getCurrentFragment and refreshWaitCount, which keep the first button's pending
 * count in step.
 */
package com.dalrozo.attendance.ui.tool;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.model.tools.ApplyItemModel;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.view.PopupWindowCreateView;
import com.dalrozo.attendance.ui.view.headView.HeadView;

import java.util.List;

/**
 * 我的提交和审批基类Activity
 */
public abstract class BaseMyPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {


    //<editor-fold defaultstate="collapsed" desc="变量">
    // ViewPager的适配器
    protected ViewPagerAdapter mAdapter;

    // Fragment切换的viewpager
    protected ViewPager mViewPager;

    // 底部RadioButton，用来选择viepager
    protected RadioGroup mRadioGroup;

    // Radio1
    protected RadioButton mRadioButton1;

    // Radio2
    protected RadioButton mRadioButton2;

    // Radio3
    protected RadioButton mRadioButton3;

    // 筛选弹窗
    private PopupWindowCreateView mPopupWindowCreateView;

    // Fragment中选中的类型
    protected String mRequestType;

    // 缓存的数据
    private SparseArray<List<ApplyItemModel.ApplyDataBean>> mCache = new SparseArray<>();

    // 当前fragment的页码
    private int currentFragmentPosition = 0;


    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="初始化数据和视图">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commit_list);
        // The extra key is the literal "mRequestType". A missing extra becomes "", which
        // getSiftText and the TextUtils.equals check in onClick both treat as the all filter.
        mRequestType = getIntent().getStringExtra("mRequestType");
        if (mRequestType == null) {
            mRequestType = "";
        }
        // init must run first because it assigns mAdapter and the radio buttons used on the next
        // lines.
        init();
        mRadioButton1.setText(R.string.daishenpi);
        // Page 0 is cast to MyCommitFragment, and its count callback keeps the first label in
        // step. For example, a count of 5 gives the daishenpicanshu text with 5, while 0 gives the
        // plain label.
        MyCommitFragment myCommitFragment = (MyCommitFragment) mAdapter.getItem(0);
        myCommitFragment.setDataCountistener(new MyCommitFragment.IDataCountListener() {
            @Override
            public void dataCount(int count) {
                if (count == 0) {
                    mRadioButton1.setText(R.string.daishenpi);
                } else {
                    mRadioButton1.setText(getString(R.string.daishenpicanshu, count));
                }
            }
        });
    }

    /**
     * @description 初始化view
     */
    protected void init() {
        // The head's right button shows the filter icon with the label of the filter currently in
        // force.
        getHeadView().setRight1LayoutContent(true, R.mipmap.icon_commit_filter, getSiftText());
        mViewPager = (ViewPager) findViewById(R.id.activity_my_commit_list_viewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.activity_my_commit_list_radiogroup);

        mViewPager.setOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mRadioButton1 = (RadioButton) findViewById(R.id.activity_my_commit_list_radiobutton1);
        mRadioButton2 = (RadioButton) findViewById(R.id.activity_my_commit_list_radiobutton2);
        mRadioButton3 = (RadioButton) findViewById(R.id.activity_my_commit_list_radiobutton3);

        // Each of the five popup options is routed to this activity's onClick.
        View popupwindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_filer, null);

        popupwindowView.findViewById(R.id.popupwindow_filer_all_text).setOnClickListener(this);
        popupwindowView.findViewById(R.id.popupwindow_filer_trip_text).setOnClickListener(this);
        popupwindowView.findViewById(R.id.popupwindow_filer_holiday_text).setOnClickListener(this);
        popupwindowView.findViewById(R.id.popupwindow_filer_card_text).setOnClickListener(this);
        popupwindowView.findViewById(R.id.popupwindow_filer_outing_text).setOnClickListener(this);

        mPopupWindowCreateView = new PopupWindowCreateView(this, popupwindowView);
    }

    /**
     * @return 判断当前筛选条件并返回处理过的内容
     */
    public int getSiftText() {
        // Maps a type code to its label resource; any other code, including "", yields the all
        // label.
        int text;
        switch (mRequestType) {
            case "3": // 出差
                text = R.string.chuchai;
                break;
            case "4": // 请假
                text = R.string.qingjia;
                break;
            case "1": // 补卡
                text = R.string.buka;
                break;
            case "2": // 外出
                text = R.string.waichu;
                break;
            default: // 全部
                text = R.string.quanbu;
                break;
        }
        return text;
    }


    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="接口事件回调">
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Checks the button at the same child index, which requires the RadioGroup's children to be
     * the three buttons in page order. The resulting onCheckedChanged moves the pager to the page
     * it is already on.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
        currentFragmentPosition = position;
        onFragmentShow(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Ids other than the three buttons are ignored.
        if (id == R.id.activity_my_commit_list_radiobutton1) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.activity_my_commit_list_radiobutton2) {
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.activity_my_commit_list_radiobutton3) {
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * @description 刷新界面
     */
    private void refreshData() {
        // The cache is dropped first so that other pages request again with the new filter instead
        // of showing old lists.
        clearData();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Every fragment is marked as having no data, reset and given the new type; only the
            // current page requests now, and the others load when shown.
            Fragment fragment = mAdapter.getItem(i);
            if (fragment != null && fragment instanceof MyCommitFragment) {
                ((MyCommitFragment) fragment).setIsGotData(false);
                ((MyCommitFragment) fragment).reset();
                ((MyCommitFragment) fragment).setRequestType(mRequestType);
                mRadioButton1.setText(R.string.daishenpi);
            }
        }
        MyCommitFragment currentFragment = getCurrentFragment(currentFragmentPosition);
        if (currentFragment != null && !currentFragment.isGotData()) {
            LogKit.e("refreshData ============================> ");
            LogKit.e("currentFragment  = " + currentFragment);
            LogKit.e("mRequestType  = " + mRequestType);
            currentFragment.request(mRequestType);
        }
        // On page 0 its own count callback updates the label after the request; on other pages the
        // count is fetched separately.
        if (currentFragmentPosition != 0) {
            refreshWaitCount();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String requestType = null;
        // Each popup option maps to the same type code that getSiftText turns back into a label.
        switch (view.getId()) {
            case R.id.popupwindow_filer_all_text: // 全部
                requestType = "";
                break;
            case R.id.popupwindow_filer_trip_text: // 出差
                requestType = "3";
                break;
            case R.id.popupwindow_filer_holiday_text: // 请假
                requestType = "4";
                break;
            case R.id.popupwindow_filer_card_text: // 补刷卡
                requestType = "1";
                break;
            case R.id.popupwindow_filer_outing_text: // 外出
                requestType = "2";
                break;
        }
        // The popup closes on every click; picking the filter already in force does nothing more.
        mPopupWindowCreateView.getPopupWindow().dismiss();
        if (!TextUtils.equals(mRequestType, requestType)) {
            mRequestType = requestType;
            refreshData();
            // The head label is updated after the reload so it names the new filter.
            getHeadView().setRight1LayoutContent(true, R.mipmap.icon_commit_filter, getSiftText());

        }
    }

    @Override
    public void onTitleRight1LayoutClick() {
        super.onTitleRight1LayoutClick();
        // Both right-hand head areas open the same filter popup.
        onSifting();
    }

    @Override
    public void onTitleRight2LayoutClick() {
        super.onTitleRight2LayoutClick();
        onSifting();
    }

    private void onSifting() {
        HeadView headView = getHeadView();
        // Android 7.0及以上，弹出框高度设为屏幕高度减去标题栏底部位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            headView.getGlobalVisibleRect(rect);
            // For example, a 1920-pixel screen with the head view ending at y 200 gives a
            // 1720-pixel popup.
            int h = headView.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mPopupWindowCreateView.getPopupWindow().setHeight(h);
        }
        mPopupWindowCreateView.getPopupWindow().showAsDropDown(headView);
    }

    /**
     * 获取当前页的fragment
     *
     * @param position 页码
     * @return 当前页的fragment
     */
    public abstract MyCommitFragment getCurrentFragment(int position);

    /**
     * 刷新各种记录中待审批个数
     */
    public abstract void refreshWaitCount();

    // 待审批数据刷新回调
    protected TaskListener<ApplyItemModel.ResponseBaseModel> refreshWaitCountListener = new TaskListener<ApplyItemModel.ResponseBaseModel>() {
        @Override
        protected void onResponse(ApplyItemModel.ResponseBaseModel data) {
            // Only a 200 response with a page object shows the total; a total of 0 or any other
            // response shows the plain label.
            if (data.code == 200 && data.page != null) {
                if (data.page.total == 0) {
                    mRadioButton1.setText(R.string.daishenpi);
                } else {
                    mRadioButton1.setText(getString(R.string.daishenpicanshu, data.page.total));
                }

            } else {
                mRadioButton1.setText(R.string.daishenpi);
            }
        }
    };

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="内部私有工具方法">

    /**
     * 每一页是否允许底拉加载更多
     */
    private SparseArray<Boolean> loadMoreEnables = new SparseArray<>();

    /**
     * 显示的Fragment，获得数据和更新
     */
    public void onFragmentShow(int position) {
        LogKit.e("onFragmentShow ====================> ");
        LogKit.e("position = " + position);
        // Nothing happens when getCurrentFragment returns null. With no cached list the page
        // requests with the current filter. With a cache, a fragment that reports having data gets
        // the cached list and its stored load-more flag, where a missing flag counts as false;
        // otherwise it requests again.
        MyCommitFragment currentFragment = getCurrentFragment(position);
        List<ApplyItemModel.ApplyDataBean> applyDataBeen = mCache.get(position);
        if (currentFragment != null && applyDataBeen == null) {
            currentFragment.request(mRequestType);
        } else if (currentFragment != null) {
            LogKit.e("applyDataBeen.size() = " + applyDataBeen.size());
            if (currentFragment.isGotData()) {
                currentFragment.setAdapterData(applyDataBeen);
                Boolean loadable = loadMoreEnables.get(position);
                currentFragment.setPullToLoadMoreEnabled(loadable == null ? false : loadable);
            } else {
                currentFragment.request(mRequestType);
            }
        }
    }


    /**
     * @description 缓存数据
     */
    public void cacheData(int positon, List<ApplyItemModel.ApplyDataBean> data, boolean loadMoreEnable) {
        LogKit.e("cacheData ====================> ");
        LogKit.e("position = " + positon);
        LogKit.e("data = " + data);
        // data must not be null, since its size is read here and below.
        LogKit.e("data.size() = " + data.size());
        // Replaces any earlier entry for this page.
        mCache.delete(positon);
        mCache.put(positon, data);
        // Load-more is enabled when the list holds at least 20 items, so 20 gives true and 19
        // gives false.
        loadMoreEnables.put(positon, data.size() >= 20);
    }

    /**
     * @description 清除所有缓存数据
     */
    public void clearData() {
        // The flags are cleared together with the lists so no load-more setting outlives its data.
        mCache.clear();
        loadMoreEnables.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    //</editor-fold>
}
