/*
 * Shows the employees or departments currently chosen in the selector as a four-column grid, and
 * reacts to notifications from the shared SelectDataHelper singleton. The helper's type when the
 * view is built picks the title and adapter (0 for employees, 1 for departments), and deleting a
 * tile asks the helper to deselect that item. On resume, or when shown again, the fragment
 * registers its observer with the helper and calls dealConfirmForShow. The observer then fills the
 * grid (type 3), refreshes the host's total (type 1) or finishes the activity with the selection
 * (type 2). Blank-area clicks, the close button and onPause all report to the same
 * OnFragmentBlankClickListener.
 */
package com.dalrozo.attendance.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.model.common.DepartmentBean;
import com.dalrozo.attendance.model.common.EmployeeBean;
import com.dalrozo.attendance.ui.BaseFragment;
import com.dalrozo.attendance.ui.tool.LocationNotifyAdapter;
import com.dalrozo.attendance.ui.view.BlankView;
import com.dalrozo.attendance.ui.view.ModuleTitleView;

import java.io.Serializable;
import java.util.List;

/**
 * 选择器结果显示界面
 */

public class SelectResultFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * Single view for the loading, empty and error states; every observer callback hides it first,
     * and only the empty or failure branches show it again.
     */
    private BlankView fragment_select_result_blank_loading;
    private LocationNotifyAdapter mLocationNotifyAdapter;
    private SelectDepartmentResultAdapter mSelectDepartmentResultAdapter;
    /**
     * Receives helper notifications while registered; model.type picks the branch and model.code
     * 200 marks success, any other code goes to showErrorMessage.
     */
    private SelectDataObserver mSelectDataObserver = new SelectDataObserver() {
        @Override
        public void onSelectDataChanged(SelectDataModel model) {
            fragment_select_result_blank_loading.setVisibility(View.GONE);
            // Type 1 means the selection count changed, so the host total is refreshed and the
            // empty state is shown once the helper total reaches 0.
            if (model.type == 1) {
                if (model.code == 200) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BaseSelectActivity) {
                        ((BaseSelectActivity) activity).setTotal();
                    }

                    SelectDataHelper helper = SelectDataHelper.getInstance();
                    if (helper.getTotal() == 0) {
                        fragment_select_result_blank_loading.setEmptyData(false);
                    }
                } else {
                    showErrorMessage(model.code, model.message);
                }

            } else if (model.type == 3) {
                // Type 3 carries the list to display, and the cast follows helper.getType() at
                // callback time: 0 means EmployeeBean, 1 means DepartmentBean. Any other type
                // leaves size at -1 so the empty state is not touched, e.g. a list of 3 items only
                // fills the grid, while an empty list also shows the empty state.
                if (model.code == 200) {
                    SelectDataHelper helper = SelectDataHelper.getInstance();
                    int size = -1;
                    if (helper.getType() == 0) {
                        List<EmployeeBean> data = (List<EmployeeBean>) model.t;
                        mLocationNotifyAdapter.setData(data);
                        size = data.size();
                    } else if (helper.getType() == 1) {
                        List<DepartmentBean> data = (List<DepartmentBean>) model.t;
                        mSelectDepartmentResultAdapter.setData(data);
                        size = data.size();
                    }

                    if (size != -1 && size == 0) {
                        fragment_select_result_blank_loading.setEmptyData(false);
                    }

                } else {
                    fragment_select_result_blank_loading.show(model.code, model.message);
                    showErrorMessage(model.code, model.message);
                }

            } else if (model.type == 2) {
                // Type 2 carries the final selection, attached as the SELECT_RESULT extra of the
                // helper-supplied intent before it is handed to setResult; model.t must be
                // Serializable or the cast throws ClassCastException.
                if (model.code == 200) {
                    model.resultIntent.putExtra("SELECT_RESULT", (Serializable) model.t);

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_CANCELED, model.resultIntent);
                        activity.finish();
                    }
                } else {
                    fragment_select_result_blank_loading.show(model.code, model.message);
                    showErrorMessage(model.code, model.message);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The type read here is fixed for the life of this view: 0 builds the employee grid, 1 the
        // department grid, and any other value leaves both adapters null.
        SelectDataHelper instance = SelectDataHelper.getInstance();
        int type = instance.getType();

        View root = inflater.inflate(R.layout.fragment_select_result_layout, container, false);
        // With this fragment as touch listener, onTouch consumes touches on the root so they are
        // not passed on to views behind it.
        root.setOnTouchListener(this);
        // The blank area and the title's right-hand text both report through
        // mOnFragmentBlankClickListener; nothing happens while none is set.
        View fragment_select_result_blank = root.findViewById(R.id.fragment_select_result_blank);
        fragment_select_result_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFragmentBlankClickListener != null) {
                    mOnFragmentBlankClickListener.onFragmentBlankClick();
                }
            }
        });
        ModuleTitleView fragment_select_result_title = (ModuleTitleView) root.findViewById(R.id.fragment_select_result_title);
        fragment_select_result_title.setRightTextViewText(R.string.guanbi);
        fragment_select_result_title.setOnTextViewRightClickListener(new ModuleTitleView.OnTextViewRightClickListener() {
            @Override
            public void onTextViewRightClickListener() {
                if (mOnFragmentBlankClickListener != null) {
                    mOnFragmentBlankClickListener.onFragmentBlankClick();
                }
            }
        });

        fragment_select_result_blank_loading = (BlankView) root.findViewById(R.id.fragment_select_result_blank_loading);
        // Tapping the loading or error view retries by requesting the selection again.
        fragment_select_result_blank_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        GridView fragment_select_result_grid_view = (GridView) root.findViewById(R.id.fragment_select_result_grid_view);
        fragment_select_result_grid_view.setNumColumns(4);
        fragment_select_result_grid_view.setVerticalScrollBarEnabled(false);
        if (type == 0) {
            fragment_select_result_title.setMainTitle(R.string.yixuanyuangong);
            mLocationNotifyAdapter = new LocationNotifyAdapter(getActivity());
            fragment_select_result_grid_view.setAdapter(mLocationNotifyAdapter);
            // Deleting a tile does not edit the adapter; it only tells the helper to deselect that
            // item by passing false.
            mLocationNotifyAdapter.setOnDeleteEmployeeListener(new LocationNotifyAdapter.OnDeleteEmployeeListener() {
                @Override
                public void onDeleteEmployee(int position) {
                    SelectDataHelper helper = SelectDataHelper.getInstance();
                    helper.dealSelectStateByResult((EmployeeBean) mLocationNotifyAdapter.getItem(position), false);
                }
            });
        } else if (type == 1) {
            fragment_select_result_title.setMainTitle(R.string.yixuanbumen);
            mSelectDepartmentResultAdapter = new SelectDepartmentResultAdapter(getActivity());
            fragment_select_result_grid_view.setAdapter(mSelectDepartmentResultAdapter);
            mSelectDepartmentResultAdapter.setOnDeleteDepartmentListener(new SelectDepartmentResultAdapter.OnDeleteDepartmentListener() {
                @Override
                public void onDeleteDepartment(int position) {
                    SelectDataHelper helper = SelectDataHelper.getInstance();
                    helper.dealSelectStateByResult((DepartmentBean) mSelectDepartmentResultAdapter.getItem(position), false);
                }
            });
        }

        return root;
    }

    /**
     * Returning true marks every touch on the root as handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is set before the data is requested, so whatever the helper reports next
        // reaches this fragment.
        SelectDataHelper helper = SelectDataHelper.getInstance();
        helper.setSelectDataObserver(mSelectDataObserver);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is treated like a close request, so the host is notified exactly as for a
        // blank-area click.
        if (mOnFragmentBlankClickListener != null) {
            mOnFragmentBlankClickListener.onFragmentBlankClick();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-registers and reloads, as in onResume; hiding does nothing.
        if (!hidden) {
            SelectDataHelper helper = SelectDataHelper.getInstance();
            helper.setSelectDataObserver(mSelectDataObserver);
            initData();
        }
    }

    /**
     * Shows the loading state, then asks the helper for the selection; any later observer callback
     * hides this loading state again.
     */
    private void initData() {
        fragment_select_result_blank_loading.setBlankLoading();
        SelectDataHelper helper = SelectDataHelper.getInstance();
        helper.dealConfirmForShow();
    }

    /**
     * Clears the grid for the current helper type and shows the empty state without asking the
     * helper; the adapter matching getType() must already exist from onCreateView.
     */
    public void resetData() {
        SelectDataHelper helper = SelectDataHelper.getInstance();
        if (helper.getType() == 0) {
            mLocationNotifyAdapter.clearData();
        } else if (helper.getType() == 1) {
            mSelectDepartmentResultAdapter.clearData();
        }
        fragment_select_result_blank_loading.setEmptyData(false);
    }

    /**
     * Set by the host; the blank area, the close button and onPause all call it.
     */
    private OnFragmentBlankClickListener mOnFragmentBlankClickListener;

    public void setOnFragmentBlankClickListener(OnFragmentBlankClickListener mOnFragmentBlankClickListener) {
        this.mOnFragmentBlankClickListener = mOnFragmentBlankClickListener;
    }

    public interface OnFragmentBlankClickListener {
        void onFragmentBlankClick();
    }
}
