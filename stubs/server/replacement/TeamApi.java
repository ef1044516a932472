package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import replacement.ReplacementServer.ApiException;

/**
 * Replacement server: the Team page of the Tools tab: find an employee of the caller's
 * team, the special watch list (at most {@link #MAX_WATCHED}) and the warning rules, kept in the caller's settings as
 * "warn.{user|team}.{key}" = value and "warn.{user|team}.{key}.checked" = "1"/"0".
 */
class TeamApi {

    static final int MAX_WATCHED = 20;
    private static final String[] WARN_KEYS = {"late", "early", "absent"};
    private static final String[] WARN_NAMES = {"迟到", "早退", "缺勤"};

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/user/search", call -> {
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : store.usersIn(store.scopeOf(call.user))) {
                if (!call.str("key").isEmpty() && u.name.contains(call.str("key"))) found.add(u);
            }
            int size = (int) call.num("pageSize", 20), from = (int) Math.max(0, (call.num("pageNum", 1) - 1) * size);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.User u : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("id", u.id);
                bean.put("name", u.name);
                bean.put("headUrl", store.fileUrl(u.headKey));
                bean.put("headThumbUrl", store.fileUrl(u.headKey));
                bean.put("deptId", u.deptId);
                bean.put("deptName", store.dept(u.deptId).name);
                Store.Shift shift = store.shift(u.shiftId);
                bean.put("currentShift", shift == null ? "" : shift.name);
                bean.put("isWatched", store.watchesOf(call.user.id).contains(u.id) ? 1 : 0);
                data.add(bean);
            }
            call.page = page(size, data.size(), from + data.size(), found.size());
            return data;
        });
        server.on("app/user/watch_list", call -> {
            List<Integer> ids = new ArrayList<>(store.watchesOf(call.user.id));
            int from = (int) Math.max(0, call.num("lastId", 0)), size = (int) call.num("pageSize", 50);
            List<Map<String, Object>> data = new ArrayList<>();
            for (int id : ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size()))) {
                Store.User u = store.user(id);
                Map<String, Object> bean = new HashMap<>();
                bean.put("id", u.id);
                bean.put("name", u.name);
                bean.put("head", store.fileUrl(u.headKey));
                bean.put("deptId", u.deptId);
                bean.put("deptName", store.dept(u.deptId).name);
                data.add(bean);
            }
            call.page = page(size, data.size(), from + data.size(), ids.size());
            return data;
        });
        server.on("app/user/watch/on", call -> {
            Set<Integer> team = new LinkedHashSet<>();
            for (Store.User u : store.usersIn(store.scopeOf(call.user))) team.add(u.id);
            Set<Integer> watched = new LinkedHashSet<>(store.watchesOf(call.user.id));
            for (int id : ids(call, "userIds")) {
                if (!team.contains(id)) throw new ApiException(505, "只能关注本团队的员工");
                watched.add(id);
            }
            if (watched.size() > MAX_WATCHED) {
                throw new ApiException(500, "您最多关注二十名员工，已关注" + store.watchesOf(call.user.id).size() + "名");
            }
            store.watchesOf(call.user.id).addAll(watched);
            call.message = "关注成功";
            return null;
        });
        server.on("app/user/watch/off", call -> {
            store.watchesOf(call.user.id).removeAll(ids(call, "userIds"));
            call.message = "已取消关注";
            return null;
        });
        server.on("app/user/get_warn", call -> {
            Map<String, String> settings = store.settingsOf(call.user.id);
            Map<String, Object> data = new HashMap<>();
            for (String scope : new String[]{"user", "team"}) {
                List<Map<String, Object>> rules = new ArrayList<>();
                for (int i = 0; i < WARN_KEYS.length; i++) {
                    String key = "warn." + scope + "." + WARN_KEYS[i];
                    Map<String, Object> bean = new HashMap<>();
                    bean.put("key", WARN_KEYS[i]);
                    bean.put("name", WARN_NAMES[i]);
                    bean.put("value", settings.getOrDefault(key, ""));
                    bean.put("checked", "1".equals(settings.get(key + ".checked")) ? 1 : 0);
                    rules.add(bean);
                }
                data.put(scope, rules);
            }
            return data;
        });
        server.on("app/user/set_warn", call -> {
            Map<String, String> settings = store.settingsOf(call.user.id);
            for (String scope : new String[]{"user", "team"}) {
                if (!call.body.has(scope) || !call.body.get(scope).isJsonArray()) continue;
                for (JsonElement e : call.body.getAsJsonArray(scope)) {
                    JsonObject rule = e.getAsJsonObject();
                    String key = "warn." + scope + "." + rule.get("key").getAsString();
                    settings.put(key, rule.has("value") ? rule.get("value").getAsString().trim() : "");
                    settings.put(key + ".checked", rule.has("checked") && rule.get("checked").getAsInt() == 1 ? "1" : "0");
                }
            }
            call.message = "保存成功";
            return null;
        });
    }

    /** a body field holding a list of ids (numbers or numeric strings) */
    static List<Integer> ids(ReplacementServer.Call call, String name) {
        List<Integer> ids = new ArrayList<>();
        if (call.body.has(name) && call.body.get(name).isJsonArray()) {
            for (JsonElement e : call.body.getAsJsonArray(name)) ids.add(Integer.parseInt(e.getAsString().trim()));
        }
        return ids;
    }

    /** model.tools.PageBean: lastId is the offset after the rows returned */
    static Map<String, Object> page(int pageSize, int listSize, int lastId, int total) {
        Map<String, Object> page = new HashMap<>();
        page.put("pageSize", pageSize);
        page.put("listSize", listSize);
        page.put("lastId", lastId);
        page.put("total", total);
        return page;
    }
}
