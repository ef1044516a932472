/*
 * Fragment form of the message centre, with the same fetch, type-to-icon mapping and error
 * handling as MessageActivity. It loads once the view is created, again whenever the fragment is
 * unhidden, and on pull-to-refresh. Each response either replaces the adapter's rows or, when
 * nothing is shown yet, displays the blank view returned by getBlankView. Rows open
 * MessageListActivity with the row's type and first text line.
 */
package com.dalrozo.attendance.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.model.message.MessageModel;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.common.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseListFragment {
    private MessageAdapter mMessageAdapter;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before getData is called, since messageListener writes into it.
        mMessageAdapter = new MessageAdapter(getActivity(), R.layout.item_message_layout);
        mMessageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                gotoMessageListActivity(mMessageAdapter.getItem(position).type, mMessageAdapter.getItem(position).textLine1);
            }
        });
        setAdapter(mMessageAdapter);
        // The first load starts as soon as the view is ready.
        getData();
    }

    /**
     * This callback fires when the fragment is shown or hidden with a fragment transaction, not on
     * resume, so a reload happens only when it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
        }

    }

    @Override
    public void onListViewRefresh() {
        getData();
    }

    /**
     * All messages come from a single request, so load-more adds nothing beyond the base
     * behaviour.
     */
    @Override
    public void onListViewLoadMore() {
        super.onListViewLoadMore();
    }

    public void getData() {
        MessageLogic.getInstance().getMessage(messageListener);
    }
    private TaskListener<MessageModel.MessageResponse> messageListener = new TaskListener<MessageModel.MessageResponse>() {
        @Override
        protected void onResponse(MessageModel.MessageResponse result) {
            // Indicators stop before the result is checked, so they end on every outcome.
            dismissLoading();
            completeRefresh();
            if (result.code == 200) {
                if (result.data != null && !result.data.isEmpty()) {
                    List<MessageBean> data = new ArrayList<>();

                    for(MessageModel.MessageBean messageBean:result.data) {
                        MessageBean bean = new MessageBean(messageBean);
                        // The icon mapping matches MessageActivity: codes "1" to "8" each have an
                        // icon, and any other code falls back to the location icon, as "8" does.
                        switch (messageBean.type) {
                            case "1":
                                bean.iconRes = R.mipmap.icon_message_department;
                                break;
                            case "2":
                                bean.iconRes = R.mipmap.icon_message_system;
                                break;
                            case "3":
                                bean.iconRes = R.mipmap.icon_message_attendance;
                                break;
                            case "4":
                                bean.iconRes = R.mipmap.icon_message_apply;
                                break;
                            case "5":
                                bean.iconRes = R.mipmap.icon_message_shifts;
                                break;
                            case "6":
                                bean.iconRes = R.mipmap.icon_message_attention;
                                break;
                            case "7":
                                bean.iconRes = R.mipmap.icon_message_warning;
                                break;
                            case "8":
                                bean.iconRes = R.mipmap.icon_message_location;
                                break;
                            default:
                                bean.iconRes = R.mipmap.icon_message_location;
                                break;
                        }

                        data.add(bean);
                    }
                    mMessageAdapter.setData(data);

                }else {
                    // Existing rows are kept when the response has no data, and the blank view is
                    // shown only for an empty list.
                    if (mMessageAdapter.getCount() == 0){
                        getBlankView().show(result.code, result.message);
                    }
                    showErrorMessage(result.code, result.message);
                }
            }else {
                // On a non-200 code, earlier rows likewise stay visible, and the error message is
                // reported regardless.
                if (mMessageAdapter.getCount() == 0){

                    getBlankView().show(result.code, result.message);

                }
                showErrorMessage(result.code, result.message);            }
        }
    };

    /**
     * The "title" and "type" keys must match what MessageListActivity reads from its intent.
     */
    private void gotoMessageListActivity(String type, String typeName) {
        Intent intent = new Intent(getActivity(), MessageListActivity.class);
        intent.putExtra("title", typeName);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
