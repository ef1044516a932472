/*
 * Lets the user pick an administrative area by walking down a tree: a horizontal strip of chosen
 * levels sits above a vertical list of the current level's entries. The root list is fetched
 * through CommonLogic and kept in rootData. Tapping a list entry either opens its subordinates and
 * adds the entry to the strip, or, when it has none, reports the chosen chain to the listener and
 * dismisses. Tapping a strip entry runs skipRank, which reloads the list for that level and
 * scrolls toward its earlier choice. The strip ends with a placeholder bean whose code is null,
 * and getResult leaves it out.
 */
package com.dalrozo.attendance.ui.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.MainApplication;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.common.CommonLogic;
import com.dalrozo.attendance.model.common.AdministrativeAreaBean;
import com.dalrozo.attendance.model.common.AdministrativeAreaModel;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDialog extends BaseDialogFragment {

    private LinearLayoutManager linearLayoutManager2;
    public List<AdministrativeAreaBean> indicatorText;
    private RecyclerView address_select_title_recycle_view;
    private AddressSelectTitleAdapter mAddressSelectTitleAdapter;
    private RecyclerView address_select_recycler_view;
    private AddressSelectDataAdapter mAddressSelectDataAdapter;
    private OnAddressSelectedListener mOnAddressSelectedListener;
    /**
     * Top level of the area tree from the fetch. skipRank reloads it for a province title and
     * searches it for a municipality's parent.
     */
    private List<AdministrativeAreaBean> rootData;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onInitWindow();
        View root = inflater.inflate(R.layout.layout_address_select_dialog, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {

        // Seeds the strip with one placeholder: its code is null, its name comes from a string
        // resource, and it starts as the selected title.
        if (indicatorText == null) {
            AdministrativeAreaBean specialAdministrativeAreaBean = AdministrativeAreaBean.getSpecialAdministrativeAreaBean();
            specialAdministrativeAreaBean.administrativeAreaCode = null;
            specialAdministrativeAreaBean.administrativeAreaName = MainApplication.getApp().getResources().getString(R.string.qingxuanze);
            specialAdministrativeAreaBean.setTitleSelected(true);
            indicatorText = new ArrayList<>();
            indicatorText.add(specialAdministrativeAreaBean);
        }

        root.findViewById(R.id.address_select_dialog_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        address_select_title_recycle_view = root.findViewById(R.id.address_select_title_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        address_select_title_recycle_view.setLayoutManager(linearLayoutManager);
        // The adapters are created only once, so a rebuilt view on the same fragment instance gets
        // back the same lists and listeners.
        if (mAddressSelectTitleAdapter == null) {
            mAddressSelectTitleAdapter = new AddressSelectTitleAdapter(getActivity());
            mAddressSelectTitleAdapter.setData(indicatorText);
            mAddressSelectTitleAdapter.setOnItemClickListener(new AddressSelectTitleAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {

                    // The title adapter has already moved its selection to this position before
                    // this callback runs.
                    skipRank(mAddressSelectTitleAdapter.getItem(position));
                }
            });
        }


        address_select_title_recycle_view.setAdapter(mAddressSelectTitleAdapter);

        address_select_recycler_view = root.findViewById(R.id.address_select_recycler_view);
        linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        address_select_recycler_view.setLayoutManager(linearLayoutManager2);
        if (mAddressSelectDataAdapter == null) {
            mAddressSelectDataAdapter = new AddressSelectDataAdapter(getActivity());
            mAddressSelectDataAdapter.setOnItemClickListener(new AddressSelectDataAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    AdministrativeAreaBean bean = mAddressSelectDataAdapter.getItem(position);

                    gotoNextOrQuit(bean);
                }
            });
        }
        address_select_recycler_view.setAdapter(mAddressSelectDataAdapter);

        // A null rootData means no fetch result has been stored yet, so the fetch starts here.
        if (rootData == null) {
            initData();
        } else {
            rollBackData();
        }
    }

    private void gotoNextOrQuit(AdministrativeAreaBean administrativeAreaBean) {
        // 没有下级数据
        List<AdministrativeAreaBean> subordinateArea = administrativeAreaBean.getSubordinateArea();
        // A leaf entry ends the selection.
        if (subordinateArea == null || subordinateArea.isEmpty()) {
            // 这个也不是最后一项
            if (mAddressSelectTitleAdapter.getSelectIndex() < mAddressSelectTitleAdapter.getItemCount() - 1) {
                AdministrativeAreaBean endAdministrativeAreaBean = mAddressSelectTitleAdapter.getItem(mAddressSelectTitleAdapter.getItemCount() - 1);
                endAdministrativeAreaBean.setTitleSelected(true); // 自己反选一下
                mAddressSelectTitleAdapter.removeItem(mAddressSelectTitleAdapter.getSelectIndex());
            }

            // 选中一个 且 没有下级数据 则回调
            if (mOnAddressSelectedListener != null) {

                // getResult returns a new list without the placeholder, so appending the tapped
                // leaf leaves the strip unchanged.
                List<AdministrativeAreaBean> result = mAddressSelectTitleAdapter.getResult();
                result.add(administrativeAreaBean);
                mOnAddressSelectedListener.onAddressSelectedListener(result);
            }
            dismiss();
        } else {

            // Subordinates are shown with their flags cleared, the entry joins the strip, and the
            // list returns to its top.
            mAddressSelectDataAdapter.setData(subordinateArea, true);
            mAddressSelectTitleAdapter.refreshData(administrativeAreaBean);
            address_select_recycler_view.scrollToPosition(0);

        }

    }

    private void skipRank(AdministrativeAreaBean administrativeAreaBean) {
        // A null code marks the placeholder. The list goes back to the children of the entry just
        // before it, the deepest level chosen so far. With only the placeholder in the strip,
        // nothing changes.
        if (administrativeAreaBean.administrativeAreaCode == null) {
            if (mAddressSelectTitleAdapter.getItemCount() > 1) {
                AdministrativeAreaBean endAdministrativeAreaBean = mAddressSelectTitleAdapter.getItem(mAddressSelectTitleAdapter.getItemCount() - 2);
                mAddressSelectDataAdapter.setData(endAdministrativeAreaBean.getSubordinateArea(), false);
            }
        } else {

            // A province title reloads the top level, and a municipality title reloads the
            // children of the root entry whose id equals its superiorId. Any other title leaves
            // the list as it is. Flags are kept, so the earlier choice stays highlighted.
            if (administrativeAreaBean.isProvince()) {

                mAddressSelectDataAdapter.setData(rootData, false);
            } else if (administrativeAreaBean.isMunicipality()) {
                for (AdministrativeAreaBean areaBean : rootData) {
                    if (areaBean.id == administrativeAreaBean.superiorId) {
                        mAddressSelectDataAdapter.setData(areaBean.getSubordinateArea(), false);
                        break;
                    }
                }
            }


            // An index above 11 is moved 11 rows further on, capped at the last row, so up to 11
            // rows after the selection come into view with it. For example, index 20 of 40 rows
            // scrolls to 31, and index 20 of 25 rows scrolls to 24. Indices up to 11 are used
            // unchanged.
            int keepView = mAddressSelectDataAdapter.getSelectedItemIndex();

            if (keepView > 11) {
                if (keepView + 11 > mAddressSelectDataAdapter.getItemCount() - 1) {
                    keepView = mAddressSelectDataAdapter.getItemCount() - 1;
                } else {
                    keepView = keepView + 11;
                }
            }

            address_select_recycler_view.scrollToPosition(keepView);
        }
    }

    private void initData() {
        // The fetch is asynchronous: rootData stays null and the list stays empty until onResponse
        // runs.
        CommonLogic.getInstance().getAreaMap(new TaskListener<AdministrativeAreaModel>() {
            @Override
            protected void onResponse(AdministrativeAreaModel result) {
                rootData = result.list;
                mAddressSelectDataAdapter.setData(result.list, true);
            }
        });
    }

    private void rollBackData() {
    }


    public void setOnAddressSelectedListener(OnAddressSelectedListener mOnAddressSelectedListener) {
        this.mOnAddressSelectedListener = mOnAddressSelectedListener;
    }

    /**
     * Receives the chosen chain from the top level down, ending with the leaf that was tapped.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelectedListener(List<AdministrativeAreaBean> result);
    }
}
