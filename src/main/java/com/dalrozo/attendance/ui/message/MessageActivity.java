/*
 * Activity form of the message centre. It fetches message categories through MessageLogic on every
 * resume and on pull-to-refresh, and converts each returned item into a local MessageBean with an
 * icon chosen by its type. Tapping a row opens MessageListActivity, passing the row's type and its
 * first text line as the title. On an empty or failed response, rows already shown are kept, and
 * the blank view appears only when the list is empty.
 */
package com.dalrozo.attendance.ui.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.common.more.LogKit;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.model.message.MessageModel;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseListActivity {
    private MessageAdapter mMessageAdapter;

    /**
     * The adapter is stored in mMessageAdapter as well as returned, because both the item listener
     * and messageListener read it.
     */
    @Override
    public BaseListAdapter onCreateAdapter() {
        mMessageAdapter = new MessageAdapter(this, R.layout.item_message_layout);
        mMessageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                gotoMessageListActivity(mMessageAdapter.getItem(position).type, mMessageAdapter.getItem(position).textLine1);
            }
        });
        return mMessageAdapter;
    }

    /**
     * Only sets the title; null is returned in place of a header view.
     */
    @Override
    public View onInflateHeadView(View view, LayoutInflater obtain, ViewGroup parent) {
        setTitleText(R.string.xiaoxizhongxin);
        return null;
    }

    /**
     * Left empty because loading is started from onResume instead.
     */
    @Override
    protected void onInitData() {

    }

    @Override
    public void onListViewRefresh() {
        LogKit.e("linqiao", "onListViewRefresh");
        getData();
    }

    private void gotoMessageListActivity(String type,String typeName) {
        Intent intent = new Intent(this, MessageListActivity.class);
        intent.putExtra("title", typeName);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * The request is asynchronous, and its result arrives in messageListener.
     */
    public void getData() {
        MessageLogic.getInstance().getMessage(messageListener);
    }
    /**
     * A single listener instance is shared by every request this activity sends.
     */
    private TaskListener<MessageModel.MessageResponse> messageListener = new TaskListener<MessageModel.MessageResponse>() {
        @Override
        protected void onResponse(MessageModel.MessageResponse result) {
            // Loading and refresh indicators are stopped before the code is checked, so they end
            // on success and on failure alike.
            dismissLoading();
            completeRefresh();
            if (result.code == 200) {
                // A non-empty list is rebuilt in full and handed to setData on each response.
                if (result.data != null && !result.data.isEmpty()) {
                    List<MessageBean> data = new ArrayList<>();
                    for(MessageModel.MessageBean messageBean:result.data) {
                        MessageBean bean = new MessageBean(messageBean);
                        // Codes "1" to "8" each map to an icon, and "8" shares the location icon
                        // with every unknown code. For example, type "9" gets
                        // icon_message_location.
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
                    // A 200 response with no data leaves rows from an earlier load on screen. The
                    // blank view is shown only when nothing is displayed, and the message is
                    // reported either way.
                    if (mMessageAdapter.getCount() == 0){

                        blankView.show(result.code, result.message);

                    }
                    showErrorMessage(result.code, result.message);                }

            }else {
                // Failures are handled the same way as empty data: the blank view appears only
                // when the list is empty, and the error is always reported.
                if (mMessageAdapter.getCount() == 0){

                    blankView.show(result.code, result.message);

                }
                showErrorMessage(result.code, result.message);            }
        }
    };

    /**
     * Reloading on every resume means coming back from MessageListActivity refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
