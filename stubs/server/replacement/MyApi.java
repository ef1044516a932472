package replacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer.ApiException;

import static replacement.StatsApi.map;

/** Replacement server: my profile and rights, head image and address, password, reminder switches, log out. */
class MyApi {

    /** the reminder switches: key, name, and the value before the user sets it */
    private static final String[][] ALERTS = {
            {"signAlert", "上下班打卡提醒", "1"},
            {"auditAlert", "审批提醒", "1"},
            {"noticeAlert", "公告通知提醒", "1"},
            {"traceAlert", "位置上报提醒", "0"}};

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/user/detail", call -> {
            Store.User u = call.user;
            Map<String, Object> base = map("id", u.id, "name", u.name, "sex", u.sex, "phone", u.phone, "email", u.email,
                    "address", u.address, "headUrl", store.fileUrl(u.headKey), "headThumbUrl", store.fileUrl(u.headKey),
                    "birthday", u.birthday, "birthdayText", text(u.birthday, "MM月dd日"), "entryTime", u.entryTime,
                    "entryTimeText", text(u.entryTime, "yyyy年MM月dd日"), "postName", u.postName, "jobNo", u.jobNo,
                    "idCardNo", u.idCardNo, "deptId", u.deptId, "isAttendance", u.shiftId != 0 ? "Y" : "N");
            List<Map<String, Object>> rights = new ArrayList<>();
            if ("1".equals(u.authTeam)) rights.add(right(1, "考勤主管", store, u.scope));
            if ("1".equals(u.authAudit)) {
                List<Integer> tops = new ArrayList<>();
                for (Store.Dept d : store.depts) if (d.companyId == u.companyId && d.parentId == 0) tops.add(d.id);
                rights.add(right(2, "审批人", store, tops));
            }
            return map("base", base, "dept", dept(store.dept(u.deptId)), "authData", rights);
        });
        server.on("app/user/modify", call -> {
            if (call.body.has("address")) {
                if (call.str("address").isEmpty()) throw new ApiException(500, "请输入家庭住址");
                call.user.address = call.str("address");
            }
            if (call.body.has("headKey")) {
                if (!store.files.containsKey(call.str("headKey"))) throw new ApiException(500, "头像图片不存在，请重新上传");
                call.user.headKey = call.str("headKey");
            }
            call.message = "修改成功";
            return null;
        });
        server.on("app/passwordmodify", call -> {
            if (!call.user.password.equals(call.str("password_old"))) throw new ApiException(500, "原密码错误");
            if (call.str("password_new").isEmpty()) throw new ApiException(500, "请输入新密码");
            if (call.str("password_new").equals(call.str("password_old"))) throw new ApiException(500, "新密码不能与原密码相同");
            call.user.password = call.str("password_new");
            call.message = "密码修改成功";
            return null;
        });
        server.on("app/user/get_alert", call -> {
            Map<String, String> settings = store.settingsOf(call.user.id);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] alert : ALERTS) list.add(alert(alert[0], alert[1], settings.getOrDefault(alert[0], alert[2])));
            return list;
        });
        server.on("app/user/set_alert", call -> {
            for (String[] alert : ALERTS) {
                if (alert[0].equals(call.str("key"))) {
                    String value = call.num("value", 0) == 1 ? "1" : "0";
                    store.settingsOf(call.user.id).put(alert[0], value);
                    call.message = "设置成功";
                    return alert(alert[0], null, value);
                }
            }
            throw new ApiException(500, "没有这项提醒");
        });
        server.on("app/logout", call -> {
            store.sessions.remove(call.query.get("accessToken"));
            call.message = "已退出登录";
            return null;
        });
    }

    /** a date "yyyy-MM-dd" of the store as display text */
    private static String text(String date, String pattern) {
        if (date == null || date.isEmpty()) return "";
        return java.time.LocalDate.parse(date).format(java.time.format.DateTimeFormatter.ofPattern(pattern));
    }

    private static Map<String, Object> right(int id, String name, Store store, List<Integer> deptIds) {
        List<Map<String, Object>> depts = new ArrayList<>();
        for (int deptId : deptIds) depts.add(dept(store.dept(deptId)));
        return map("id", id, "name", name, "depts", depts);
    }

    private static Map<String, Object> dept(Store.Dept d) {
        return map("id", d.id, "name", d.name);
    }

    private static Map<String, Object> alert(String key, String name, String value) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("key", key);
        if (name != null) bean.put("name", name);
        bean.put("value", Integer.parseInt(value));
        return bean;
    }
}
