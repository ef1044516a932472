/*
 * Shows the tools screen as a ViewPager of office and employee pages, plus a team page when the
 * user has team permission, kept in step with a RadioGroup of tabs. The pages are built from the
 * team-permission flag in PreferencesStore when the view is created. They are rebuilt when a
 * permission result arrives, and also when the fragment is shown again after the flag has changed.
 * Tab clicks and page swipes update each other and record the current page in curIndex, which is
 * restored after each rebuild.
 */
package com.dalrozo.attendance.ui.tool;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.login.LoginLogic;
import com.dalrozo.attendance.model.login.UserPermissionModel;
import com.dalrozo.attendance.preferences.PreferencesStore;
import com.dalrozo.attendance.ui.BaseFragment;

/**
 * 工具界面
 */
public class ToolsFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;

    /**
     * Created once per view and reused each time the adapter's page list is rebuilt.
     */
    private OfficeFragment mOfficeFragment;
    private EmployeeFragment mEmployeeFragment;
    private TeamFragment mTeamFragment;

    /**
     * The permission value the current page list was built with; onHiddenChanged compares the
     * stored flag against it.
     */
    private boolean mIsHasTeamPermission;
    private ViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tools, container, false);

        init(view);
        return view;
    }

    private void init(View view) {

        mOfficeFragment = new OfficeFragment();
        mEmployeeFragment = new EmployeeFragment();
        mTeamFragment = new TeamFragment();

        mRadioGroup = (RadioGroup) view.findViewById(R.id.fragment_tools_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.fragment_tools_viewpager);

        adapter = new ViewPagerAdapter(getChildFragmentManager());

        adapter.addFragemnt(mOfficeFragment);
        adapter.addFragemnt(mEmployeeFragment);

        mIsHasTeamPermission = PreferencesStore.getInstance().getIsHasTeamPermission();
        if (mIsHasTeamPermission) {

            adapter.addFragemnt(mTeamFragment);
        } else {
            // The third tab is hidden rather than removed, so the group keeps three children and
            // child indexes still match page positions 0 to 2.
            mRadioGroup.getChildAt(2).setVisibility(View.GONE);
        }

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        LogKit.e("tester_b", "init");
        // Asks the server for permissions right away; a good reply rebuilds the pages.
        getPersonInfo();
    }

    /**
     * The index of the selected tab and page, set by onCheckedChanged and used to restore the page
     * after a rebuild.
     */
    public int curIndex = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogKit.e("tester_a", "onHiddenChanged permission = " + PreferencesStore.getInstance().getIsHasTeamPermission());

        // This compares against the value the pages were last built with.
        if (mIsHasTeamPermission != PreferencesStore.getInstance().getIsHasTeamPermission()) {

            // While hidden, mIsHasTeamPermission is left unchanged, so the change is still
            // detected and applied when the fragment is next shown.
            if (!hidden) {

                int index = curIndex;
                mIsHasTeamPermission = PreferencesStore.getInstance().getIsHasTeamPermission();

                adapter.clearFragments();
                adapter.addFragemnt(mOfficeFragment);
                adapter.addFragemnt(mEmployeeFragment);

                if (PreferencesStore.getInstance().getIsHasTeamPermission()) {

                    adapter.addFragemnt(mTeamFragment);
                    mRadioGroup.getChildAt(2).setVisibility(View.VISIBLE);
                } else {
                    mRadioGroup.getChildAt(2).setVisibility(View.GONE);
                    // Once the team page is removed, index 2 no longer exists, so the view falls
                    // back to the first page.
                    if (index == 2) {
                        index = 0;
                    }
                }
                // Passing false switches pages without a scroll animation.
                mViewPager.setCurrentItem(index, false);
            }
        }
    }

    @Override
    public void onGetPermissionCompleted(UserPermissionModel.UserPermissionResponse model) {

        super.onGetPermissionCompleted(model);
        onPermissionChanged(model);
    }

    private void onPermissionChanged(UserPermissionModel.UserPermissionResponse model) {

        LogKit.e("tester_a", "onHiddenChanged permission = " + PreferencesStore.getInstance().getIsHasTeamPermission());
        // Unlike onHiddenChanged, this rebuilds on every call, even when the flag has not changed,
        // and it reads the flag from PreferencesStore.
        int index = curIndex;
        // adapter is null until init runs, so a result that arrives before the view exists is
        // skipped.
        if (adapter != null) {
            LogKit.e("tester_a", "adapter != null ");
            mIsHasTeamPermission = PreferencesStore.getInstance().getIsHasTeamPermission();
            adapter.clearFragments();
            adapter.addFragemnt(mOfficeFragment);
            adapter.addFragemnt(mEmployeeFragment);

            if (PreferencesStore.getInstance().getIsHasTeamPermission()) {

                adapter.addFragemnt(mTeamFragment);
                if (mRadioGroup != null) {
                    mRadioGroup.getChildAt(2).setVisibility(View.VISIBLE);
                }
            } else {

                if (mRadioGroup != null) {
                    mRadioGroup.getChildAt(2).setVisibility(View.GONE);
                    if (index == 2) {
                        index = 0;
                    }
                }
            }
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * 请求用户权限信息
     */
    public void getPersonInfo() {

        LoginLogic.getInstance().getUserPermission(userPermissionResponseTaskListener);
    }

    private TaskListener<UserPermissionModel.UserPermissionResponse> userPermissionResponseTaskListener = new TaskListener<UserPermissionModel.UserPermissionResponse>() {

        @Override
        protected void onResponse(UserPermissionModel.UserPermissionResponse result) {

            // A reply without code 200 or without data leaves the pages as they are.
            if (result.code == 200 && result.data != null) {

                onPermissionChanged(result);
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {

        // Tabs map to pages by child index; the check needs at least three children, which holds
        // because the third tab is only hidden, never removed.
        if (radioGroup.getChildCount() >= 3) {

            if (id == radioGroup.getChildAt(0).getId()) {
                curIndex = 0;
                mViewPager.setCurrentItem(0);
            } else if (id == radioGroup.getChildAt(1).getId()) {
                curIndex = 1;
                mViewPager.setCurrentItem(1);
            } else if (id == radioGroup.getChildAt(2).getId()) {
                curIndex = 2;
                mViewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Checking the tab fires onCheckedChanged, which updates curIndex, so both swipes and tab
        // clicks keep it current.
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
        radioButton.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
