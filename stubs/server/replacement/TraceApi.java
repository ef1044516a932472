package replacement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import replacement.ReplacementServer.ApiException;

import static replacement.TeamApi.ids;
import static replacement.TeamApi.page;

/**
 * Replacement server: the Employee page of the Tools tab: location reporting (one
 * active trace per user; its points and their distances), whether the trace counts as attendance (setting
 * "trace.attend"), a trace and its points, where the manager's reporting employees are, asking them to report
 * (a type-8 message), the day's early-arrival ranking from the first punches, and the company's attendance machines.
 */
class TraceApi {

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/track/modify_setting_report/", call -> {
            Store.Track active = active(store, call.user.id);
            Map<String, Object> data = new HashMap<>();
            if (call.tail.equals("on")) {
                if (active != null && !call.str("reStart").equals("1")) {
                    throw new ApiException(503, "您的账号正在其他设备上报位置，是否在本设备重新开始上报？");
                }
                if (active != null) end(store, active, "replaced");
                Store.Track track = new Store.Track();
                track.id = (int) store.nextId();
                track.userId = call.user.id;
                track.begin = store.now();
                store.tracks.add(track);
                data.put("trackId", String.valueOf(track.id));
                call.message = "开始上报位置";
            } else {
                if (active != null) end(store, active, "stopped");
                data.put("trackId", active == null ? "" : String.valueOf(active.id));
                call.message = "已停止上报位置";
            }
            return data;
        });
        server.on("app/track/add_record", call -> {
            Store.Track track = track(store, call.num("trackId", 0));
            if (track == null || track.userId != call.user.id || !track.state.equals("active")) {
                Map<String, Object> data = new HashMap<>();
                data.put("autoSplit", 0);
                throw new ApiException(504, "位置上报已停止", data);
            }
            Store.Point p = new Store.Point();
            p.time = call.num("time", store.now());
            p.lat = Double.parseDouble(call.str("latitude"));
            p.lng = Double.parseDouble(call.str("longitude"));
            p.distance = Double.parseDouble(call.str("distance").isEmpty() ? "0" : call.str("distance"));
            p.speed = call.str("speed");
            p.bearing = call.str("bearing");
            track.points.add(p);
            Map<String, Object> data = new HashMap<>();
            data.put("id", String.valueOf(track.id));
            data.put("autoSplit", 0);
            return data;
        });
        server.on("app/track/detail_setting", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("attend", store.settingsOf(call.user.id).getOrDefault("trace.attend", "0"));
            return data;
        });
        server.on("app/track/modify_setting_attend/", call -> {
            store.settingsOf(call.user.id).put("trace.attend", call.tail.equals("on") ? "1" : "0");
            call.message = "设置成功";
            return null;
        });
        server.on("app/track/detail", call -> {
            Store.Track t = visible(store, call, call.num("id", 0));
            Store.User u = store.user(t.userId);
            Map<String, Object> data = new HashMap<>();
            data.put("id", String.valueOf(t.id));
            data.put("companyId", String.valueOf(u.companyId));
            data.put("dayTime", String.valueOf(Store.startOf(Store.day(t.begin))));
            data.put("deptId", String.valueOf(u.deptId));
            data.put("deptName", store.dept(u.deptId).name);
            data.put("userId", String.valueOf(u.id));
            data.put("userName", u.name);
            data.put("userHead", store.fileUrl(u.headKey));
            data.put("beginTime", WorkbenchApi.hm(t.begin));
            data.put("endTime", t.state.equals("active") ? "上报中" : WorkbenchApi.hm(t.end));
            data.put("distance", String.valueOf(Math.round(t.distance())));
            data.put("distanceText", distanceText(t.distance()));
            data.put("duration", String.valueOf(t.duration(store.now())));
            data.put("durationText", durationText(t.duration(store.now())));
            return data;
        });
        server.on("app/track/all_record", call -> {
            Store.Track t = visible(store, call, call.num("trackId", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Point p : t.points) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("time", String.valueOf(p.time));
                bean.put("latitude", String.valueOf(p.lat));
                bean.put("longitude", String.valueOf(p.lng));
                bean.put("speed", p.speed);
                bean.put("bearing", p.bearing);
                bean.put("trackId", String.valueOf(t.id));
                list.add(bean);
            }
            return list;
        });
        server.on("app/track/list_user_report", call -> {
            List<Store.User> reporting = new ArrayList<>();
            for (Store.User u : store.usersIn(store.scopeOf(call.user))) if (active(store, u.id) != null) reporting.add(u);
            int size = (int) Math.max(1, call.num("pageSize", 8)), from = (int) Math.max(0, (call.num("pageNum", 1) - 1) * size);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.User u : reporting.subList(Math.min(from, reporting.size()), Math.min(from + size, reporting.size()))) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("userId", String.valueOf(u.id));
                bean.put("userName", u.name);
                bean.put("userHead", store.fileUrl(u.headKey));
                bean.put("deptId", String.valueOf(u.deptId));
                bean.put("deptName", store.dept(u.deptId).name);
                bean.put("companyId", String.valueOf(u.companyId));
                bean.put("isWatched", store.watchesOf(call.user.id).contains(u.id) ? "1" : "0");
                data.add(bean);
            }
            Map<String, Object> page = page(size, data.size(), from + data.size(), reporting.size());
            page.put("pageTotal", (reporting.size() + size - 1) / size);
            call.page = page;
            return data;
        });
        server.on("app/track/list_user_latest_record", call -> {
            Set<Integer> scope = store.scopeOf(call.user);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : ids(call, "userList")) {
                Store.User u = store.user(id);
                Store.Track t = u == null || !scope.contains(u.deptId) ? null : active(store, id);
                if (t == null || t.points.isEmpty()) continue;
                Store.Point last = t.points.get(t.points.size() - 1);
                Map<String, Object> bean = new HashMap<>();
                bean.put("userId", String.valueOf(id));
                bean.put("latestLatitude", String.valueOf(last.lat));
                bean.put("latestLongitude", String.valueOf(last.lng));
                list.add(bean);
            }
            return list;
        });
        server.on("app/track/track_notify", call -> {
            Set<Integer> scope = store.scopeOf(call.user);
            int sent = 0;
            for (int id : ids(call, "userList")) {
                Store.User u = store.user(id);
                if (u == null || !scope.contains(u.deptId)) continue;
                store.message(id, "8", "定位通知", call.user.name + "请您开启外出上报，上报当前位置");
                sent++;
            }
            if (sent == 0) throw new ApiException(500, "请选择要通知的员工");
            call.message = "已通知" + sent + "名员工上报位置";
            return null;
        });
        server.on("app/sts/diligent_total", call -> {
            Map<String, Object> data = new HashMap<>();
            LocalDate day = Store.day(call.num("beginTime", store.now()));
            data.put("name", day.getMonthValue() + "月" + day.getDayOfMonth() + "日共" + arrivals(server, call).size() + "人到岗");
            return data;
        });
        server.on("app/sts/diligent_list", call -> {
            List<Store.User> ranked = arrivals(server, call);
            LocalDate day = Store.day(call.num("beginTime", store.now()));
            int from = (int) Math.max(0, call.num("lastId", 0)), size = (int) call.num("pageSize", 20);
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = from; i < Math.min(from + size, ranked.size()); i++) {
                Store.User u = ranked.get(i);
                Map<String, Object> bean = new HashMap<>();
                bean.put("id", u.id);
                bean.put("name", u.name);
                bean.put("deptName", store.dept(u.deptId).name);
                bean.put("head", store.fileUrl(u.headKey));
                bean.put("describe", WorkbenchApi.hm(server.days.firstPunch(u, day)) + " 到岗");
                bean.put("isWatched", store.watchesOf(call.user.id).contains(u.id) ? "1" : "0");
                bean.put("rank", i + 1);
                data.add(bean);
            }
            call.page = page(size, data.size(), from + data.size(), ranked.size());
            return data;
        });
        server.on("app/emp/list", call -> {
            List<Store.Machine> machines = new ArrayList<>();
            for (Store.Machine m : store.machines) if (m.companyId == call.user.companyId) machines.add(m);
            int from = (int) Math.max(0, call.num("lastId", 0)), size = (int) call.num("pageSize", 20);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.Machine m : machines.subList(Math.min(from, machines.size()), Math.min(from + size, machines.size()))) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("id", String.valueOf(m.id));
                bean.put("name", m.name);
                bean.put("describe", m.describe);
                bean.put("status", m.status);
                bean.put("statusText", m.statusText);
                bean.put("isAdmin", m.adminUserIds.contains(call.user.id) ? 1 : 0);
                data.add(bean);
            }
            call.page = page(size, data.size(), from + data.size(), machines.size());
            return data;
        });
    }

    /** the user's running trace, or null */
    static Store.Track active(Store store, int userId) {
        for (Store.Track t : store.tracks) if (t.userId == userId && t.state.equals("active")) return t;
        return null;
    }

    private static Store.Track track(Store store, long id) {
        for (Store.Track t : store.tracks) if (t.id == id) return t;
        return null;
    }

    private static void end(Store store, Store.Track track, String state) {
        track.state = state;
        track.end = store.now();
    }

    /** a trace of the caller's, or of an employee in the caller's departments */
    private static Store.Track visible(Store store, ReplacementServer.Call call, long id) {
        Store.Track t = track(store, id);
        if (t == null) throw new ApiException(500, "轨迹不存在");
        if (t.userId != call.user.id && !store.scopeOf(call.user).contains(store.user(t.userId).deptId)) {
            throw new ApiException(505, "无权查看该员工的轨迹");
        }
        return t;
    }

    /** "850米", "1.25公里" */
    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "米" : String.format(Locale.CHINA, "%.2f公里", metres / 1000);
    }

    /** "25分钟", "2小时5分钟" */
    static String durationText(long ms) {
        long minutes = ms / 60_000;
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** the users of the caller's company who punched on the asked day, earliest first */
    private static List<Store.User> arrivals(ReplacementServer server, ReplacementServer.Call call) {
        LocalDate day = Store.day(call.num("beginTime", server.store.now()));
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : server.store.users) {
            if (u.companyId == call.user.companyId && server.days.firstPunch(u, day) != 0) list.add(u);
        }
        list.sort((a, b) -> Long.compare(server.days.firstPunch(a, day), server.days.firstPunch(b, day)));
        return list;
    }
}
