package replacement;

import java.util.HashMap;
import java.util.Map;

import replacement.ReplacementServer.ApiException;

/** Replacement server: log in and the user's rights (endpoints.md 2.1). */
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
            return data;
        });
    }
}
