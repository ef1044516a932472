package replacement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement server: the department and employee pickers. The scope {rid}: "team" and
 * "myteam" are the departments the manager sees, "audit" and "copy" the whole company (approvers leave the caller out).
 */
class CommonApi {

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/dept/list/", call -> {
            Set<Integer> ids = depts(store, call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Dept d : store.depts) {
                if (!ids.contains(d.id)) continue;
                int children = 0;
                for (Store.Dept c : store.depts) if (c.parentId == d.id && ids.contains(c.id)) children++;
                Map<String, Object> bean = new HashMap<>();
                bean.put("id", d.id);
                bean.put("parentId", ids.contains(d.parentId) ? d.parentId : 0);
                bean.put("name", d.name);
                bean.put("empTotalNum", users(store, call, store.deptTree(d.id)).size());
                bean.put("empCurNum", users(store, call, Collections.singleton(d.id)).size());
                bean.put("childNum", children);
                list.add(bean);
            }
            return list;
        });
        server.on("app/user/list_all/", call -> {
            int deptId = (int) call.num("deptId", -1);
            Set<Integer> one = new LinkedHashSet<>();
            if (depts(store, call).contains(deptId)) one.add(deptId);
            return beans(store, users(store, call, one));
        });
        server.on("app/user/user_search/", call -> {
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : users(store, call, depts(store, call))) {
                if (!call.str("key").isEmpty() && u.name.contains(call.str("key"))) found.add(u);
            }
            return beans(store, found);
        });
    }

    /** the departments the picker's scope covers */
    static Set<Integer> depts(Store store, ReplacementServer.Call call) {
        if (call.tail.equals("team") || call.tail.equals("myteam")) return store.scopeOf(call.user);
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Dept d : store.depts) if (d.companyId == call.user.companyId) ids.add(d.id);
        return ids;
    }

    private static List<Store.User> users(Store store, ReplacementServer.Call call, Set<Integer> deptIds) {
        List<Store.User> list = store.usersIn(deptIds);
        if (call.tail.equals("audit")) list.remove(call.user);
        return list;
    }

    static List<Map<String, Object>> beans(Store store, List<Store.User> users) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User u : users) {
            Map<String, Object> bean = new HashMap<>();
            bean.put("id", u.id);
            bean.put("name", u.name);
            bean.put("deptId", u.deptId);
            bean.put("deptName", store.dept(u.deptId).name);
            bean.put("head", store.fileUrl(u.headKey));
            list.add(bean);
        }
        return list;
    }
}
