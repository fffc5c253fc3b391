// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices and birthdays area. Table "notices" holds NoticeBean rows (notice_id, title, desc,
 * dept_id as "3,7", dept_name as "A,B", name of the author, status "true"/"false", create_by,
 * create_date, modify_by, modify_date, delete_by, delete_date). Department names come from table
 * "departments" (dep_id, dep_name); birthdays are worked out from the "dob" (yyyy-MM-dd) of the
 * "users" rows.
 */
public final class NoticesMethods {
    /** Birthdays up to this many days back count as recent, up to this many ahead as upcoming. */
    static final int RECENT_DAYS = 7;
    static final int UPCOMING_DAYS = 30;

    private NoticesMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        s.register(StubServer.WEBSERVICE, "sys_notice_table", p -> myNotices(db, p));  // token,user_id
        s.register(StubServer.WEBSERVICE, "insert_notice", p -> insertNotice(db, p));  // token,title,desc,dept_id_list,create_by
        s.register(StubServer.WEBSERVICE, "update_notice", p -> updateNotice(db, p));  // token,notice_id,title,desc,dept_id_list,modify_by
        s.register(StubServer.WEBSERVICE, "delete_notice", p -> deleteNotice(db, p));  // token,notice_id,delete_by
        s.register(StubServer.WEBSERVICE, "display_birtday", p -> birthdays(db, LocalDate.now())); // token
    }

    /** Live notices sent to the user's department, and the ones the user wrote. */
    static String myNotices(Store db, Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        Map<String, String> user = db.find("users", "user_id", userId);
        if (user == null) return Json.fail("No such user");
        String dept = user.getOrDefault("dept_id", "");
        List<Map<String, String>> rows = db.where("notices", r -> "true".equals(r.get("status"))
                && (userId.equals(r.get("create_by")) || TaskMethods.ids(r.get("dept_id")).contains(dept)));
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("notice_id")), Long.parseLong(a.get("notice_id"))));
        return Json.ok(rows);
    }

    static String insertNotice(Store db, Map<String, String> p) {
        String title = p.getOrDefault("title", "").trim();
        if (title.isEmpty()) return Json.fail("Title is required");
        String by = p.getOrDefault("create_by", "");
        Map<String, String> author = db.find("users", "user_id", by);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("notice_id", "");
        row.put("title", title);
        row.put("desc", p.getOrDefault("desc", ""));
        putDepartments(db, row, p.getOrDefault("dept_id_list", ""));
        row.put("name", author == null ? "" : author.getOrDefault("full_name", ""));
        row.put("status", "true");
        row.put("create_by", by);
        row.put("create_date", now());
        row.put("modify_by", "");
        row.put("modify_date", "");
        row.put("delete_by", "");
        row.put("delete_date", "");
        return Json.ok(List.of(db.insert("notices", "notice_id", row)));
    }

    static String updateNotice(Store db, Map<String, String> p) {
        String id = p.getOrDefault("notice_id", "");
        String title = p.getOrDefault("title", "").trim();
        if (title.isEmpty()) return Json.fail("Title is required");
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put("title", title);
        changes.put("desc", p.getOrDefault("desc", ""));
        putDepartments(db, changes, p.getOrDefault("dept_id_list", ""));
        changes.put("modify_by", p.getOrDefault("modify_by", ""));
        changes.put("modify_date", now());
        if (db.update("notices", "notice_id", id, changes) == 0) return Json.fail("No such notice");
        return Json.ok(List.of(db.find("notices", "notice_id", id)));
    }

    /** Marks the notice deleted (status "false"), as the app's own notice table does. */
    static String deleteNotice(Store db, Map<String, String> p) {
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put("status", "false");
        changes.put("delete_by", p.getOrDefault("delete_by", ""));
        changes.put("delete_date", now());
        if (db.update("notices", "notice_id", p.getOrDefault("notice_id", ""), changes) == 0) {
            return Json.fail("No such notice");
        }
        return Json.ok(List.of());
    }

    /**
     * {"Success":"1","result":[today],"result1":[recent],"result2":[upcoming]}, each row with
     * name, date ("15 Jan"), mobile_no and profile_pic (left out when none); recent and upcoming
     * nearest first.
     */
    static String birthdays(Store db, LocalDate today) {
        List<Map<String, String>> todays = new ArrayList<>();
        List<Map<String, String>> recent = new ArrayList<>();
        List<Map<String, String>> upcoming = new ArrayList<>();
        List<Long> recentDays = new ArrayList<>();
        List<Long> upcomingDays = new ArrayList<>();
        for (Map<String, String> u : db.where("users", r -> !"false".equalsIgnoreCase(r.get("status")))) {
            MonthDay birthday;
            try {
                birthday = MonthDay.from(LocalDate.parse(u.getOrDefault("dob", "")));
            } catch (DateTimeParseException e) {
                continue;
            }
            LocalDate next = birthday.atYear(today.getYear());
            if (next.isBefore(today)) next = birthday.atYear(today.getYear() + 1);
            LocalDate last = birthday.atYear(today.getYear());
            if (last.isAfter(today)) last = birthday.atYear(today.getYear() - 1);
            long ahead = today.until(next, ChronoUnit.DAYS);
            long back = last.until(today, ChronoUnit.DAYS);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("name", u.getOrDefault("full_name", ""));
            row.put("date", next.format(DateTimeFormatter.ofPattern("dd MMM")));
            row.put("mobile_no", u.getOrDefault("mobile_no", ""));
            String pic = u.getOrDefault("profile_pic", "");
            if (!pic.isEmpty()) row.put("profile_pic", pic); // the app's image loader refuses ""
            if (ahead == 0) {
                todays.add(row);
            } else if (back <= RECENT_DAYS) {
                row.put("date", last.format(DateTimeFormatter.ofPattern("dd MMM")));
                insertSorted(recent, recentDays, row, back);
            } else if (ahead <= UPCOMING_DAYS) {
                insertSorted(upcoming, upcomingDays, row, ahead);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Success", "1");
        answer.put("result", todays);
        answer.put("result1", recent);
        answer.put("result2", upcoming);
        return Json.toJson(answer);
    }

    private static void insertSorted(List<Map<String, String>> rows, List<Long> keys, Map<String, String> row, long key) {
        int i = 0;
        while (i < keys.size() && keys.get(i) <= key) i++;
        rows.add(i, row);
        keys.add(i, key);
    }

    /** dept_id_list as the app sends it ("4,2,") becomes dept_id "4,2" and dept_name "B,A". */
    private static void putDepartments(Store db, Map<String, String> row, String idList) {
        List<String> ids = TaskMethods.ids(idList);
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            Map<String, String> d = db.find("departments", "dep_id", id);
            names.add(d == null ? id : d.getOrDefault("dep_name", id));
        }
        row.put("dept_id", String.join(",", ids));
        row.put("dept_name", String.join(",", names));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
