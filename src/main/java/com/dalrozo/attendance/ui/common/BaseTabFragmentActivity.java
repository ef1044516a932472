/*
 * Hosts a ViewPager of fragments under a MagicIndicator tab strip, with an optional SelectInfoView
 * bar at the bottom. onCreate reads the initial page and display mode from the intent, then
 * initView runs a fixed sequence: it copies the subclass's titles into indicatorText, wires page
 * events to overridable hooks, attaches the adapter, lets the subclass build the indicator,
 * supplies the fragments, selects the starting page and finally calls initSelfView.
 * initCommonIndicator is a ready-made tab strip a subclass can build from initViewPagerIndicator;
 * it reads indicatorText and drives content_view_pager. The setSelect*, setConfirmText,
 * setCancelText and listener methods pass straight through to the bottom bar.
 */
package com.dalrozo.attendance.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.more.Dp2PxKit;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.ui.BaseActivity;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.view.SelectInfoView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Activity 父类
 */

public abstract class BaseTabFragmentActivity extends BaseActivity{
    /**
     * Receives the fragment list from getBaseFragment after it has been attached to
     * content_view_pager.
     */
    public BaseTabFragmentAdapter mBaseTabFragmentAdapter;
    public ViewPager content_view_pager;
    private SelectInfoView select_info_view;
    public static final String INIT_INDEX = "INIT_INDEX";
    public static final String SHOW_TYPE = "SHOW_TYPE";
    /**
     * Only SHOW_ONLY hides the bottom bar; any other SHOW_TYPE value, including SHOW_SELECT, shows
     * it.
     */
    public static final int SHOW_ONLY = 1;
    public static final int SHOW_SELECT = 2;
    /**
     * Read by the navigator adapter in initCommonIndicator for both the tab count and each tab's
     * text.
     */
    public List<String> indicatorText = new ArrayList<>();
    public FragmentManager supportFragmentManager;
    private int type, index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_fragment);

        Intent intent = getIntent();
        index = intent.getIntExtra(INIT_INDEX, 0);
        // Without the extra, the activity opens on page 0 with the bottom bar hidden.
        type = intent.getIntExtra(SHOW_TYPE, SHOW_ONLY);

        initView();

    }

    // 初始化页面
    private void initView() {
        // Clearing first keeps the list equal to the subclass's titles instead of appending to
        // earlier ones.
        indicatorText.clear();
        indicatorText.addAll(getIndicatorText());

        MagicIndicator view_pager_indicator = (MagicIndicator) findViewById(R.id.view_pager_indicator);
        content_view_pager = (ViewPager) findViewById(R.id.content_view_pager);
        // Subclasses react to paging by overriding the three hook methods below, which this
        // listener calls.
        content_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                BaseTabFragmentActivity.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                BaseTabFragmentActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                BaseTabFragmentActivity.this.onPageScrollStateChanged(state);
            }
        });
        select_info_view = (SelectInfoView) findViewById(R.id.bottom_select_info_view);
        if (type == SHOW_ONLY) {
            select_info_view.setVisibility(View.GONE);
        } else {
            select_info_view.setVisibility(View.VISIBLE);
        }

        supportFragmentManager = getSupportFragmentManager();
        mBaseTabFragmentAdapter = new BaseTabFragmentAdapter(supportFragmentManager);
        content_view_pager.setAdapter(mBaseTabFragmentAdapter);

        // Runs after indicatorText is filled, so a navigator built here already sees every title.
        initViewPagerIndicator(view_pager_indicator);

        mBaseTabFragmentAdapter.setFragments(getBaseFragment());
        // Selected after the fragments are supplied, so that the requested page exists.
        content_view_pager.setCurrentItem(index);
        initSelfView();
    }

    public void onViewInitialized() {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    public void onPageSelected(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * indicator 选择器
     */
    public abstract void initViewPagerIndicator(MagicIndicator magicIndicator);

    /**
     * indicator 文字
     */
    public abstract List<String> getIndicatorText();

    /**
     * 每一个Fragment
     */
    public abstract List<BaseFragment> getBaseFragment();

    /**
     * 初始化自己的View
     */
    public abstract void initSelfView();

    /**
     * 通用的 sliding tab
     */
    public void initCommonIndicator(MagicIndicator magicIndicator) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip's full width, sized by getTitleWeight,
        // instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list gives an empty strip rather than an exception.
                return indicatorText == null ? 0 : indicatorText.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(indicatorText.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_black_1));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_blue));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page; the binding made at the end of this
                        // method then moves the indicator to match.
                        content_view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.color_blue));
                // MODE_EXACTLY draws the underline at the fixed 100 dp width set next, not at the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(Dp2PxKit.dip2px(100));
                indicator.setLineHeight(Dp2PxKit.dip2px(2));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Logs the library's default weight and returns it unchanged.
                LogKit.e("super.getTitleWeight(context, index) = " + super.getTitleWeight(context, index));
                return super.getTitleWeight(context, index);
            }


        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the tab highlight
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, content_view_pager);
    }

    /**
     * 设置选择的信息
     * <br/>
     * info 已选择 (...)
     */
    public void setSelectInfo(String info) {
        // The bar is inflated in both modes, so these calls still reach it while SHOW_ONLY keeps
        // it hidden.
        select_info_view.setSelectInfo(info);
    }

    /**
     * 设置按钮是否可点击
     */
    public void setSelectEnable(boolean resetEnable, boolean confirmEnable) {
        select_info_view.setSelectEnable(resetEnable, confirmEnable);
    }

    /**
     * confirm_text_view 确认选项
     */
    public void setConfirmText(@StringRes int strRes) {
        select_info_view.setConfirmText(strRes);
    }

    /**
     * cancel_text_view 取消选项
     */
    public void setCancelText(@StringRes int strRes) {
        select_info_view.setCancelText(strRes);
    }

    /**
     * cancel_text_view 取消选项 和 confirm_text_view 确认选项
     * 设置监听器
     */
    public void setOnSelectInfoClickListener(SelectInfoView.OnSelectInfoClickListener mOnSelectInfoClickListener) {
        select_info_view.setOnSelectInfoClickListener(mOnSelectInfoClickListener);
    }

}
