package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import replacement.ReplacementServer.ApiException;

import static replacement.TeamApi.ids;
import static replacement.TeamApi.page;

/**
 * Replacement server: applications and approvals. An application goes to its approvers one
 * after another; the current one passes it on (or finishes it) or rejects it; the applicant may withdraw it while it
 * waits. Each event adds an entry to its history and a type "4" message to the people it concerns (contentOwnerType
 * 1 applicant, 2 approver, 3 CC reader). A passed make-up punch marks its sign slot made up (punchType 9).
 */
class ApplyApi {

    /** by type 1..4 */
    static final String[] KINDS = {"supplement", "outing", "trip", "holiday"};
    static final String[] NAMES = {"补卡申请", "外出申请", "出差申请", "请假申请"};
    private static final Map<String, String> STATUS_TEXT = new HashMap<>();

    static {
        String[][] texts = {{Days.NORMAL, "正常"}, {Days.LATE, "迟到"}, {Days.EARLY, "早退"}, {Days.MISSING, "缺卡"},
                {Days.WAITING, "未到打卡时间"}, {Days.LEAVE, "请假"}, {Days.TRIP, "出差"}, {Days.PATCHED, "已补卡"}};
        for (String[] t : texts) STATUS_TEXT.put(t[0], t[1]);
    }

    static void register(ReplacementServer server) {
        Store store = server.store;
        Days days = server.days;
        server.on("app/apply/add/", call -> {
            int type = typeOf(call.tail);
            List<Integer> auditors = ids(call, "auditorIdList");
            if (auditors.isEmpty()) throw new ApiException(500, "请选择审批人");
            for (int id : auditors) {
                if (store.user(id) == null || id == call.user.id) throw new ApiException(500, "审批人无效");
            }
            Store.Apply a = new Store.Apply();
            a.type = type;
            if (type == 1) {
                Store.Slot slot = days.slotById(call.num("attendSignId", 0));
                if (slot == null || slot.userId != call.user.id || !days.abnormal(days.status(slot))) {
                    throw new ApiException(500, "该打卡无需补卡");
                }
                if (pendingSupplement(store, slot.id) != null) throw new ApiException(500, "该打卡已申请补卡");
                a.attendSignId = slot.id;
            }
            a.beginTime = call.num("beginTime", 0);
            a.endTime = call.num("endTime", 0);
            if (type != 1 && a.endTime <= a.beginTime) throw new ApiException(500, "结束时间须晚于开始时间");
            a.id = store.nextId();
            a.ctime = store.now();
            a.userId = call.user.id;
            a.reason = call.str("reason");
            a.holidayType = call.str("holidayType");
            a.shiftName = call.str("shiftName");
            a.auditors.addAll(auditors);
            a.cc.addAll(ids(call, "ccList"));
            if (call.body.has("picList")) {
                for (JsonElement e : call.body.getAsJsonArray("picList")) a.picKeys.add(e.getAsString());
            }
            store.applies.add(a);
            event(store, a, call.user.id, 1, a.reason);
            String name = call.user.name;
            tell(store, a, a.auditors.get(0), 2, name + "提交了" + NAMES[type - 1] + "，请您审批");
            for (int cc : a.cc) tell(store, a, cc, 3, name + "提交了" + NAMES[type - 1] + "，抄送给您");
            call.message = "提交成功";
            return null;
        });
        // every detail/{kind} answers the applications of its kind, for the people the application concerns
        server.on("app/apply/detail/", call -> {
            Store.Apply a = visible(store, call);
            if (a.type != typeOf(call.tail)) throw new ApiException(500, "申请不存在");
            return detail(store, a);
        });
        String[] lists = {"app/apply/list/", "app/apply/list_audit/", "app/apply/list_cc/"};
        for (String path : lists) {
            server.on(path, call -> {
                List<Store.Apply> found = new ArrayList<>();
                for (Store.Apply a : store.applies) {
                    if (listed(a, path, call.tail, call.user.id)
                            && (call.str("type").isEmpty() || call.str("type").equals(String.valueOf(a.type)))) {
                        found.add(0, a);
                    }
                }
                int size = (int) call.num("pageSize", 20), from = (int) Math.max(0, (call.num("pageNum", 1) - 1) * size);
                List<Map<String, Object>> data = new ArrayList<>();
                for (Store.Apply a : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
                    data.add(row(store, a));
                }
                call.page = page(size, data.size(), from + data.size(), found.size());
                return data;
            });
        }
        server.on("app/apply/modify_status/back", call -> {
            Store.Apply a = visible(store, call);
            if (a.userId != call.user.id) throw new ApiException(500, "只能撤回自己的申请");
            if (a.status != 1) throw new ApiException(500, "该申请已审批结束，不能撤回");
            a.status = 3;
            event(store, a, call.user.id, 1, "撤回申请");
            String text = call.user.name + "撤回了" + NAMES[a.type - 1];
            tell(store, a, a.auditors.get(a.curAuditor), 2, text);
            for (int cc : a.cc) tell(store, a, cc, 3, text);
            call.message = "已撤回";
            return null;
        });
        server.on("app/apply/modify_auditresult/pass", call -> {
            Store.Apply a = auditable(store, call);
            String name = NAMES[a.type - 1], applicant = store.user(a.userId).name;
            event(store, a, call.user.id, 2, "同意" + remark(call));
            a.audited.add(call.user.id);
            if (a.curAuditor + 1 < a.auditors.size()) {
                a.curAuditor++;
                Store.User next = store.user(a.auditors.get(a.curAuditor));
                tell(store, a, next.id, 2, applicant + "的" + name + "等待您审批");
                tell(store, a, a.userId, 1, call.user.name + "已同意您的" + name + "，等待" + next.name + "审批");
            } else {
                a.status = 2;
                a.auditResult = 1;
                tell(store, a, a.userId, 1, "您的" + name + "已通过");
                for (int cc : a.cc) tell(store, a, cc, 3, applicant + "的" + name + "已通过");
                if (a.type == 1) {
                    Store.Slot slot = days.slotById(a.attendSignId);
                    slot.punchType = 9;
                    slot.punchTime = days.due(slot);
                }
            }
            call.message = "已同意";
            return null;
        });
        server.on("app/apply/modify_auditresult/cancel", call -> {
            Store.Apply a = auditable(store, call);
            String name = NAMES[a.type - 1];
            event(store, a, call.user.id, 2, "驳回" + remark(call));
            a.audited.add(call.user.id);
            a.status = 2;
            a.auditResult = 2;
            tell(store, a, a.userId, 1, call.user.name + "驳回了您的" + name);
            for (int cc : a.cc) tell(store, a, cc, 3, store.user(a.userId).name + "的" + name + "已被驳回");
            call.message = "已驳回";
            return null;
        });
        server.on("app/apply/add_comment", call -> {
            Store.Apply a = visible(store, call);
            if (call.str("content").isEmpty()) throw new ApiException(500, "内容不能为空");
            int role = role(a, call.user.id);
            event(store, a, call.user.id, role, call.str("content"));
            String text = call.user.name + "批注了" + store.user(a.userId).name + "的" + NAMES[a.type - 1] + "：" + call.str("content");
            Set<Integer> told = new LinkedHashSet<>();
            told.add(a.userId);
            told.addAll(a.auditors.subList(0, a.curAuditor + 1));
            told.addAll(a.cc);
            told.remove(call.user.id);
            for (int id : told) tell(store, a, id, role(a, id), text);
            call.message = "批注成功";
            return null;
        });
        // the whole list of places comes each time; a new place (time 0) is stamped now
        String[][] checkIns = {{"app/apply/modify_trip", "3", "sign"}, {"app/apply/modify_outing", "2", "signIn", "signOut"}};
        for (String[] route : checkIns) {
            server.on(route[0], call -> {
                Store.Apply a = editable(store, call, Integer.parseInt(route[1]));
                List<Map<String, Object>> places = a.type == 3 ? a.tripList : a.outingList;
                places.clear();
                for (JsonElement e : call.body.getAsJsonArray("list")) {
                    JsonObject p = e.getAsJsonObject();
                    Map<String, Object> place = new HashMap<>();
                    for (String side : Arrays.copyOfRange(route, 2, route.length)) {
                        place.put(side + "Latitude", text(p, side + "Latitude"));
                        place.put(side + "Longitude", text(p, side + "Longitude"));
                        place.put(side + "Position", text(p, side + "Position"));
                        place.put(side + "Time", stamp(store, p, side + "Time", side + "Latitude"));
                    }
                    places.add(place);
                }
                call.message = "签到成功";
                return detail(store, a);
            });
        }
        // the caller's days of the month, newest first, with a slot to make up (or one waiting for approval)
        server.on("app/sts/need_patch_list", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            LocalDate first = Store.day(call.num("beginTime", store.now()));
            LocalDate last = Store.day(call.num("endTime", store.now()));
            for (LocalDate d = last.isAfter(store.today()) ? store.today() : last; !d.isBefore(first); d = d.minusDays(1)) {
                Map<String, Object> bean = patchDay(server, call.user, d);
                if (bean != null) found.add(bean);
            }
            int from = (int) Math.max(0, call.num("lastId", 0)), size = (int) call.num("pageSize", 20);
            List<Map<String, Object>> data = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
            call.page = page(size, data.size(), from + data.size(), found.size());
            return data;
        });
    }

    private static int typeOf(String kind) {
        for (int i = 0; i < KINDS.length; i++) if (KINDS[i].equals(kind)) return i + 1;
        throw new ApiException(404, "接口不存在: " + kind);
    }

    /** the user's role in the application: 1 applicant, 2 approver, 3 CC reader, 0 none */
    private static int role(Store.Apply a, int userId) {
        if (a.userId == userId) return 1;
        if (a.auditors.contains(userId)) return 2;
        return a.cc.contains(userId) ? 3 : 0;
    }

    /** the application of the body's id, if it concerns the caller */
    private static Store.Apply visible(Store store, ReplacementServer.Call call) {
        for (Store.Apply a : store.applies) {
            if (String.valueOf(a.id).equals(call.str("id"))) {
                if (role(a, call.user.id) == 0) throw new ApiException(500, "无权查看该申请");
                return a;
            }
        }
        throw new ApiException(500, "申请不存在");
    }

    /** the application, while it waits for the caller's decision */
    private static Store.Apply auditable(Store store, ReplacementServer.Call call) {
        Store.Apply a = visible(store, call);
        if (a.status == 3) throw new ApiException(500, "该申请已撤回，不能再审批");
        if (a.status != 1) throw new ApiException(500, "该申请已审批结束，不能再审批");
        if (a.auditors.get(a.curAuditor) != call.user.id) throw new ApiException(500, "您不是该申请当前的审批人");
        return a;
    }

    /** the caller's own trip (3) or outing (2), unless withdrawn or rejected */
    private static Store.Apply editable(Store store, ReplacementServer.Call call, int type) {
        Store.Apply a = visible(store, call);
        if (a.userId != call.user.id || a.type != type) throw new ApiException(500, "只能在自己的申请上签到");
        if (a.status == 3 || a.auditResult == 2) throw new ApiException(500, "该申请已撤回或被驳回，不能签到");
        return a;
    }

    private static boolean listed(Store.Apply a, String path, String tail, int me) {
        boolean waiting = "wait".equals(tail);
        if (path.endsWith("list/")) return a.userId == me && a.status == ("back".equals(tail) ? 3 : waiting ? 1 : 2);
        if (path.endsWith("list_audit/")) return waiting ? a.status == 1 && a.auditors.get(a.curAuditor) == me : a.audited.contains(me);
        return a.cc.contains(me) && waiting == (a.status == 1);
    }

    static Store.Apply pendingSupplement(Store store, int slotId) {
        for (Store.Apply a : store.applies) if (a.type == 1 && a.status == 1 && a.attendSignId == slotId) return a;
        return null;
    }

    private static void event(Store store, Store.Apply a, int userId, int contentType, String content) {
        Store.Event e = new Store.Event();
        e.userId = userId;
        e.contentType = contentType;
        e.content = content;
        e.time = store.now();
        a.events.add(e);
    }

    private static void tell(Store store, Store.Apply a, int userId, int role, String text) {
        Store.Message m = store.message(userId, "4", NAMES[a.type - 1], text);
        m.contentId = String.valueOf(a.id);
        m.contentType = String.valueOf(a.type);
        m.contentOwnerType = role;
        m.contentTime = String.valueOf(a.ctime);
    }

    private static String remark(ReplacementServer.Call call) {
        return call.str("content").isEmpty() ? "" : "：" + call.str("content");
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static long stamp(Store store, JsonObject o, String time, String latitude) {
        long t = o.has(time) ? o.get(time).getAsLong() : 0;
        return t == 0 && text(o, latitude) != null && !text(o, latitude).isEmpty() ? store.now() : t;
    }

    private static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static String statusText(Store store, Store.Apply a) {
        if (a.status == 3) return "已撤回";
        if (a.status == 2) return a.auditResult == 1 ? "已通过" : "已驳回";
        return "待" + store.user(a.auditors.get(a.curAuditor)).name + "审批";
    }

    /** ApplyItemModel.ApplyDataBean */
    private static Map<String, Object> row(Store store, Store.Apply a) {
        Map<String, Object> row = new HashMap<>();
        row.put("monthText", time(a.ctime, "yyyy年M月"));
        row.put("textLine1", store.user(a.userId).name + "的" + NAMES[a.type - 1]);
        row.put("textLine2", time(a.ctime, "MM月dd日 HH:mm"));
        row.put("textLine3", statusText(store, a));
        row.put("id", String.valueOf(a.id));
        row.put("status", a.status);
        row.put("type", a.type);
        row.put("reason", a.reason);
        row.put("auditResult", a.auditResult);
        row.put("auditorId", String.valueOf(a.auditors.get(a.curAuditor)));
        row.put("auditorName", store.user(a.auditors.get(a.curAuditor)).name);
        row.put("beginTime", String.valueOf(a.beginTime));
        row.put("endTime", String.valueOf(a.endTime));
        row.put("ctime", String.valueOf(a.ctime));
        row.put("attendSignId", String.valueOf(a.attendSignId));
        row.put("shiftName", a.shiftName);
        row.put("holidayType", a.holidayType);
        return row;
    }

    /** ApplyDetailModel.DetailDataBean */
    private static Map<String, Object> detail(Store store, Store.Apply a) {
        Map<String, Object> d = new HashMap<>();
        d.put("id", a.id);
        d.put("ctime", a.ctime);
        d.put("ctimeText", time(a.ctime, "yyyy.MM.dd HH:mm"));
        d.put("type", a.type);
        d.put("userName", store.user(a.userId).name);
        d.put("beginTime", time(a.beginTime, "yyyy.MM.dd HH:mm"));
        d.put("endTime", time(a.endTime, "yyyy.MM.dd HH:mm"));
        d.put("applyDuration", TraceApi.durationText(a.endTime - a.beginTime));
        d.put("realDuration", TraceApi.durationText(a.type == 2 ? a.outTime() : a.endTime - a.beginTime));
        d.put("realDurationInfo", "");
        d.put("reason", a.reason);
        d.put("holidayType", a.holidayType);
        d.put("status", a.status);
        d.put("auditResult", a.auditResult);
        Store.User auditor = store.user(a.auditors.get(a.curAuditor));
        d.put("auditorId", auditor.id);
        d.put("auditorName", auditor.name);
        d.put("attendSignId", a.attendSignId);
        d.put("shiftName", a.shiftName);
        d.put("picList", store.pictures(a.picKeys));
        List<Map<String, Object>> contents = new ArrayList<>();
        for (Store.Event e : a.events) {
            Store.User u = store.user(e.userId);
            Map<String, Object> c = new HashMap<>();
            c.put("userId", u.id);
            c.put("userName", u.name);
            c.put("deptName", store.dept(u.deptId).name);
            c.put("content", e.content);
            c.put("contentType", e.contentType);
            c.put("time", e.time);
            contents.add(c);
        }
        d.put("contentList", contents);
        List<Map<String, Object>> ccs = new ArrayList<>();
        for (int id : a.cc) {
            Map<String, Object> c = new HashMap<>();
            c.put("userId", String.valueOf(id));
            c.put("userName", store.user(id).name);
            ccs.add(c);
        }
        d.put("ccList", ccs);
        d.put("outingList", a.outingList);
        d.put("tripList", a.tripList);
        return d;
    }

    /** PatchModel.PatchBean of one day, or null when it has nothing to make up */
    private static Map<String, Object> patchDay(ReplacementServer server, Store.User user, LocalDate day) {
        Store store = server.store;
        Days days = server.days;
        List<Store.Slot> slots = days.slots(user, day);
        boolean any = false;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i + 1 < slots.size(); i += 2) {
            Map<String, Object> item = new HashMap<>();
            Store.ShiftItem shiftItem = days.item(slots.get(i));
            item.put("itemName", shiftItem.name);
            boolean abnormal = false;
            for (Store.Slot s : slots.subList(i, i + 2)) {
                String status = days.status(s);
                boolean pending = pendingSupplement(store, s.id) != null;
                any |= days.abnormal(status);
                abnormal |= days.abnormal(status);
                Map<String, Object> t = new HashMap<>();
                t.put("time", Store.startOf(day));
                t.put("cardInfo", time(Store.startOf(day), "MM月dd日 ") + ("start".equals(s.edge) ? "上班 " + shiftItem.start : "下班 " + shiftItem.end));
                t.put("value", s.punchTime == 0 ? "未打卡" : time(s.punchTime, "HH:mm"));
                t.put("describe", pending ? "补卡审批中" : STATUS_TEXT.get(status));
                t.put("canPatch", days.abnormal(status) && !pending ? 1 : 0);
                t.put("signId", String.valueOf(s.id));
                item.put(s.edge, t);
            }
            item.put("itemStatus", abnormal ? "异常" : "正常");
            items.add(item);
        }
        if (!any) return null;
        Map<String, Object> bean = new HashMap<>();
        bean.put("time", Store.startOf(day));
        bean.put("date", time(Store.startOf(day), "MM月dd日 EEEE"));
        bean.put("shiftName", store.shift(user.shiftId).name);
        bean.put("items", items);
        return bean;
    }
}
