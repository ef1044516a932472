package replacement;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import replacement.ReplacementServer.ApiException;

/**
 * Replacement server: a person's statistics of the Attendance tab: the month's totals, the
 * calendar, a day's attendance, the month report, and the traces and outings of a range. The "owner" form answers for
 * the caller, "other" for body userId when the caller sees that employee's department (else 505). Days are judged by
 * {@link Days}; a day is tagged with the buckets it counts in (see {@link #tags}). Team statistics: {@link TeamStatsApi}.
 */
class StatsApi {

    /** the bucket names (types sent back by the app as a path segment) */
    static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        String[][] labels = {{"attend", "应出勤"}, {"signNormal", "正常"}, {"signTrip", "出差"}, {"signAskLv", "请假"},
                {"late", "迟到"}, {"absent", "旷工"}, {"earlyLeaveAday", "早退"}, {"signLatePlusLeaveEarly", "迟到/早退"},
                {"signAbnormal", "异常"}};
        for (String[] l : labels) LABELS.put(l[0], l[1]);
    }

    static void register(ReplacementServer server) {
        Store store = server.store;
        Days days = server.days;
        server.on("app/sts/self_m_attend", call -> {
            LocalDate first = store.today().withDayOfMonth(1);
            int require = 0, normal = 0;
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                if (days.workday(call.user, d)) require++;
                if (tags(days, call.user, d).contains("signNormal")) normal++;
            }
            return map("normal", map("value", normal + "天"), "require", map("value", require + "天"));
        });
        server.on("app/sts/u_calendar_status/", call -> {
            Store.User u = person(store, call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : range(store, call)) {
                String st = days.dayStatus(u, d);
                int status = st.equals("rest") ? 0 : st.equals(Days.NORMAL) ? 1 : st.equals(Days.LEAVE) || st.equals(Days.TRIP) ? 2
                        : st.equals("abnormal") || st.equals("absent") ? 3 : 4;
                list.add(map("date", Store.startOf(d), "day", d.getDayOfMonth(), "status", status));
            }
            return map("name", u.name, "list", list);
        });
        server.on("app/sts/u_day_attend/", call -> WorkbenchApi.personDay(server, person(store, call), Store.day(call.num("datetime", store.now()))));
        server.on("app/sts/u_month/", call -> {
            Store.User u = person(store, call);
            Map<String, Integer> count = new TreeMap<>();
            List<Map<String, Object>> daily = new ArrayList<>();
            // bucket, DailyBean.type ("10" is drawn red), the CountBean's name
            String[][] groups = {{"signNormal", "1", "normal"}, {"signAbnormal", "10", "abnormal"}, {"signAskLv", "2", "askLv"}, {"signTrip", "3", "trip"}};
            int require = 0;
            for (LocalDate d : range(store, call)) {
                if (days.workday(u, d)) require++;
                Set<String> tags = tags(days, u, d);
                for (String[] g : groups) {
                    if (!tags.contains(g[0])) continue;
                    count.merge(g[0], 1, Integer::sum);
                    daily.add(0, map("type", g[1], "time", String.valueOf(Store.startOf(d)), "date", dayText(d),
                            "status", statusText(days, u, d), "shiftName", store.shift(u.shiftId).name));
                }
            }
            Map<String, Object> data = map("id", u.id, "name", u.name, "daily", daily);
            for (String[] g : groups) data.put(g[2], map("type", g[1], "value", LABELS.get(g[0]) + "(" + count.getOrDefault(g[0], 0) + ")"));
            List<Store.Track> tracks = tracks(store, u, span(call));
            int outings = outings(store, u, span(call)).size();
            data.put("require", map("value", require + "天", "describe", "应出勤天数"));
            data.put("outing", map("value", outings, "describe", outings + "次"));
            data.put("track", map("value", tracks.size(), "describe", tracks.size() + "次 " + TraceApi.distanceText(distance(tracks))));
            return data;
        });
        server.on("app/track/user_date_total/", call -> {
            Store.User u = person(store, call);
            List<Store.Track> tracks = tracks(store, u, span(call));
            long duration = trackTime(store, tracks);
            Set<LocalDate> dates = new LinkedHashSet<>();
            for (Store.Track t : tracks) dates.add(Store.day(t.begin));
            Map<String, Object> data = who(store, u);
            data.putAll(map("timesTotal", tracks.size(), "dayTotal", dates.size(), "distanceTotal", Math.round(distance(tracks)),
                    "durationTotal", duration, "textLine1", u.name, "textLine2", "轨迹 " + tracks.size() + "次，共" + dates.size() + "天",
                    "textLine3", "总里程 " + TraceApi.distanceText(distance(tracks)) + "，总时长 " + TraceApi.durationText(duration)));
            return data;
        });
        server.on("app/track/list/", call -> {
            Store.User u = person(store, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Track t : tracks(store, u, span(call))) {
                long end = t.begin + t.duration(store.now());
                Map<String, Object> row = who(store, u);
                row.putAll(map("id", t.id, "date", dayText(Store.day(t.begin)), "dayTime", String.valueOf(Store.startOf(Store.day(t.begin))),
                        "beginTime", t.begin, "endTime", end, "distance", Math.round(t.distance()), "distanceText", TraceApi.distanceText(t.distance()),
                        "duration", t.duration(store.now()), "durationText", TraceApi.durationText(t.duration(store.now())),
                        "textLine1", WorkbenchApi.hm(t.begin) + "-" + ("active".equals(t.state) ? "进行中" : WorkbenchApi.hm(end)),
                        "textLine2", TraceApi.distanceText(t.distance()) + " · " + TraceApi.durationText(t.duration(store.now()))));
                rows.add(row);
            }
            return page(call, rows, 20);
        });
        server.on("app/track/list_user_daily/", call -> {
            Store.User u = person(store, call);
            return page(call, daily(store, u, tracks(store, u, span(call)), t -> t.begin, list -> "轨迹 " + list.size() + "次 · "
                    + TraceApi.distanceText(distance(list)) + " · " + TraceApi.durationText(trackTime(store, list))), 20);
        });
        server.on("app/apply/user_outing_date_total/", call -> {
            Store.User u = person(store, call);
            List<Store.Apply> outings = outings(store, u, span(call));
            long applied = 0, real = outTime(outings);
            Set<LocalDate> dates = new LinkedHashSet<>();
            for (Store.Apply a : outings) {
                applied += a.endTime - a.beginTime;
                dates.add(Store.day(a.beginTime));
            }
            Map<String, Object> data = who(store, u);
            data.putAll(map("timesTotal", outings.size(), "dayTotal", dates.size(), "applyDurationTotal", applied, "realDurationTotal", real,
                    "textLine1", u.name, "textLine2", "外出 " + outings.size() + "次，共" + dates.size() + "天",
                    "textLine3", "申请时长 " + TraceApi.durationText(applied) + "，实际时长 " + TraceApi.durationText(real)));
            return data;
        });
        server.on("app/apply/list_user_outing/", call -> {
            Store.User u = person(store, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Apply a : outings(store, u, span(call))) {
                Map<String, Object> row = who(store, u);
                row.putAll(map("id", a.id, "date", dayText(Store.day(a.beginTime)), "dayTime", String.valueOf(Store.startOf(Store.day(a.beginTime))),
                        "beginTime", a.beginTime, "endTime", a.endTime, "applyDuration", TraceApi.durationText(a.endTime - a.beginTime),
                        "realDuration", TraceApi.durationText(a.outTime()),
                        "textLine1", WorkbenchApi.hm(a.beginTime) + "-" + WorkbenchApi.hm(a.endTime) + " 外出",
                        "textLine2", (a.reason == null ? "" : a.reason + " · ") + "实际 " + TraceApi.durationText(a.outTime())));
                rows.add(row);
            }
            return page(call, rows, 20);
        });
        server.on("app/apply/list_user_daily_outing/", call -> {
            Store.User u = person(store, call);
            return page(call, daily(store, u, outings(store, u, span(call)), a -> a.beginTime,
                    list -> "外出 " + list.size() + "次 · 实际 " + TraceApi.durationText(outTime(list))), 20);
        });
    }

    /** "owner": the caller; "other": body userId, when it is the caller or in a department the caller sees */
    static Store.User person(Store store, ReplacementServer.Call call) {
        if (!call.tail.equals("other")) return call.user;
        Store.User u = store.user((int) call.num("userId", 0));
        if (u == null) throw new ApiException(500, "员工不存在");
        if (u.id != call.user.id && !store.scopeOf(call.user).contains(u.deptId)) throw new ApiException(505, "您无权查看该员工的考勤");
        return u;
    }

    /** the days from beginTime to endTime */
    static List<LocalDate> range(Store store, ReplacementServer.Call call) {
        List<LocalDate> list = new ArrayList<>();
        LocalDate last = Store.day(call.num("endTime", store.now()));
        for (LocalDate d = Store.day(call.num("beginTime", store.now())); !d.isAfter(last); d = d.plusDays(1)) list.add(d);
        return list;
    }

    /** the buckets a user's day counts in: "attend" for a due work day, its state, and "late"/"earlyLeaveAday" by slot */
    static Set<String> tags(Days days, Store.User u, LocalDate d) {
        Set<String> tags = new LinkedHashSet<>();
        String st = days.dayStatus(u, d);
        if (st.equals("rest") || st.equals("future")) return tags;
        tags.add("attend");
        if (st.equals(Days.TRIP)) tags.add("signTrip");
        else if (st.equals(Days.LEAVE)) tags.add("signAskLv");
        else if (st.equals("absent") || st.equals("abnormal")) tags.add("signAbnormal");
        else tags.add("signNormal");
        if (st.equals("absent")) tags.add("absent");
        if (st.equals("abnormal")) tags.add("signLatePlusLeaveEarly");
        for (Store.Slot s : days.slots(u, d)) {
            String slot = days.status(s);
            if (slot.equals(Days.LATE)) tags.add("late");
            if (slot.equals(Days.EARLY)) tags.add("earlyLeaveAday");
        }
        return tags;
    }

    /** what went on that day: "正常", "请假", "出差", "旷工", or the slots that went wrong ("上班迟到、下班缺卡") */
    static String statusText(Days days, Store.User u, LocalDate d) {
        String st = days.dayStatus(u, d);
        if (!st.equals("abnormal")) return st.equals("absent") ? "旷工" : st.equals(Days.WAITING) ? "待打卡"
                : WorkbenchApi.STATUS_NAMES.getOrDefault(st, "休息");
        List<String> wrong = new ArrayList<>();
        for (Store.Slot s : days.slots(u, d)) {
            String slot = days.status(s);
            if (days.abnormal(slot)) wrong.add(("start".equals(s.edge) ? "上班" : "下班") + WorkbenchApi.STATUS_NAMES.get(slot));
        }
        return String.join("、", wrong);
    }

    /** beginTime and endTime of the body */
    static long[] span(ReplacementServer.Call call) {
        return new long[]{call.num("beginTime", 0), call.num("endTime", Long.MAX_VALUE)};
    }

    /** the user's traces begun in the span */
    static List<Store.Track> tracks(Store store, Store.User u, long[] span) {
        List<Store.Track> list = new ArrayList<>();
        for (Store.Track t : store.tracks) if (t.userId == u.id && t.begin >= span[0] && t.begin <= span[1]) list.add(t);
        list.sort((a, b) -> Long.compare(a.begin, b.begin));
        return list;
    }

    /** the user's approved outings begun in the span */
    static List<Store.Apply> outings(Store store, Store.User u, long[] span) {
        List<Store.Apply> list = new ArrayList<>();
        for (Store.Apply a : store.applies) {
            if (a.userId == u.id && a.type == 2 && a.status == 2 && a.auditResult == 1 && a.beginTime >= span[0] && a.beginTime <= span[1]) list.add(a);
        }
        list.sort((a, b) -> Long.compare(a.beginTime, b.beginTime));
        return list;
    }

    static double distance(List<Store.Track> tracks) {
        double sum = 0;
        for (Store.Track t : tracks) sum += t.distance();
        return sum;
    }

    static long trackTime(Store store, List<Store.Track> tracks) {
        long sum = 0;
        for (Store.Track t : tracks) sum += t.duration(store.now());
        return sum;
    }

    static long outTime(List<Store.Apply> outings) {
        long sum = 0;
        for (Store.Apply a : outings) sum += a.outTime();
        return sum;
    }

    /** the user fields of the trace and outing beans */
    static Map<String, Object> who(Store store, Store.User u) {
        return map("userId", u.id, "userName", u.name, "userHead", store.fileUrl(u.headKey), "deptId", u.deptId,
                "deptName", store.dept(u.deptId).name, "companyId", u.companyId);
    }

    /** one row per day of the items (by the day each begins), its textLine2 telling of that day's items */
    static <T> List<Map<String, Object>> daily(Store store, Store.User u, List<T> items, Function<T, Long> begin, Function<List<T>, String> line2) {
        Map<LocalDate, List<T>> byDay = new TreeMap<>();
        for (T t : items) byDay.computeIfAbsent(Store.day(begin.apply(t)), k -> new ArrayList<>()).add(t);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<LocalDate, List<T>> e : byDay.entrySet()) {
            Map<String, Object> row = who(store, u);
            row.putAll(map("date", dayText(e.getKey()), "dayTime", String.valueOf(Store.startOf(e.getKey())), "timesTotal", e.getValue().size(),
                    "textLine1", dayText(e.getKey()), "textLine2", line2.apply(e.getValue())));
            rows.add(row);
        }
        return rows;
    }

    /** a page of rows from the offset in lastId; call.page gets model.PageBean, whose lastId is the offset after it */
    static <T> List<T> page(ReplacementServer.Call call, List<T> rows, int defaultSize) {
        long size = Math.max(1, call.num("pageSize", defaultSize));
        int from = (int) Math.min(rows.size(), Math.max(0, call.num("lastId", 0)));
        int to = (int) Math.min(rows.size(), from + size);
        call.page = map("lastId", to, "listSize", to - from, "pageSize", size, "total", rows.size(),
                "pageTotal", (rows.size() + size - 1) / size);
        return new ArrayList<>(rows.subList(from, to));
    }

    /** "5月6日 周一" */
    static String dayText(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA)) + " 周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }

    /** "7.5小时" */
    static String hours(double ms) {
        return String.format(Locale.ROOT, "%.1f小时", ms / 3_600_000);
    }

    /** a bean from alternating names and values */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }
}
