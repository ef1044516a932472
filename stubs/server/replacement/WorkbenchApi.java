package replacement;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import replacement.ReplacementServer.ApiException;

/**
 * Replacement server: the Workbench tab: today's shift with its sign slots, the
 * team's counts for today, a shift's rule, company news and notices. Punching is in {@link SignApi}.
 */
class WorkbenchApi {

    /** a slot's state (Days) as the app shows it; waiting shows no tag */
    static final Map<String, String> STATUS_NAMES = new HashMap<>();

    static {
        String[][] names = {{Days.NORMAL, "正常"}, {Days.LATE, "迟到"}, {Days.EARLY, "早退"}, {Days.MISSING, "缺卡"},
                {Days.WAITING, ""}, {Days.LEAVE, "请假"}, {Days.TRIP, "出差"}, {Days.PATCHED, "已补卡"}};
        for (String[] n : names) STATUS_NAMES.put(n[0], n[1]);
    }

    /** the team buckets of today: type (the app sends it back to app/sts/d_day_u_status/{type}) and name */
    private static final String[][] BUCKETS = {{"signNormal", "正常"}, {"absent", "旷工"},
            {"signLatePlusLeaveEarly", "迟到/早退"}, {"signAskLv", "请假"}, {"signTrip", "出差"}};

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/sts/self_ing", call -> personDay(server, call.user, store.today()));
        server.on("app/sts/team_ing", call -> team(server, call.user));
        server.on("app/sts/u_shift_rule", call -> {
            Store.Slot slot = server.days.slotById(call.num("signKey", 0));
            Store.Shift shift = store.shift((slot == null ? call.user : store.user(slot.userId)).shiftId);
            if (shift == null) throw new ApiException(500, "未设置班次");
            StringBuilder text = new StringBuilder("<h3>" + shift.name + "</h3><p>工作日：");
            for (int d : shift.workdays) text.append("周").append("一二三四五六日".charAt(d - 1)).append(' ');
            text.append("</p>");
            for (Store.ShiftItem it : shift.items) {
                LocalTime late = LocalTime.parse(it.start).plusMinutes(it.grace);
                text.append("<p>").append(it.name).append("：上班 ").append(it.start).append("，下班 ").append(it.end)
                        .append("</p><p>上班打卡时间 ").append(LocalTime.parse(it.start).minusMinutes(it.open)).append("-")
                        .append(late).append("，晚于 ").append(late).append(" 为迟到；下班打卡早于 ").append(it.end)
                        .append(" 为早退</p>");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("text", text.toString());
            return data;
        });
        server.on("app/news/list", call -> {
            long lastId = call.num("lastId", 0);
            int size = (int) Math.max(1, call.num("pageSize", 20));
            List<Store.Article> all = new ArrayList<>();
            for (Store.Article a : store.news) if (a.companyId == call.user.companyId) all.add(a);
            all.sort((x, y) -> y.id - x.id);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Article a : all) {
                if ((lastId == 0 || a.id < lastId) && data.size() < size) data.add(article(store, a));
            }
            Map<String, Object> page = new HashMap<>();
            page.put("lastId", data.isEmpty() ? 0 : data.get(data.size() - 1).get("id"));
            page.put("listSize", data.size());
            page.put("pageSize", size);
            page.put("total", all.size());
            page.put("pageTotal", (all.size() + size - 1) / size);
            call.page = page;
            return data;
        });
        server.on("app/news/detail", call -> article(store, find(store.news, call)));
        server.on("app/notice/detail", call -> article(store, find(store.notices, call)));
    }

    /** PersonAttendanceBean: the user's shift on the day, each item with its start and end sign slot */
    static Map<String, Object> personDay(ReplacementServer server, Store.User user, LocalDate date) {
        Store.Shift shift = server.store.shift(user.shiftId);
        List<Store.Slot> slots = server.days.slots(user, date);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i + 1 < slots.size(); i += 2) {
            Store.Slot start = slots.get(i), end = slots.get(i + 1);
            Store.ShiftItem it = server.days.item(start);
            String s1 = server.days.status(start), s2 = server.days.status(end);
            Map<String, Object> item = new HashMap<>();
            item.put("time", server.days.due(start));
            item.put("itemName", it.name + " " + it.start + "-" + it.end);
            boolean abnormal = server.days.abnormal(s1) || server.days.abnormal(s2);
            item.put("itemStatusTxt", s1.equals(Days.LEAVE) || s1.equals(Days.TRIP) ? STATUS_NAMES.get(s1)
                    : abnormal ? "异常" : s1.equals(Days.WAITING) || s2.equals(Days.WAITING) ? "待打卡" : "正常");
            item.put("isAbnormal", abnormal ? 1 : 0);
            item.put("start", sign(server, shift, start, s1));
            item.put("end", sign(server, shift, end, s2));
            for (int side = 1; side <= 2; side++) {
                Store.Apply leave = server.days.halfLeave(start, side);
                if (leave == null) continue;
                Map<String, Object> half = new HashMap<>();
                half.put("signType", side);
                half.put("signTxt", leave.holidayType + " " + hm(leave.beginTime) + "-" + hm(leave.endTime));
                half.put("signStatusTxt", STATUS_NAMES.get(Days.LEAVE));
                half.put("isAbnormal", 0);
                item.put("halfLv", half);
            }
            items.add(item);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("date", date.toString());
        data.put("time", Store.startOf(date));
        data.put("shiftName", slots.isEmpty() ? "今日休息" : shift.name);
        data.put("shiftId", shift == null ? 0 : shift.id);
        data.put("items", items);
        return data;
    }

    /** SignBean of a slot: signType 1 not open yet, 2 to punch, 3 made up, 4 machine, 5 GPS, 6 WiFi */
    private static Map<String, Object> sign(ReplacementServer server, Store.Shift shift, Store.Slot slot, String status) {
        Store store = server.store;
        Days days = server.days;
        Store.ShiftItem it = days.item(slot);
        boolean start = "start".equals(slot.edge), today = slot.date.equals(store.today().toString());
        String edge = start ? "上班" : "下班";
        Map<String, Object> b = new HashMap<>();
        b.put("signKey", String.valueOf(slot.id));
        b.put("signId", String.valueOf(slot.id));
        b.put("time", days.due(slot));
        b.put("signStatusTxt", STATUS_NAMES.get(status));
        b.put("isAbnormal", days.abnormal(status) ? 1 : 0);
        b.put("cardInfo", shift.name + " " + it.name + " " + edge + " " + (start ? it.start : it.end));
        if (slot.punchTime == 0) {
            b.put("signType", store.now() < days.opens(slot) ? 1 : 2);
            b.put("signTxt", edge + " 未打卡");
            b.put("signDescribe", edge + "时间 " + (start ? it.start : it.end));
            b.put("signTimeRange", "打卡时间 " + hm(days.opens(slot)) + "-" + (start ? hm(days.due(slot) + it.grace * 60_000L) : "23:59"));
        } else {
            b.put("signType", slot.punchType == 9 ? 3 : slot.punchType + 3);
            b.put("signTxt", edge + "打卡 " + hm(slot.punchTime));
            b.put("signDescribe", slot.punchType == 9 ? "补卡" : slot.address);
            b.put("signImg", store.fileUrl(slot.imgKey));
        }
        boolean away = Days.LEAVE.equals(status) || Days.TRIP.equals(status);
        b.put("canSign", today && slot.punchTime == 0 && !away && store.now() >= days.opens(slot) ? 1 : 0);
        b.put("canUpdate", today && !start && (slot.punchType == 2 || slot.punchType == 3) ? 1 : 0);
        b.put("canPatch", days.abnormal(status) && ApplyApi.pendingSupplement(store, slot.id) == null ? 1 : 0);
        return b;
    }

    /** TeamAttendanceStateBean: today's day states of the users the manager sees, in five buckets */
    private static Map<String, Object> team(ReplacementServer server, Store.User manager) {
        Store store = server.store;
        if (!"1".equals(manager.authTeam)) throw new ApiException(505, "没有团队考勤权限");
        LocalDate today = store.today();
        int[] counts = new int[BUCKETS.length];
        int total = 0;
        for (Store.User u : store.usersIn(store.scopeOf(manager))) {
            String st = server.days.dayStatus(u, today);
            if ("rest".equals(st)) continue;
            total++;
            counts[st.equals(Days.TRIP) ? 4 : st.equals(Days.LEAVE) ? 3 : st.equals("abnormal") ? 2 : st.equals("absent") ? 1 : 0]++;
        }
        String dept = manager.scope.isEmpty() ? "" : store.dept(manager.scope.get(0)).name;
        String day = today.format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA));
        Map<String, Object> data = new HashMap<>();
        data.put("dayTime", String.valueOf(Store.startOf(today)));
        data.put("pTotal", total);
        data.put("firstLine", "今日应到 " + total + " 人");
        data.put("secondLine", today.format(DateTimeFormatter.ofPattern("yyyy年M月d日 EEEE", Locale.CHINA)));
        String[] keys = {"normal", "absent", "lateOrEarly", "askLv", "trip"};
        for (int i = 0; i < BUCKETS.length; i++) {
            Map<String, Object> bean = new HashMap<>();
            bean.put("type", BUCKETS[i][0]);
            bean.put("title", BUCKETS[i][1]);
            bean.put("name", BUCKETS[i][1] + " " + counts[i] + "人");
            bean.put("text1", dept);
            bean.put("text2", day + " " + BUCKETS[i][1] + " " + counts[i] + "人");
            bean.put("value", String.valueOf(counts[i]));
            data.put(keys[i], bean);
        }
        return data;
    }

    private static Store.Article find(List<Store.Article> list, ReplacementServer.Call call) {
        for (Store.Article a : list) {
            if (String.valueOf(a.id).equals(call.str("id")) && a.companyId == call.user.companyId) return a;
        }
        throw new ApiException(500, "内容不存在或已删除");
    }

    /** a news item or notice: the fields of CompanyNewsBean, CompanyNewsDetailBean and NotifyDetailBean */
    private static Map<String, Object> article(Store store, Store.Article a) {
        Store.User author = store.user(a.authorId);
        Map<String, Object> bean = new HashMap<>();
        bean.put("id", a.id);
        bean.put("title", a.title);
        bean.put("digest", a.digest);
        bean.put("content", a.content);
        bean.put("type", a.type);
        bean.put("companyName", store.company(a.companyId).name);
        bean.put("userName", author == null ? "" : author.name);
        bean.put("ctime", String.valueOf(a.ctime));
        bean.put("utime", String.valueOf(a.ctime));
        bean.put("date", Instant.ofEpochMilli(a.ctime).atZone(ZoneId.systemDefault()).toLocalDate().toString());
        bean.put("picList", store.pictures(a.picKeys));
        bean.put("imageKeys", String.join(",", a.picKeys));
        List<Map<String, Object>> mixed = new ArrayList<>();
        for (Store.Mixed m : a.mixcontent) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("content", m.content);
            if (m.picKey != null) entry.put("pic", store.pictures(Collections.singletonList(m.picKey)).get(0));
            mixed.add(entry);
        }
        bean.put("mixcontent", mixed);
        return bean;
    }

    /** "HH:mm" of a time in ms */
    static String hm(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"));
    }
}
