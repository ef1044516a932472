package replacement;

import java.util.HashMap;
import java.util.Map;

import replacement.ReplacementServer.ApiException;

/** Replacement server: log in and the user's rights. */
class LoginApi {

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.open("app/login", call -> {
            Store.User user = store.userByName(call.str("username"));
            if (user == null || !user.password.equals(call.str("password"))) {
                throw new ApiException(500, "用户名或密码错误");
            }
            String token = store.newToken();
            store.sessions.put(token, user.id);
            Map<String, Object> data = new HashMap<>();
            data.put("accessToken", token);
            return data;
        });
        server.open("app/verifycode", call -> {
            String phone = call.str("username");
            if (store.userByName(phone) == null) throw new ApiException(500, "该手机号未注册");
            store.issueCode(phone, "reset");
            call.message = "验证码已发送";
            return null;
        });
        server.open("app/passwordreset", call -> {
            Store.User user = store.userByName(call.str("username"));
            if (user == null || !store.takeCode(user.phone, "reset", call.str("code"))) {
                throw new ApiException(500, "验证码错误或已过期");
            }
            if (call.str("password").isEmpty()) throw new ApiException(500, "请输入新密码");
            user.password = call.str("password");
            store.sessions.values().removeIf(id -> id == user.id);
            call.message = "密码已重置，请重新登录";
            return null;
        });
        server.on("app/user/auth", call -> {
            Store.User u = call.user;
            Map<String, Object> data = new HashMap<>();
            data.put("id", u.id);
            data.put("name", u.name);
            data.put("compName", store.company(u.companyId).name);
            data.put("deptName", store.dept(u.deptId).name);
            data.put("deptId", u.deptId);
            data.put("postName", u.postName);
            data.put("authAudit", u.authAudit);
            data.put("authTeam", u.authTeam);
            data.put("bean1", shortcut("部门通知", 1));
            data.put("bean2", shortcut("我的申请", 4));
            data.put("bean3", shortcut("位置消息", 8));
            return data;
        });
    }

    /** a workbench shortcut to a message list of this type */
    private static Map<String, Object> shortcut(String name, int type) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("name", name);
        bean.put("type", type);
        return bean;
    }
}
