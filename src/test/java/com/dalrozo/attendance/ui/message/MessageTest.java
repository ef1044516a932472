/*
 * Robolectric tests of the message screens, run against the app's in-memory server store. Each
 * test seeds messages for employee 2 with add, drives the Messages tab, the message centre, a
 * category's list or the background poll, and then checks both the views and the store's read
 * flags. The store is shared across tests, so tests either mark earlier messages read with readAll
 * first or check only rows they added themselves. Every read or write of server.store happens
 * under its monitor. The adapter, row and item helpers unwrap a header-wrapped ListView adapter
 * and render rows directly, so assertions can reach any position.
 */
package com.dalrozo.attendance.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrozo.attendance.AppTest;
import com.dalrozo.attendance.R;
import com.dalrozo.attendance.common.execute.TaskListener;
import com.dalrozo.attendance.logic.message.MessageLogic;
import com.dalrozo.attendance.model.message.MessageListModel;
import com.dalrozo.attendance.model.message.MessageNotifyCountModel;
import com.dalrozo.attendance.service.DalrozoService;
import com.dalrozo.attendance.ui.common.BaseListAdapter;
import com.dalrozo.attendance.ui.login.HomeActivity;
import com.dalrozo.attendance.ui.tool.DetailOutingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import replacement.Store;

/** The message categories, a category's messages, all read, the background poll; their rules. */
public class MessageTest extends AppTest {

    /**
     * The store user id that add and readAll use; the assertions only hold if it is the id of the
     * EMPLOYEE account the tests log in as.
     */
    private static final int EMPLOYEE_ID = 2;

    @Test
    public void categoriesShowUnreadCountsAndOpenTheirMessages() {
        // Without this, type "4" messages left by earlier tests would push the approvals count
        // above 2.
        readAll();
        add("4", "外出申请已通过", "您的外出申请已通过");
        add("4", "请假申请已通过", "您的请假申请已通过");
        // Logging in after seeding means the tab's first load already sees both new messages.
        HomeActivity home = login(EMPLOYEE, PASSWORD);

        // the Messages tab: one row per category, the approvals with their two unread and the latest text
        click(home, R.id.home_bottom_message_button);
        waitFor("the Messages tab", () -> home.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName()) != null);
        ListView tab = ((MessageFragment) home.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName())).getRefreshView();
        // Eight categories are expected; row 3 is the approvals category, type "4".
        waitFor("the categories", () -> adapter(tab).getCount() == 8);
        View approvals = row(tab, 3);
        assertEquals("审批消息", text(approvals, R.id.item_message_type_name));
        assertEquals("2", text(approvals, R.id.item_message_count));
        // The description is from the second add, so the category shows its newest message.
        assertEquals("您的请假申请已通过", text(approvals, R.id.item_message_describe));
        // Row 0 has no unread messages after readAll, so its count layout is hidden rather than
        // showing zero.
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.item_message_count_layout).getVisibility());
        approvals.performClick();
        Intent list = started(MessageListActivity.class);
        assertEquals("4", list.getStringExtra("type"));
        assertEquals("审批消息", list.getStringExtra("title"));

        // the title button opens the message centre with the same categories
        MessageActivity centre = open(home, R.id.view_head_right1layout, MessageActivity.class);
        waitFor("the centre's categories", () -> adapter(centre.getRefreshView()).getCount() == 8);
        assertEquals("2", text(row(centre.getRefreshView(), 3), R.id.item_message_count));
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensItsItem() {
        login(EMPLOYEE, PASSWORD);
        // readAll only flips store flags, so it still takes effect after login: the counts are
        // read when the centre starts below.
        readAll();
        // Twenty fillers plus one more give 21 unread, exactly one item beyond a first page of 20.
        for (int i = 0; i < 20; i++) add("4", "审批进度 " + i, "第 " + i + " 条");
        Store.Message outing = add("4", "外出申请待您审批", "张经理提交了外出申请");
        // contentType "2", owner type 2 and id "77" are what the tap below turns into
        // DetailOutingActivity extras (type 2, id "77").
        synchronized (server.store) {
            outing.contentType = "2";
            outing.contentOwnerType = 2;
            outing.contentId = "77";
        }
        ActivityController<MessageActivity> centre = start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // Rows load asynchronously, so the wait requires both the category count and the 21 before
        // a row is clicked.
        waitFor("21 unread approvals", () -> adapter(centre.get().getRefreshView()).getCount() == 8
                && "21".equals(text(row(centre.get().getRefreshView(), 3), R.id.item_message_count)));
        row(centre.get().getRefreshView(), 3).performClick();
        MessageListActivity list = follow(MessageListActivity.class);

        // pages of 20 by the last id: the newest first, the 21st on the next page
        waitFor("the first page", () -> adapter(list.getRefreshView()).getCount() == 20);
        View first = row(list.getRefreshView(), 0);
        assertEquals("外出申请待您审批", text(first, R.id.module_title_main_title_textview));
        assertEquals(View.VISIBLE, first.findViewById(R.id.module_title_bar).getVisibility());
        // The next page is asked after the last id; its first row is the oldest filler, added
        // first in the loop.
        list.onListViewLoadMore();
        waitFor("the next page", () -> adapter(list.getRefreshView()).getCount() > 20);
        assertEquals("审批进度 0", item(list, 20).title);

        // a tap marks it read and opens the outing it tells of, as its approver
        first.performClick();
        Intent detail = started(DetailOutingActivity.class);
        assertEquals(2, detail.getIntExtra("type", 0));
        assertEquals("77", detail.getStringExtra("id"));
        // The row is marked read locally at once, while the server update arrives later, hence the
        // wait that follows.
        assertEquals(1, item(list, 0).read);
        waitFor("the server to mark it read", () -> {
            synchronized (server.store) {
                return outing.read;
            }
        });

        // once read it no longer counts
        centre.pause().resume();
        waitFor("20 unread approvals", () -> "20".equals(text(row(centre.get().getRefreshView(), 3), R.id.item_message_count)));
    }

    @Test
    public void readAllClearsOnlyItsOwnCategory() {
        login(EMPLOYEE, PASSWORD);
        // A type "1" message that must stay unread, next to the type "8" one that read-all should
        // clear.
        Store.Message notice = add("1", "放假通知", "周五下午放假");
        Store.Message location = add("8", "请上报位置", "张经理请您上报位置");
        // Opens the list directly with the same type and title extras a category tap passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("title", "位置消息").putExtra("type", "8");
        MessageListActivity list = AppTest.<MessageListActivity>start(intent).get();
        waitFor("the location messages", () -> adapter(list.getRefreshView()).getCount() > 0);

        click(list, R.id.view_head_right1layout);
        // Waits for the local row first, then checks the store.
        waitFor("the row read", () -> item(list, 0).read == 1);
        synchronized (server.store) {
            // Every type "8" message of the employee, including those from earlier tests, must now
            // be read.
            for (Store.Message m : server.store.messages) {
                if (m.userId == EMPLOYEE_ID && m.type.equals("8")) assertTrue(m.read);
            }
            assertTrue(location.read);
            assertFalse(notice.read);
        }
    }

    @Test
    public void serviceNotifiesOfNewMessagesAndRefreshesTheBadge() {
        // Marking everything read first makes the badge start hidden.
        readAll();
        HomeActivity home = login(EMPLOYEE, PASSWORD);
        View badge = home.findViewById(R.id.home_bottom_message_state);
        waitFor("no badge", () -> badge.getVisibility() == View.GONE);
        // The app only records its startService call; the test builds the service from that intent
        // and calls startCommand to run one poll.
        Intent service = startedService(DalrozoService.class);

        // Added after login, so the poll the service makes reports it as new.
        add("8", "请上报位置", "张经理请您上报位置");
        Robolectric.buildService(DalrozoService.class, service).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor("the notification", () -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("请上报位置", shadowOf(n).getContentTitle().toString());
        assertEquals("张经理请您上报位置", shadowOf(n).getContentText().toString());
        // The notification's tap target is the message centre.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void notifyPollReportsOnlyWhatIsNewerThanItsLastId() {
        login(EMPLOYEE, PASSWORD);
        Store.Message first = add("3", "今日迟到", "您今天上班迟到了");
        MessageNotifyCountModel.MessageNotifyCountBean poll = poll();
        assertEquals("今日迟到", poll.textLine1);
        // lastId is the newest reported message; the next poll only counts messages with a higher
        // id.
        assertEquals(first.id, poll.lastId);

        // the message is still unread, but nothing is newer than the id the last poll kept
        assertEquals(0, poll().unreadCount);
        Store.Message second = add("3", "今日早退", "您今天下班早退了");
        poll = poll();
        // One message newer than the kept id: the count is 1, textLine2 carries its content and
        // lastId moves to it.
        assertEquals(1, poll.unreadCount);
        assertEquals("您今天下班早退了", poll.textLine2);
        assertEquals(second.id, poll.lastId);
    }

    /** one poll of the app's notify call, as DalrozoService makes it */
    private static MessageNotifyCountModel.MessageNotifyCountBean poll() {
        // A one-element array lets the anonymous listener hand its response out; waitFor spins
        // until it is set.
        MessageNotifyCountModel.MessageNotifyCountResponse[] result = new MessageNotifyCountModel.MessageNotifyCountResponse[1];
        MessageLogic.getInstance().getMessageNotify(new TaskListener<MessageNotifyCountModel.MessageNotifyCountResponse>() {
            @Override
            protected void onResponse(MessageNotifyCountModel.MessageNotifyCountResponse r) {
                result[0] = r;
            }
        });
        waitFor("the poll", () -> result[0] != null);
        // A reply with any code other than 200 fails the test here, before its data is used.
        assertEquals(200, result[0].code);
        return result[0].data;
    }

    /** a message to the employee, as the event of another area stores it */
    private static Store.Message add(String type, String title, String content) {
        synchronized (server.store) {
            // Returns the stored object, so tests can later watch its read flag or change its
            // fields under the lock.
            return server.store.message(EMPLOYEE_ID, type, title, content);
        }
    }

    /** the employee has read everything stored so far (other tests' messages) */
    private static void readAll() {
        synchronized (server.store) {
            // Every message of the employee is marked, whatever its type.
            for (Store.Message m : server.store.messages) if (m.userId == EMPLOYEE_ID) m.read = true;
        }
    }

    private static BaseListAdapter<?> adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with a header wraps its adapter in HeaderViewListAdapter; unwrapping it makes
        // positions count data rows only, so position 0 is the first message, not the header.
        return (BaseListAdapter<?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** the row the list shows at this position (drawn by its adapter, visible or not) */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row for any position, laid out or
        // not, and a click on it runs whatever listeners getView attached.
        return adapter(list).getView(position, null, list);
    }

    private static MessageListModel.MessageListBean item(MessageListActivity list, int position) {
        // Returns the bean behind the row, so tests read fields such as title and read directly.
        return (MessageListModel.MessageListBean) adapter(list.getRefreshView()).getItem(position);
    }
}
