package replacement;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import replacement.ReplacementServer.ApiException;

import static replacement.StatsApi.LABELS;
import static replacement.StatsApi.map;

/**
 * Replacement server: the team statistics of the Attendance tab: a department's month and
 * day in buckets ({@link StatsApi#tags}), its employees of a bucket and their days, the traces and outings of its
 * employees, departments compared month by month, and the team's work time ranking. A department is the body's deptId
 * within the caller's team (505 outside it), or the whole team when it is empty.
 */
class TeamStatsApi {

    /** the buckets of the month page, in the order of its six tiles */
    private static final String[] MONTH = {"attend", "signTrip", "signAskLv", "late", "absent", "earlyLeaveAday"};
    /** the buckets of a day and the keys of its chart entries */
    private static final String[] DAY = {"signNormal", "absent", "signLatePlusLeaveEarly", "signAskLv", "signTrip"};
    private static final String[] DAY_KEYS = {"normal", "absent", "lateOrEarly", "askLv", "trip"};

    static void register(ReplacementServer server) {
        Store store = server.store;
        Days days = server.days;
        server.on("app/track/dept_date_total", call -> total(store, call, "轨迹", u -> StatsApi.tracks(store, u, StatsApi.span(call)),
                t -> t.begin, list -> "总里程 " + TraceApi.distanceText(StatsApi.distance(list)) + "，总时长 " + TraceApi.durationText(StatsApi.trackTime(store, list))));
        server.on("app/track/list_dept_user", call -> rows(store, call, "轨迹", u -> StatsApi.tracks(store, u, StatsApi.span(call)),
                list -> TraceApi.distanceText(StatsApi.distance(list)) + " · " + TraceApi.durationText(StatsApi.trackTime(store, list))));
        server.on("app/apply/dept_outing_date_total", call -> total(store, call, "外出", u -> StatsApi.outings(store, u, StatsApi.span(call)),
                a -> a.beginTime, list -> "实际外出 " + TraceApi.durationText(StatsApi.outTime(list))));
        server.on("app/apply/list_dept_user_outing", call -> rows(store, call, "外出", u -> StatsApi.outings(store, u, StatsApi.span(call)),
                list -> "实际 " + TraceApi.durationText(StatsApi.outTime(list))));
        server.on("app/sts/wt_ranking_total", call -> {
            long[] sum = new long[3];
            for (Store.User u : store.usersIn(depts(store, call))) add(sum, work(days, u, StatsApi.range(store, call), new HashSet<>()));
            return map("name", "团队日均工时", "value", sum[1] == 0 ? "--" : StatsApi.hours((double) sum[0] / sum[1]));
        });
        server.on("app/sts/wt_ranking_list", call -> {
            Map<Store.User, Double> average = new LinkedHashMap<>();
            for (Store.User u : store.usersIn(depts(store, call))) {
                long[] w = work(days, u, StatsApi.range(store, call), new HashSet<>());
                average.put(u, w[1] == 0 ? 0 : (double) w[0] / w[1]);
            }
            List<Store.User> ranked = new ArrayList<>(average.keySet());
            ranked.sort((a, b) -> Double.compare(average.get(b), average.get(a)));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User u : ranked) rows.add(person(store, call, u, "日均工时 " + StatsApi.hours(average.get(u))));
            return StatsApi.page(call, rows, 20);
        });
        server.on("app/sts/d_month", call -> {
            Set<Integer> depts = depts(store, call);
            Store.Dept dept = current(store, call);
            List<LocalDate> range = StatsApi.range(store, call);
            List<Store.User> users = store.usersIn(depts);
            long[] sum = new long[3];
            Map<String, Integer> people = new LinkedHashMap<>();
            int outings = 0, outingPeople = 0, tracks = 0, trackPeople = 0;
            for (Store.User u : users) {
                Set<String> seen = new HashSet<>();
                add(sum, work(days, u, range, seen));
                for (String t : seen) people.merge(t, 1, Integer::sum);
                int o = StatsApi.outings(store, u, StatsApi.span(call)).size(), t = StatsApi.tracks(store, u, StatsApi.span(call)).size();
                outings += o;
                outingPeople += o > 0 ? 1 : 0;
                tracks += t;
                trackPeople += t > 0 ? 1 : 0;
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (String type : MONTH) {
                int n = people.getOrDefault(type, 0);
                items.add(map("title", LABELS.get(type), "name", LABELS.get(type), "value", String.valueOf(n), "type", type,
                        "text1", dept.name, "text2", month(range.get(0)) + " " + LABELS.get(type) + " " + n + "人"));
            }
            List<Map<String, Object>> children = new ArrayList<>();
            for (Store.Dept c : store.depts) {
                if (c.parentId == dept.id && depts.contains(c.id)) {
                    children.add(map("deptId", c.id, "deptName", c.name, "deptPNum", store.usersIn(store.deptTree(c.id)).size() + "人"));
                }
            }
            return map("normalRate", map("name", "正常出勤率", "value", sum[1] == 0 ? "--" : percent(sum) + "%"),
                    "avgWorkTime", map("name", "日均工时", "value", sum[1] == 0 ? "--" : StatsApi.hours((double) sum[0] / sum[1])),
                    "outing", map("name", "外出", "value", outings + "次", "describe", outingPeople + "人"),
                    "track", map("name", "轨迹", "value", tracks + "次", "describe", trackPeople + "人"),
                    "items", items, "deptChildren", children,
                    "currentDept", map("deptId", dept.id, "deptName", dept.name, "deptPNum", "共" + users.size() + "人"));
        });
        server.on("app/sts/d_month_u_status/", call -> {
            String type = type(call);
            List<LocalDate> range = StatsApi.range(store, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User u : store.usersIn(depts(store, call))) {
                int n = 0;
                for (LocalDate d : range) if (StatsApi.tags(days, u, d).contains(type)) n++;
                if (n == 0) continue;
                String text = LABELS.get(type) + " " + n + "天";
                Map<String, Object> row = person(store, call, u, text);
                row.putAll(map("title", u.name + "的" + LABELS.get(type) + "记录", "text1", month(range.get(0)), "text2", text));
                rows.add(row);
            }
            return StatsApi.page(call, rows, 20);
        });
        server.on("app/sts/d_month_u_daily/", call -> {
            String type = type(call);
            Store.User u = store.user((int) call.num("userId", 0));
            if (u == null || !depts(store, call).contains(u.deptId)) throw new ApiException(505, "您无权查看该员工的考勤");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (LocalDate d : StatsApi.range(store, call)) {
                if (StatsApi.tags(days, u, d).contains(type)) {
                    rows.add(map("date", StatsApi.dayText(d) + " " + StatsApi.statusText(days, u, d), "dayTime", String.valueOf(Store.startOf(d))));
                }
            }
            return rows;
        });
        server.on("app/sts/d_day_u_status/", call -> {
            String type = type(call);
            LocalDate day = Store.day(call.num("beginTime", store.now()));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User u : store.usersIn(depts(store, call))) {
                if (StatsApi.tags(days, u, day).contains(type)) rows.add(person(store, call, u, StatsApi.statusText(days, u, day)));
            }
            return StatsApi.page(call, rows, 20);
        });
        server.on("app/sts/d_day", call -> {
            Set<Integer> depts = depts(store, call);
            Store.Dept dept = current(store, call);
            LocalDate day = Store.day(call.num("datetime", store.now()));
            long[] span = {Store.startOf(day), Store.startOf(day.plusDays(1)) - 1};
            Map<Integer, int[]> byShift = new LinkedHashMap<>();
            int[] total = new int[DAY.length];
            int outings = 0, tracks = 0;
            List<Store.User> users = store.usersIn(depts);
            for (Store.User u : users) {
                outings += StatsApi.outings(store, u, span).isEmpty() ? 0 : 1;
                tracks += StatsApi.tracks(store, u, span).isEmpty() ? 0 : 1;
                Set<String> tags = StatsApi.tags(days, u, day);
                for (int i = 0; i < DAY.length; i++) {
                    if (!tags.contains(DAY[i])) continue;
                    total[i]++;
                    byShift.computeIfAbsent(u.shiftId, k -> new int[DAY.length])[i]++;
                }
            }
            String date = day.format(DateTimeFormatter.ofPattern("M月d日", Locale.CHINA));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : byShift.entrySet()) {
                Store.Shift shift = store.shift(e.getKey());
                StringBuilder times = new StringBuilder(shift.name);
                for (Store.ShiftItem it : shift.items) times.append(' ').append(it.start).append('-').append(it.end);
                Map<String, Object> item = entries(dept, date, e.getValue());
                item.putAll(map("pTotal", sum(e.getValue()), "firstLine", times.toString(), "secondLine", "应到 " + sum(e.getValue()) + "人"));
                items.add(item);
            }
            Map<String, Object> all = entries(dept, date, total);
            all.put("abnormal", entry(dept, date, "signAbnormal", total[1] + total[2]));
            all.putAll(map("pTotal", sum(total), "firstLine", "班次 " + byShift.size() + "个", "secondLine", "应到 " + sum(total) + "人"));
            return map("track", map("name", "轨迹 " + tracks + "人"), "outing", map("name", "外出 " + outings + "人"),
                    "currentDept", map("deptName", dept.name, "deptPNum", "共" + users.size() + "人"), "total", all, "items", items);
        });
        server.on("app/sts/d_calendar_status", call -> {
            List<Store.User> users = store.usersIn(depts(store, call));
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d : StatsApi.range(store, call)) {
                boolean work = false, wrong = false;
                for (Store.User u : users) {
                    work |= days.workday(u, d);
                    wrong |= StatsApi.tags(days, u, d).contains("signAbnormal");
                }
                int status = !work ? 0 : d.isAfter(store.today()) ? 4 : wrong ? 3 : 1;
                list.add(map("date", Store.startOf(d), "day", d.getDayOfMonth(), "status", status));
            }
            return list;
        });
        server.on("app/sts/d_monthly_contrast", call -> {
            Set<Integer> scope = depts(store, call);
            LocalDate month = Store.day(call.num("datetime", store.now())).withDayOfMonth(1);
            Map<Integer, Store.User> everyone = new LinkedHashMap<>();
            List<Map<String, Object>> depts = new ArrayList<>();
            if (call.body.has("deptIds") && call.body.get("deptIds").isJsonArray()) {
                for (JsonElement e : call.body.getAsJsonArray("deptIds")) {
                    Store.Dept dept = store.dept(Integer.parseInt(e.getAsString().trim()));
                    if (dept == null || !scope.contains(dept.id)) throw new ApiException(505, "您无权查看该部门的考勤");
                    List<Store.User> users = store.usersIn(store.deptTree(dept.id));
                    for (Store.User u : users) everyone.put(u.id, u);
                    List<Map<String, Object>> monthly = new ArrayList<>();
                    for (int k = -3; k <= 3; k++) monthly.add(monthly(days, users, month.plusMonths(k), store.today()));
                    Map<String, Object> selected = monthly.get(3);
                    depts.add(map("deptId", dept.id, "deptName", dept.name, "normalRateTxt", selected.get("normalRateTxt"),
                            "avgWorkTimeTxt", selected.get("avgWorkTimeTxt"), "monthly", monthly));
                }
            }
            Map<String, Object> avg = monthly(days, new ArrayList<>(everyone.values()), month, store.today());
            return map("avgDept", map("avgWorkTime", "平均工时 " + avg.get("avgWorkTimeTxt"), "normalRate", "平均正常出勤率 " + avg.get("normalRateTxt"),
                    "monthDate", month(month)), "depts", depts);
        });
    }

    /** the departments of the body's deptId within the caller's team (505 outside it), or the whole team */
    static Set<Integer> depts(Store store, ReplacementServer.Call call) {
        Set<Integer> scope = store.scopeOf(call.user);
        if (scope.isEmpty()) throw new ApiException(505, "您没有查看团队考勤的权限");
        if (call.str("deptId").isEmpty()) return scope;
        if (!scope.contains((int) call.num("deptId", 0))) throw new ApiException(505, "您无权查看该部门的考勤");
        return store.deptTree((int) call.num("deptId", 0));
    }

    /** the department asked for, or the first of the caller's team */
    private static Store.Dept current(Store store, ReplacementServer.Call call) {
        return store.dept(call.str("deptId").isEmpty() ? call.user.scope.get(0) : (int) call.num("deptId", 0));
    }

    /** the bucket named by the path */
    private static String type(ReplacementServer.Call call) {
        if (!LABELS.containsKey(call.tail)) throw new ApiException(500, "未知的统计类型：" + call.tail);
        return call.tail;
    }

    /** over the days, adding the buckets met to {@code seen}: [ms worked, due work days, normal days] */
    private static long[] work(Days days, Store.User u, List<LocalDate> range, Set<String> seen) {
        long[] w = new long[3];
        for (LocalDate d : range) {
            Set<String> tags = StatsApi.tags(days, u, d);
            seen.addAll(tags);
            if (!tags.contains("attend")) continue;
            w[0] += days.worked(u, d);
            w[1]++;
            if (tags.contains("signNormal")) w[2]++;
        }
        return w;
    }

    private static void add(long[] sum, long[] w) {
        for (int i = 0; i < sum.length; i++) sum[i] += w[i];
    }

    /** normal days of due days, "95.0" */
    private static String percent(long[] w) {
        return String.format(Locale.ROOT, "%.1f", 100.0 * w[2] / w[1]);
    }

    /** MonthlyBean of these users: numbers empty for a month to come or without due days */
    private static Map<String, Object> monthly(Days days, List<Store.User> users, LocalDate month, LocalDate today) {
        long[] sum = new long[3];
        List<LocalDate> range = new ArrayList<>();
        for (LocalDate d = month; d.getMonth() == month.getMonth(); d = d.plusDays(1)) range.add(d);
        if (!month.isAfter(today)) for (Store.User u : users) add(sum, work(days, u, range, new HashSet<>()));
        String hours = sum[1] == 0 ? "" : String.format(Locale.ROOT, "%.1f", sum[0] / 3_600_000.0 / sum[1]);
        String rate = sum[1] == 0 ? "" : percent(sum);
        return map("avgWorkTime", hours, "normalRate", rate, "avgWorkTimeTxt", hours.isEmpty() ? "--" : hours + "小时",
                "normalRateTxt", rate.isEmpty() ? "--" : rate + "%", "monthDate", month(month), "monthTime", Store.startOf(month));
    }

    /** the row of an employee list: AttendanceEmployeeListBean and TeamWorkTimeBean */
    private static Map<String, Object> person(Store store, ReplacementServer.Call call, Store.User u, String describe) {
        return map("id", u.id, "head", store.fileUrl(u.headKey), "name", u.name, "deptId", u.deptId, "deptName", store.dept(u.deptId).name,
                "describe", describe, "isWatched", store.watchesOf(call.user.id).contains(u.id) ? "1" : "0");
    }

    /** TeamTraceCountBean / TeamLeaveCountBean: who of the departments had traces (or outings) in the range, how many */
    private static <T> Map<String, Object> total(Store store, ReplacementServer.Call call, String what, Function<Store.User, List<T>> of,
                                                 Function<T, Long> begin, Function<List<T>, String> sum) {
        Set<Integer> depts = depts(store, call);
        Store.Dept dept = current(store, call);
        List<T> all = new ArrayList<>();
        Set<LocalDate> dates = new LinkedHashSet<>();
        int people = 0;
        for (Store.User u : store.usersIn(depts)) {
            List<T> items = of.apply(u);
            people += items.isEmpty() ? 0 : 1;
            all.addAll(items);
            for (T t : items) dates.add(Store.day(begin.apply(t)));
        }
        return map("peopleTotal", people, "timesTotal", all.size(), "dayTotal", dates.size(), "deptId", dept.id, "deptName", dept.name,
                "textLine1", dept.name, "textLine2", people + "人" + what + " " + all.size() + "次", "textLine3", sum.apply(all));
    }

    /** TeamTraceBean / TeamLeaveBean: one row per employee of the departments with traces (or outings) in the range */
    private static <T> List<Map<String, Object>> rows(Store store, ReplacementServer.Call call, String what,
                                                      Function<Store.User, List<T>> of, Function<List<T>, String> sum) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User u : store.usersIn(depts(store, call))) {
            List<T> items = of.apply(u);
            if (items.isEmpty()) continue;
            Map<String, Object> row = StatsApi.who(store, u);
            row.putAll(map("isWatched", store.watchesOf(call.user.id).contains(u.id) ? "1" : "0", "timesTotal", items.size(),
                    "textLine1", what + " " + items.size() + "次 · " + sum.apply(items)));
            rows.add(row);
        }
        return StatsApi.page(call, rows, 20);
    }

    /** the five chart entries of a day (DataEntryBean by key) */
    private static Map<String, Object> entries(Store.Dept dept, String date, int[] counts) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < DAY.length; i++) m.put(DAY_KEYS[i], entry(dept, date, DAY[i], counts[i]));
        return m;
    }

    private static Map<String, Object> entry(Store.Dept dept, String date, String type, int n) {
        return map("value", String.valueOf(n), "name", LABELS.get(type), "type", type, "title", LABELS.get(type),
                "text1", dept.name, "text2", date + " " + LABELS.get(type) + " " + n + "人");
    }

    private static int sum(int[] counts) {
        int n = 0;
        for (int c : counts) n += c;
        return n;
    }

    /** "2024年5月" */
    private static String month(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("yyyy年M月", Locale.CHINA));
    }
}
