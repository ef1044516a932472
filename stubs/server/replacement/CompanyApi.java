package replacement;

import java.util.Arrays;
import java.util.Random;

import replacement.ReplacementServer.ApiException;

import static replacement.StatsApi.map;

/** Replacement server: a new company registers by phone code. */
class CompanyApi {

    static final String SERVICE_QQ = "800012345";

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.open("app/company/verify_code/", call -> {
            String phone = call.str("phone");
            if (store.userByName(phone) != null) throw new ApiException(500, "该手机号已注册");
            store.issueCode(phone, "register");
            call.message = "验证码已发送";
            return null;
        });
        server.open("app/company/check_code/", call -> {
            String phone = call.str("phone");
            if (!store.takeCode(phone, "register", call.str("code"))) throw new ApiException(500, "验证码错误或已过期");
            String token = store.newToken();
            store.regTokens.put(token, phone);
            return map("token", token);
        });
        server.open("app/company/register/", call -> {
            String phone = store.regTokens.get(call.str("token"));
            if (phone == null) throw new ApiException(500, "注册已失效，请重新验证手机号");
            String name = call.str("name"), username = call.str("username");
            if (name.isEmpty() || username.isEmpty() || call.str("areaCode").isEmpty()) {
                throw new ApiException(500, "请填写公司名称、企业账号和所在地");
            }
            if (store.userByName(username) != null) throw new ApiException(500, "该企业账号已被使用");
            store.regTokens.remove(call.str("token"));

            Store.Company company = new Store.Company();
            company.id = (int) store.nextId();
            company.name = name;
            company.areaCode = call.str("areaCode");
            company.pcUrl = store.baseUrl.replace("/cloud/", "/admin/");
            company.serviceQq = SERVICE_QQ;
            company.functions = "在电脑端后台【员工管理】中录入员工,在电脑端后台【排班管理】中为员工排班";
            store.companies.add(company);

            Store.Dept root = new Store.Dept();
            root.id = (int) store.nextId();
            root.companyId = company.id;
            root.name = name;
            store.depts.add(root);

            Store.Shift shift = new Store.Shift();
            shift.id = (int) store.nextId();
            shift.companyId = company.id;
            shift.name = "正常班";
            shift.workdays.addAll(Arrays.asList(1, 2, 3, 4, 5));
            Store.ShiftItem item = new Store.ShiftItem();
            item.name = "全天";
            item.start = "09:00";
            item.end = "18:00";
            shift.items.add(item);
            store.shifts.add(shift);

            Store.User admin = new Store.User();
            admin.id = (int) store.nextId();
            admin.companyId = company.id;
            admin.deptId = root.id;
            admin.shiftId = shift.id;
            admin.username = username;
            admin.phone = phone;
            admin.password = String.format("%06d", new Random().nextInt(1000000));
            admin.name = "管理员";
            admin.postName = "管理员";
            admin.authTeam = "1";
            admin.authAudit = "1";
            admin.scope.add(root.id);
            store.users.add(admin);
            ReplacementServer.log("company " + name + " registered, admin " + username);

            return map("name", company.name, "username", admin.username, "password", admin.password,
                    "functions", company.functions, "pcUrl", company.pcUrl, "serviceQq", company.serviceQq);
        });
    }
}
