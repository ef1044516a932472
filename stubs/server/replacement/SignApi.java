package replacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer.ApiException;

/**
 * Replacement server: punching in and out. A punch (signType 2 GPS, 3 WiFi) is taken when
 * its point lies within the radius of one of the company's sign places of that kind; the app sends only the point
 * (its WiFi punch is located by the network), so a WiFi place is the office WiFi's name with where it reaches.
 */
class SignApi {

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/attend/sign_way", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("gps", way(places(store, call.user, 2), 1, "GPS打卡"));
            data.put("wifi", way(places(store, call.user, 3), 2, "WiFi打卡"));
            if (data.get("gps") == null && data.get("wifi") == null) throw new ApiException(500, "公司未设置考勤地点");
            return data;
        });
        server.on("app/attend/setting_records", call -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Store.SignPlace p : places(store, call.user, (int) call.num("type", 2))) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("recordName", p.name);
                bean.put("address", p.address);
                bean.put("latitude", String.valueOf(p.lat));
                bean.put("longitude", String.valueOf(p.lng));
                bean.put("radius", String.valueOf(p.radius));
                data.add(bean);
            }
            return data;
        });
        server.on("app/attend/sign", call -> {
            int kind = (int) call.num("signType", 2);
            Store.Slot slot = call.str("signKey").isEmpty() ? next(server, call.user) : server.days.slotById(call.num("signKey", 0));
            if (slot == null || slot.userId != call.user.id) throw new ApiException(500, "没有可打卡的班次");
            if (!slot.date.equals(store.today().toString())) throw new ApiException(500, "只能打今天的卡");
            if (store.now() < server.days.opens(slot)) throw new ApiException(500, "还未到打卡时间");
            if (slot.punchTime != 0 && "start".equals(slot.edge)) throw new ApiException(500, "上班已打卡");
            double lat = parse(call.str("latitude")), lng = parse(call.str("longitude"));
            Store.SignPlace place = null;
            for (Store.SignPlace p : places(store, call.user, kind)) if (metres(p.lat, p.lng, lat, lng) <= p.radius) place = p;
            if (place == null) throw new ApiException(500, kind == 3 ? "您不在考勤WiFi范围内，无法打卡" : "您不在考勤范围内，无法打卡");
            slot.punchTime = store.now();
            slot.punchType = kind;
            slot.lat = lat;
            slot.lng = lng;
            slot.address = call.str("address").isEmpty() ? place.name : call.str("address");
            slot.imgKey = null;
            call.message = "打卡成功";
            Map<String, Object> data = new HashMap<>();
            data.put("statusTxt", ("start".equals(slot.edge) ? "上班" : "下班") + WorkbenchApi.STATUS_NAMES.get(server.days.status(slot)));
            data.put("timeTxt", WorkbenchApi.hm(slot.punchTime));
            data.put("time", String.valueOf(slot.punchTime));
            return data;
        });
    }

    /** the enabled sign places of the user's company of a kind (2 GPS, 3 WiFi) */
    private static List<Store.SignPlace> places(Store store, Store.User user, int kind) {
        List<Store.SignPlace> list = new ArrayList<>();
        for (Store.SignPlace p : store.signPlaces) if (p.companyId == user.companyId && p.kind == kind && p.enabled) list.add(p);
        return list;
    }

    /** DoSignCountBean of a kind (type 1 GPS, 2 WiFi), null when the company has no such place */
    private static Map<String, Object> way(List<Store.SignPlace> places, int type, String name) {
        if (places.isEmpty()) return null;
        Map<String, Object> bean = new HashMap<>();
        bean.put("type", type);
        bean.put("name", name);
        bean.put("radius", places.get(0).radius);
        bean.put("status", 1);
        bean.put("settingId", places.get(0).id);
        bean.put("recordCount", places.size());
        return bean;
    }

    /** the slot a punch without a key is for: today's first open slot not punched yet, else the last one */
    private static Store.Slot next(ReplacementServer server, Store.User user) {
        List<Store.Slot> slots = server.days.slots(user, server.store.today());
        for (Store.Slot s : slots) if (s.punchTime == 0 && server.store.now() >= server.days.opens(s)) return s;
        return slots.isEmpty() ? null : slots.get(slots.size() - 1);
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** the great-circle distance in metres */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
