package replacement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static replacement.StatsApi.map;

/**
 * Replacement server: the user's messages by category, their pages, read marks and the background poll.
 * Messages are written by the events of other areas ({@link Store#message}).
 */
class MessageApi {

    /** the category names of message types "1".."8" */
    static final String[] TYPE_NAMES = {"部门通知", "系统消息", "考勤消息", "审批消息", "排班消息", "特别关注", "预警消息", "位置消息"};

    static void register(ReplacementServer server) {
        Store store = server.store;
        // one row per type: unread count, latest text and time
        server.on("app/message/all_latest", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int t = 1; t <= TYPE_NAMES.length; t++) {
                String type = String.valueOf(t);
                int unread = 0;
                Store.Message latest = null;
                for (Store.Message m : mine(store, call.user, type)) {
                    if (!m.read) unread++;
                    if (latest == null || m.id > latest.id) latest = m;
                }
                rows.add(map("type", type, "unreadCount", String.valueOf(unread), "textLine1", TYPE_NAMES[t - 1],
                        "textLine2", latest == null ? "" : latest.content, "latestTime", latest == null ? "" : timeText(latest.ctime)));
            }
            return rows;
        });
        // newest first; a page holds the messages older than lastId (0: from the newest)
        server.on("app/message/list", call -> {
            long lastId = call.num("lastId", 0);
            int pageSize = (int) call.num("pageSize", 20);
            List<Store.Message> older = new ArrayList<>();
            for (Store.Message m : mine(store, call.user, call.str("type"))) {
                if (lastId == 0 || m.id < lastId) older.add(m);
            }
            older.sort((a, b) -> Long.compare(b.id, a.id));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Message m : older.subList(0, Math.min(pageSize, older.size()))) {
                data.add(map("id", String.valueOf(m.id), "title", m.title, "content", m.content, "type", m.type, "contentId", m.contentId,
                        "deptId", m.deptId, "contentOwnerType", m.contentOwnerType, "contentTime", m.contentTime,
                        "contentType", m.contentType, "time", String.valueOf(m.ctime), "timeText", timeText(m.ctime), "read", m.read ? 1 : 0));
                lastId = m.id;
            }
            call.page = map("lastId", lastId, "total", older.size());
            return data;
        });
        server.on("app/message/modify_read/read", call -> {
            for (Store.Message m : mine(store, call.user, null)) {
                if (String.valueOf(m.id).equals(call.str("id"))) {
                    m.read = true;
                    return map("id", call.str("id"));
                }
            }
            throw new ReplacementServer.ApiException(500, "消息不存在");
        });
        server.on("app/message/modify_all_read/read", call -> {
            long newest = 0;
            for (Store.Message m : mine(store, call.user, call.str("type"))) {
                m.read = true;
                newest = Math.max(newest, m.id);
            }
            return map("id", newest == 0 ? "" : String.valueOf(newest));
        });
        server.on("app/message/get_unread_count/notify", call -> unread(store, call.user, call.num("lastId", 0)));
    }

    /** the user's unread messages newer than lastId (0: all, as the home badge counts them): their count, the newest one's title and text, and its id */
    static Map<String, Object> unread(Store store, Store.User user, long lastId) {
        int count = 0;
        Store.Message newest = null;
        for (Store.Message m : mine(store, user, null)) {
            if (!m.read && m.id > lastId) {
                count++;
                if (newest == null || m.id > newest.id) newest = m;
            }
        }
        return map("unreadCount", count, "textLine1", newest == null ? "" : newest.title,
                "textLine2", newest == null ? "" : newest.content, "lastId", newest == null ? lastId : newest.id);
    }

    /** the user's messages, of one type (null: all) */
    private static List<Store.Message> mine(Store store, Store.User user, String type) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (m.userId == user.id && (type == null || type.equals(m.type))) list.add(m);
        }
        return list;
    }

    private static String timeText(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
