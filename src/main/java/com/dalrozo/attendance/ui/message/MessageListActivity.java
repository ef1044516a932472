/*
 * Shows one type of message as a paged list and, on a row tap, opens the screen that message
 * points to. The "type" and "title" extras read in onCreate pick which messages are fetched and
 * what the header shows. getData pages through the list with a cursor: refresh and the blank view
 * reset lastId to 0, while load-more keeps the value the last response set. A row tap marks that
 * message read on the list at once, then tells the server in a call whose reply is ignored. The
 * header's right button marks every message of this type read, and the rows change only once the
 * server confirms it.
 */
package com.dalrozo.attendance.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.model.message.MessageListModel;
import com.dalrozo.attendance.model.message.UpdateMessageStateModel;
import com.dalrozo.attendance.ui.attendance.DepartmentMonthAttendanceActivity;
import com.dalrozo.attendance.ui.attendance.PersonDayAttendanceActivity;
import com.dalrozo.attendance.ui.attendance.PersonMonthAttendanceActivity;
import com.dalrozo.attendance.ui.common.BaseListActivity;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.tool.DetailCardActivity;
import com.dalrozo.attendance.ui.tool.DetailHolidayActivity;
import com.dalrozo.attendance.ui.tool.DetailOutingActivity;
import com.dalrozo.attendance.ui.tool.DetailTripActivity;
import com.dalrozo.attendance.ui.tool.StartTraceActivity;
import com.dalrozo.attendance.ui.workbench.CompanyNewsDetailActivity;

import java.util.Calendar;

public class MessageListActivity extends BaseListActivity {

    private MessageListAdapter mMessageListAdapter;
    /**
     * Paging cursor: 0 asks for the first page, and each successful response replaces it with the
     * server's page.lastId, so load-more continues from there.
     */
    private long lastId;                    //上一页最后一条消息id
    /**
     * Page size sent to the server; it is also the threshold for deciding whether another page may
     * exist.
     */
    private int pageSize = 20;              //每页显示的数量
    private String title;                   //页面标题
    private String type;                    //消息类型

    // 当前模块列表
    private TaskListener<MessageListModel.MessageListResponse> messageListResponseTaskListener = new TaskListener<MessageListModel.MessageListResponse>() {
        // Handles every list response, whether from first load, refresh, retry or load-more, and
        // ends the refresh and loading states before anything else.
        @Override
        protected void onResponse(MessageListModel.MessageListResponse result) {
            completeRefresh();
            dismissLoading();
            if (result.code == 200 && result.data != null && result.page != null) {
                int size = result.data.size();
                if (size != 0) {
                    // The flag is true only for pages after the first, since refresh and retry
                    // reset lastId to 0 before calling getData.
                    mMessageListAdapter.setData(result.data, lastId != 0);
                }
                // A full page suggests more data: 20 rows returned turns load-more on, while 12
                // rows turns it off.
                if (size >= pageSize) {
                    setPullToLoadMoreEnabled(true);
                } else {
                    setPullToLoadMoreEnabled(false);
                }
                // The cursor advances even when the page came back empty.
                lastId = result.page.lastId;
                if (mMessageListAdapter.getCount() == 0) {
                    blankView.setEmptyMessage(true);
                }
            } else {
                // The blank view shows the error only when nothing is listed yet; rows already
                // shown stay visible, and the error message is shown in both cases.
                if (mMessageListAdapter.getCount() == 0) {
                    blankView.show(result.code, result.message);
                }
                showErrorMessage(result.code, result.message);
            }
        }
    };

    // 根据消息id阅读
    private TaskListener<UpdateMessageStateModel.UpdateMessageStateResponse> updateMessageStateResponseTaskListener_id = new TaskListener<UpdateMessageStateModel.UpdateMessageStateResponse>() {
        @Override
        protected void onResponse(UpdateMessageStateModel.UpdateMessageStateResponse result) {
            //不用关心返回结果
        }
    };

    // 根据消息类型全部阅读
    private TaskListener<UpdateMessageStateModel.UpdateMessageStateResponse> updateMessageStateResponseTaskListener_type = new TaskListener<UpdateMessageStateModel.UpdateMessageStateResponse>() {
        // Reply to "mark all read": rows are set to read only when the server returns code 200.
        @Override
        protected void onResponse(UpdateMessageStateModel.UpdateMessageStateResponse result) {
            completeRefresh();
            dismissLoading();
            if (result.code == 200) {
                mMessageListAdapter.readAllMessage();
            } else {
                showErrorMessage(result.code, result.message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
    }

    @Override
    public BaseListAdapter onCreateAdapter() {
        // Each row tap first marks the message read locally, then reports it to the server, then
        // navigates.
        mMessageListAdapter = new MessageListAdapter(this, R.layout.item_message_deparment_layout, R.layout.item_message_machine_layout);
        mMessageListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                //本地阅读
                mMessageListAdapter.readMessage((mMessageListAdapter.getItem(position)).id);
                //发送阅读
                MessageLogic.getInstance().readMessageById(updateMessageStateResponseTaskListener_id, (mMessageListAdapter.getItem(position)).id);
                gotoOtherActivity(mMessageListAdapter.getItem(position));
            }
        });
        return mMessageListAdapter;
    }

    /**
     * Builds the target screen from the message's type and contentType. contentTime is read as
     * epoch milliseconds, and the date-based screens get year, month and day from it. Any type not
     * listed leaves intent null, so nothing opens, although the message has already been marked
     * read.
     */
    private void gotoOtherActivity(MessageListModel.MessageListBean bean) {
        Intent intent = null;
        Long time = Long.valueOf(bean.contentTime);
        Calendar calendar = Calendar.getInstance();//日历对象
        calendar.setTimeInMillis(time);
        switch (bean.type) {
            case "1"://跳转到【通知】的详情页
                intent = new Intent(MessageListActivity.this, CompanyNewsDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", bean.contentId);
                break;
            case "3"://跳转到个人当天的考勤
                intent = new Intent(MessageListActivity.this, PersonDayAttendanceActivity.class);
                intent.putExtra("year", calendar.get(Calendar.YEAR));
                // Calendar months start at 0, so a March timestamp gives MONTH 2 and is sent as 3.
                intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
                intent.putExtra("day", calendar.get(Calendar.DATE));
                break;
            case "4"://跳转到【补卡】【请假】【出差】【外勤】
                // contentType picks the form screen: "1" card, "2" outing, "3" trip, and any other
                // value, including null, falls through to the holiday screen.
                if("1".equals(bean.contentType))
                    intent = new Intent(MessageListActivity.this, DetailCardActivity.class);
                else if("2".equals(bean.contentType))
                    intent = new Intent(MessageListActivity.this, DetailOutingActivity.class);
                else if("3".equals(bean.contentType))
                    intent = new Intent(MessageListActivity.this, DetailTripActivity.class);
                else
                    intent = new Intent(MessageListActivity.this, DetailHolidayActivity.class);
                intent.putExtra("type", bean.contentOwnerType);                                      //type 单据所属的人的角色
                intent.putExtra("id", bean.contentId);
                break;
            case "6"://跳转到【员工】指定日期的考勤
                intent = new Intent(MessageListActivity.this, PersonDayAttendanceActivity.class);
                intent.putExtra("year", calendar.get(Calendar.YEAR));
                intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
                intent.putExtra("day", calendar.get(Calendar.DATE));
                intent.putExtra("userId", bean.contentId);
                intent.putExtra("deptId", bean.deptId);
                // The target screen always receives the literal title "unknown" from here.
                intent.putExtra("title", "unknown");
                break;
            case "7"://跳转到【月度统计】
                // contentType "2" opens one employee's month; any other value opens the department
                // month with only year and month.
                if("2".equals(bean.contentType)){//个人统计
                    intent = new Intent(MessageListActivity.this, PersonMonthAttendanceActivity.class);
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
                    intent.putExtra("userId", bean.contentId);
                    intent.putExtra("deptId", bean.deptId);
                    intent.putExtra("title", "unknown");
                }
                else{//部门统计
                    intent = new Intent(MessageListActivity.this, DepartmentMonthAttendanceActivity.class);
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
                }
                break;
            case "8"://跳转到开始轨迹页
                intent = new Intent(MessageListActivity.this, StartTraceActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public View onInflateHeadView(View root, LayoutInflater inflater, ViewGroup container) {
        setTitleText(title);
        setRight1LayoutTextContent(R.string.quanbuyidu);
        // No header view is added; this callback is only used to set the title bar text and the
        // right button.
        return null;
    }

    @Override
    public void onTitleRight1LayoutClick() {
        super.onTitleRight1LayoutClick();
        showLoading();
        // Uses the same type extra as the list, so only messages of this type are marked read.
        MessageLogic.getInstance().readMessageByType(updateMessageStateResponseTaskListener_type, type);
    }

    @Override
    public void onBlankViewClick() {
        showLoading();
        // Retry from the blank view starts again from the first page.
        lastId = 0;
        getData();
    }

    @Override
    public void onListViewRefresh() {
        // Pull-to-refresh resets the cursor so the first page is requested again.
        lastId = 0;
        getData();
    }

    @Override
    public void onListViewLoadMore() {
        // Keeps lastId, so the request continues after the last page received.
        getData();
    }

    @Override
    protected void onInitData() {
        // Shows the blank view's loading state until the first response replaces or hides it.
        blankView.setBlankLoading();
        getData();
    }

    public void getData() {
        MessageLogic.getInstance().getMessageList(messageListResponseTaskListener, type, lastId, pageSize);
    }
}
