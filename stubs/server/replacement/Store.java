package replacement;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The replacement server's state (part of the stand-in for the app's backend): seeded from stubs/server/seed.json,
 * then written by calls and read back by others. All statistics are computed from it when asked.
 */
public class Store {

    public static class Company {
        public int id;
        public String name, areaCode, pcUrl, serviceQq, functions;
    }

    public static class Dept {
        public int id, companyId, parentId;
        public String name;
    }

    public static class User {
        public int id, companyId, deptId, shiftId;
        public String username, phone, password, name, sex, email, address, headKey, birthday, entryTime;
        public String postName, jobNo, idCardNo;
        public String authTeam = "0", authAudit = "0";
        /** the departments (with their sub-departments) a manager sees */
        public List<Integer> scope = new ArrayList<>();
    }

    /** a shift: work days (1 Monday .. 7 Sunday) and its items, each with a start and an end sign slot */
    public static class Shift {
        public int id, companyId;
        public String name;
        public List<Integer> workdays = new ArrayList<>();
        public List<ShiftItem> items = new ArrayList<>();
    }

    /** times "HH:mm"; a start may be punched from {@code open} minutes before, counts late after {@code grace} minutes */
    public static class ShiftItem {
        public String name, start, end;
        public int open = 120, grace = 0;
    }

    /** a sign place: kind 2 GPS (point and radius in metres) or 3 WiFi (name = the WiFi's SSID) */
    public static class SignPlace {
        public int id, companyId, kind, radius;
        public String name, address;
        public double lat, lng;
        public boolean enabled = true;
    }

    /** a sign slot of a user's day: item index and edge ("start"/"end"); its id is signKey and signId */
    public static class Slot {
        public int id, userId, item;
        public String date, edge;
        /** punch time (0 = not punched), type 1 machine, 2 GPS, 3 WiFi, 9 made up */
        public long punchTime;
        public int punchType;
        public double lat, lng;
        public String address, imgKey;
        /** seed only: the punch's local time "HH:mm" on its date (punchTime is set from it when seeded) */
        public String at;
    }

    /** an application: type 1 make-up punch, 2 going out, 3 business trip, 4 leave; status 1 waiting, 2 finished, 3 withdrawn */
    public static class Apply {
        public long id, ctime, beginTime, endTime;
        public int userId, type, status = 1, auditResult, curAuditor;
        public String reason, holidayType, shiftName;
        public int attendSignId;
        public List<Integer> auditors = new ArrayList<>(), cc = new ArrayList<>(), audited = new ArrayList<>();
        public List<String> picKeys = new ArrayList<>();
        public List<Event> events = new ArrayList<>();
        public List<Map<String, Object>> outingList = new ArrayList<>(), tripList = new ArrayList<>();

        /** ms out: from each outing place's sign-in to its sign-out, where both are signed */
        public long outTime() {
            long sum = 0;
            for (Map<String, Object> p : outingList) {
                Object in = p.get("signInTime"), out = p.get("signOutTime");
                if (in instanceof Number && out instanceof Number && ((Number) out).longValue() > ((Number) in).longValue()) {
                    sum += ((Number) out).longValue() - ((Number) in).longValue();
                }
            }
            return sum;
        }
    }

    /** an entry of an application's history: contentType 1 submit, 2 audit, 3 cc/comment */
    public static class Event {
        public int userId, contentType;
        public String content;
        public long time;
    }

    public static class Track {
        public int id, userId;
        public long begin, end;
        /** active, stopped, replaced */
        public String state = "active";
        public List<Point> points = new ArrayList<>();

        /** metres: the distances of the stored points added up */
        public double distance() {
            double sum = 0;
            for (Point p : points) sum += p.distance;
            return sum;
        }

        /** ms from the start to the end, or to now while it runs */
        public long duration(long now) {
            return ("active".equals(state) ? now : end) - begin;
        }
    }

    public static class Point {
        public long time;
        public double lat, lng, distance;
        public String speed, bearing;
    }

    /** type "1" notice .. "8" location request */
    public static class Message {
        public long id, ctime;
        public int userId;
        public String type, title, content, contentId, contentType, contentTime;
        /** types 6 and 7: the department of the employee in contentId */
        public String deptId;
        public int contentOwnerType;
        public boolean read;
    }

    /** a news item or a notice */
    public static class Article {
        public int id, companyId, authorId, type;
        public String title, digest, content;
        public long ctime;
        public List<String> picKeys = new ArrayList<>();
        /** type 2 and up: the mixed content, text and picture entries in order */
        public List<Mixed> mixcontent = new ArrayList<>();
    }

    /** an entry of a news item's mixed content: a text, a picture (key of a stored file), or both */
    public static class Mixed {
        public String content, picKey;
    }

    public static class Machine {
        public int id, companyId, status;
        public String name, describe, statusText;
        public List<Integer> adminUserIds = new ArrayList<>();
    }

    public static class Release {
        public int buildCode, mark;
        public String title, file;
        public List<String> infoItems = new ArrayList<>();
    }

    public static class FileItem {
        public String mime;
        public byte[] bytes;

        public FileItem(String mime, byte[] bytes) {
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    /** a verification code sent to a phone; purpose "reset" or "register" */
    public static class Code {
        public String phone, purpose, code;
        public long expires;
    }

    // seeded
    public List<Company> companies = new ArrayList<>();
    public List<Dept> depts = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Shift> shifts = new ArrayList<>();
    public List<SignPlace> signPlaces = new ArrayList<>();
    public List<Article> news = new ArrayList<>(), notices = new ArrayList<>();
    public List<Machine> machines = new ArrayList<>();
    public List<Slot> slots = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public Release release;
    /** images of the seed by key, as files under stubs/server */
    public Map<String, String> seedFiles = new LinkedHashMap<>();

    // written by calls
    public final transient Map<String, Integer> sessions = new HashMap<>();
    public final transient List<Code> codes = new ArrayList<>();
    /** registration token -> phone */
    public final transient Map<String, String> regTokens = new HashMap<>();
    public final transient List<Apply> applies = new ArrayList<>();
    public final transient List<Track> tracks = new ArrayList<>();

    public final transient Map<String, FileItem> files = new HashMap<>();
    /** per user: setting key -> value (alerts, warning rules, trace as attendance) */
    public final transient Map<Integer, Map<String, String>> settings = new HashMap<>();
    /** per user: the users on the special watch list */
    public final transient Map<Integer, Set<Integer>> watches = new HashMap<>();

    public transient String baseUrl = "";
    /** a fixed time for tests (0 = the clock) */
    public transient long fixedNow;
    private transient long lastId = 1000;

    public static Store seeded() {
        String dir = System.getProperty("server.dir", "stubs/server");
        try (Reader in = new InputStreamReader(new FileInputStream(dir + "/seed.json"), StandardCharsets.UTF_8)) {
            Store store = new Gson().fromJson(in, Store.class);
            for (Map.Entry<String, String> f : store.seedFiles.entrySet()) {
                byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(dir, f.getValue()));
                store.files.put(f.getKey(), new FileItem(mime(f.getValue()), bytes));
            }
            for (Slot s : store.slots) {
                if (s.at != null) s.punchTime = startOf(LocalDate.parse(s.date)) + java.time.LocalTime.parse(s.at).toSecondOfDay() * 1000L;
            }
            return store;
        } catch (IOException e) {
            throw new IllegalStateException("seed " + dir, e);
        }
    }

    static String mime(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    public long now() {
        return fixedNow != 0 ? fixedNow : System.currentTimeMillis();
    }

    public LocalDate today() {
        return day(now());
    }

    public static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static long startOf(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** the public URL of a stored file */
    public String fileUrl(String key) {
        return key == null || key.isEmpty() ? "" : baseUrl + "file/" + key;
    }

    /** the image beans ({url, urlThumb}) of stored files */
    public List<Map<String, Object>> pictures(List<String> keys) {
        List<Map<String, Object>> pics = new ArrayList<>();
        for (String key : keys) {
            Map<String, Object> pic = new HashMap<>();
            pic.put("url", fileUrl(key));
            pic.put("urlThumb", fileUrl(key));
            pics.add(pic);
        }
        return pics;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : user(id);
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByName(String username) {
        for (User u : users) if (username.equals(u.username) || username.equals(u.phone)) return u;
        return null;
    }

    public Dept dept(int id) {
        for (Dept d : depts) if (d.id == id) return d;
        return null;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.id == id) return c;
        return null;
    }

    public Shift shift(int id) {
        for (Shift s : shifts) if (s.id == id) return s;
        return null;
    }

    /** a department and all below it */
    public Set<Integer> deptTree(int rootId) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(rootId);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Dept d : depts) if (ids.contains(d.parentId) && ids.add(d.id)) grew = true;
        }
        return ids;
    }

    /** the departments a manager sees, with their sub-departments */
    public Set<Integer> scopeOf(User manager) {
        Set<Integer> ids = new LinkedHashSet<>();
        if ("1".equals(manager.authTeam)) for (int root : manager.scope) ids.addAll(deptTree(root));
        return ids;
    }

    /** the users of these departments */
    public List<User> usersIn(Set<Integer> deptIds) {
        List<User> list = new ArrayList<>();
        for (User u : users) if (deptIds.contains(u.deptId)) list.add(u);
        return list;
    }

    public Map<String, String> settingsOf(int userId) {
        return settings.computeIfAbsent(userId, k -> new HashMap<>());
    }

    /** the users on this user's special watch list, in the order they were added */
    public Set<Integer> watchesOf(int userId) {
        return watches.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** issues a 6-digit code for a phone, valid 10 minutes; the SMS is out of reach, so the log shows it */
    public String issueCode(String phone, String purpose) {
        Code c = new Code();
        c.phone = phone;
        c.purpose = purpose;
        c.code = String.format("%06d", new java.util.Random().nextInt(1000000));
        c.expires = now() + 10 * 60 * 1000;
        codes.add(c);
        ReplacementServer.log("SMS code for " + phone + " (" + purpose + "): " + c.code);
        return c.code;
    }

    /** true (and the code is used up) when it is an unexpired code issued to this phone for this purpose */
    public boolean takeCode(String phone, String purpose, String code) {
        for (Code c : codes) {
            if (c.phone.equals(phone) && c.purpose.equals(purpose) && c.code.equals(code) && c.expires > now()) {
                codes.remove(c);
                return true;
            }
        }
        return false;
    }

    /** stores a message for a user and returns it */
    public Message message(int userId, String type, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.ctime = now();
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.contentTime = String.valueOf(m.ctime);
        messages.add(m);
        return m;
    }
}
