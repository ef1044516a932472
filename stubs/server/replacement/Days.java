package replacement;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement server: the attendance rules every statistic rests on. A user's day has the items of their shift
 * (on its work days), each with a start and an end sign slot; a slot is judged from its punch, the shift's times and
 * the approved applications that cover it.
 */
public class Days {

    public static final String NORMAL = "normal", LATE = "late", EARLY = "early", MISSING = "missing",
            WAITING = "waiting", LEAVE = "leave", TRIP = "trip", PATCHED = "patched";

    private final Store store;

    public Days(Store store) {
        this.store = store;
    }

    public boolean workday(Store.User user, LocalDate date) {
        Store.Shift shift = store.shift(user.shiftId);
        return shift != null && shift.workdays.contains(date.getDayOfWeek().getValue());
    }

    /** the sign slots of the user's day, made when first asked (none on a rest day) */
    public List<Store.Slot> slots(Store.User user, LocalDate date) {
        List<Store.Slot> list = new ArrayList<>();
        if (!workday(user, date)) return list;
        Store.Shift shift = store.shift(user.shiftId);
        for (int i = 0; i < shift.items.size(); i++) {
            list.add(slot(user.id, date, i, "start"));
            list.add(slot(user.id, date, i, "end"));
        }
        return list;
    }

    private Store.Slot slot(int userId, LocalDate date, int item, String edge) {
        String day = date.toString();
        for (Store.Slot s : store.slots) {
            if (s.userId == userId && s.item == item && day.equals(s.date) && edge.equals(s.edge)) return s;
        }
        Store.Slot s = new Store.Slot();
        s.id = (int) store.nextId();
        s.userId = userId;
        s.date = day;
        s.item = item;
        s.edge = edge;
        store.slots.add(s);
        return s;
    }

    public Store.Slot slotById(long id) {
        for (Store.Slot s : store.slots) if (s.id == id) return s;
        return null;
    }

    public Store.ShiftItem item(Store.Slot slot) {
        return store.shift(store.user(slot.userId).shiftId).items.get(slot.item);
    }

    /** the time the slot is due: the item's start or end on its day */
    public long due(Store.Slot slot) {
        Store.ShiftItem item = item(slot);
        return at(slot, "start".equals(slot.edge) ? item.start : item.end);
    }

    /** a time "HH:mm" on the slot's day */
    private static long at(Store.Slot slot, String time) {
        return Store.startOf(LocalDate.parse(slot.date)) + LocalTime.parse(time).toSecondOfDay() * 1000L;
    }

    /** the earliest time the slot can be punched */
    public long opens(Store.Slot slot) {
        Store.ShiftItem item = item(slot);
        if ("start".equals(slot.edge)) return due(slot) - item.open * 60_000L;
        return at(slot, item.start) + 1;
    }

    /** the slot's state: normal, late, early, missing, waiting (not yet due), leave, trip or patched */
    public String status(Store.Slot slot) {
        if (slot.punchType == 9) return PATCHED;
        Store.Apply cover = covering(slot.userId, due(slot));
        if (cover != null) return cover.type == 3 ? TRIP : LEAVE;
        long due = due(slot);
        Store.ShiftItem item = item(slot);
        if (slot.punchTime == 0) {
            boolean over = "start".equals(slot.edge) ? store.now() > due + item.grace * 60_000L
                    : !Store.day(store.now()).isBefore(LocalDate.parse(slot.date).plusDays(1));
            return over ? MISSING : WAITING;
        }
        if ("start".equals(slot.edge)) return slot.punchTime <= due + item.grace * 60_000L ? NORMAL : LATE;
        return slot.punchTime >= due ? NORMAL : EARLY;
    }

    /** the time of the user's first punch of the day (made-up punches aside), 0 when there is none */
    public long firstPunch(Store.User user, LocalDate date) {
        long first = 0;
        for (Store.Slot s : slots(user, date)) {
            if (s.punchTime != 0 && s.punchType != 9 && (first == 0 || s.punchTime < first)) first = s.punchTime;
        }
        return first;
    }

    /** ms worked on the day: from each item's start punch to its end punch, where both are punched */
    public long worked(Store.User user, LocalDate date) {
        long sum = 0;
        List<Store.Slot> slots = slots(user, date);
        for (int i = 0; i + 1 < slots.size(); i += 2) {
            long in = slots.get(i).punchTime, out = slots.get(i + 1).punchTime;
            if (in != 0 && out > in) sum += out - in;
        }
        return sum;
    }

    public boolean abnormal(String status) {
        return LATE.equals(status) || EARLY.equals(status) || MISSING.equals(status);
    }

    /** an approved leave (4) or business trip (3) of the user covering the time */
    public Store.Apply covering(int userId, long time) {
        for (Store.Apply a : store.applies) {
            if (a.userId == userId && (a.type == 3 || a.type == 4) && a.status == 2 && a.auditResult == 1
                    && a.beginTime <= time && time <= a.endTime) return a;
        }
        return null;
    }

    /**
     * an approved leave of the slot's user that covers the first part (side 1) or the last part (side 2) of the slot's
     * shift item but not all of it: a half-day leave; null when there is none
     */
    public Store.Apply halfLeave(Store.Slot start, int side) {
        long from = due(start), to = at(start, item(start).end);
        for (Store.Apply a : store.applies) {
            if (a.userId == start.userId && a.type == 4 && a.status == 2 && a.auditResult == 1
                    && (side == 1 ? a.beginTime <= from && from < a.endTime && a.endTime < to
                    : from < a.beginTime && a.beginTime < to && to <= a.endTime)) return a;
        }
        return null;
    }

    /** the day's state: rest, future, normal, abnormal, leave or trip (a day with nothing punched and some slot missing is absent) */
    public String dayStatus(Store.User user, LocalDate date) {
        if (!workday(user, date)) return "rest";
        if (date.isAfter(store.today())) return "future";
        List<Store.Slot> slots = slots(user, date);
        boolean leave = false, trip = false, abnormal = false, absent = true, waiting = false;
        for (Store.Slot s : slots) {
            String st = status(s);
            if (!MISSING.equals(st) && !WAITING.equals(st)) absent = false;
            abnormal |= abnormal(st);
            leave |= LEAVE.equals(st);
            trip |= TRIP.equals(st);
            waiting |= WAITING.equals(st);
        }
        if (trip) return TRIP;
        if (leave) return LEAVE;
        if (absent && abnormal) return "absent";
        if (abnormal) return "abnormal";
        return waiting ? WAITING : NORMAL;
    }
}
