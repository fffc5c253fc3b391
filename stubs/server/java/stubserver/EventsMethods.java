// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Events area: meetings (table "meetings") and functions / samelan (table "samelans"), rows under
 * the keys UserDetailBeanMeet reads. Meeting members are kept as comma-joined user ids
 * (metting_user) and names (metting_user_name); status "true" = shown to the members, "false" =
 * hidden by its creator. The app sends date and time as "MM-dd-yyyy hh:mm a" and reads
 * date_time back as "yyyy-MM-ddTHH:mm:ss", as a .NET DateTime column gives it. Callers test
 * Success equals "1"; delete_samelan is sent to webservice.asmx (Webservice.URL), so it is
 * served there. Also select_all_user_with_department (the meeting member picker): departments
 * with their users in dept_user.
 */
public final class EventsMethods {
    private static final DateTimeFormatter APP_IN = DateTimeFormatter.ofPattern("MM-dd-yyyy hh:mm a", Locale.US);
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<String> SAMELAN_FIELDS = Arrays.asList("program_name", "place", "place_inc_name",
            "place_inc_no", "strenth", "met_ich_name", "met_inc_no", "sound", "light", "caterine", "menu", "project",
            "mandap", "sound_bill", "light_bill", "caterine_bill", "user_id", "sound_no", "light_no", "caterine_no",
            "menu_no", "project_no");

    private EventsMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        s.register(StubServer.SAMELAN, "display_all_meeting", p -> meetings(db, p));      // token,user_id
        s.register(StubServer.SAMELAN, "insert_meeting", p -> saveMeeting(db, p, null));   // token,title,agenda,place,datetime,met_user_list,user_id
        s.register(StubServer.SAMELAN, "update_meeting", p -> saveMeeting(db, p, p.getOrDefault("met_id", "")));
        s.register(StubServer.SAMELAN, "change_meeting_status", p -> flipStatus(db, p));   // token,meeting_id
        s.register(StubServer.SAMELAN, "display_all_samelan", p -> Json.ok(db.rows("samelans")));
        s.register(StubServer.SAMELAN, "insert_samelan", p -> saveSamelan(db, p, null));
        s.register(StubServer.SAMELAN, "update_samelan", p -> saveSamelan(db, p, p.getOrDefault("samelan_id", "")));
        s.register(StubServer.WEBSERVICE, "delete_samelan", p -> deleteSamelan(db, p));    // token,samelan_id
        s.register(StubServer.WEBSERVICE, "select_all_user_with_department", p -> departmentsWithUsers(db));
    }

    /** "MM-dd-yyyy hh:mm a" as the app sends it -> "yyyy-MM-ddTHH:mm:ss", or null if it is not a date. */
    static String storedDate(String app) {
        try {
            return LocalDateTime.parse(app == null ? "" : app.trim(), APP_IN).format(STORED);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Meetings the user made or is a member of; hidden ones only for their creator. */
    static String meetings(Store db, Map<String, String> p) {
        String user = p.getOrDefault("user_id", "");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : db.rows("meetings")) {
            boolean mine = user.equals(m.get("user_id"));
            boolean member = Arrays.asList(m.getOrDefault("metting_user", "").split(",")).contains(user);
            if (mine || (member && "true".equals(m.get("status")))) {
                m.put("my_meeting", mine ? "True" : "False");
                out.add(m);
            }
        }
        return Json.ok(out);
    }

    /** insert (id null) or update (id = met_id) a meeting. */
    static String saveMeeting(Store db, Map<String, String> p, String id) {
        String when = storedDate(p.get("datetime"));
        if (when == null) return Json.fail("Invalid date and time: " + p.get("datetime"));
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String uid : p.getOrDefault("met_user_list", "").split(",")) {
            Map<String, String> u = db.find("users", "user_id", uid.trim());
            if (u != null) {
                ids.add(uid.trim());
                names.add(u.get("full_name"));
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("title", p.getOrDefault("title", ""));
        row.put("agenda", p.getOrDefault("agenda", ""));
        row.put("place", p.getOrDefault("place", ""));
        row.put("date_time", when);
        row.put("metting_user", String.join(",", ids));
        row.put("metting_user_name", String.join(",", names));
        if (id == null) row.put("user_id", p.getOrDefault("user_id", ""));
        return save(db, "meetings", "meeting_id", id, row);
    }

    static String flipStatus(Store db, Map<String, String> p) {
        String id = p.getOrDefault("meeting_id", "");
        Map<String, String> m = db.find("meetings", "meeting_id", id);
        if (m == null) return Json.fail("No such meeting " + id);
        db.update("meetings", "meeting_id", id, Map.of("status", "true".equals(m.get("status")) ? "false" : "true"));
        return Json.ok(List.of(db.find("meetings", "meeting_id", id)));
    }

    /** insert (id null) or update (id = samelan_id) a function with its parties. */
    static String saveSamelan(Store db, Map<String, String> p, String id) {
        String when = storedDate(p.get("date_time"));
        if (when == null) return Json.fail("Invalid date and time: " + p.get("date_time"));
        Map<String, String> row = new LinkedHashMap<>();
        for (String f : SAMELAN_FIELDS) row.put(f, p.getOrDefault(f, ""));
        row.put("date_time", when);
        return save(db, "samelans", "samelan_id", id, row);
    }

    /** Inserts row as a new, shown one (id null) or puts it into the row with that id; answers the stored row. */
    static String save(Store db, String table, String idColumn, String id, Map<String, String> row) {
        if (id == null) {
            row.put("status", "true");
            return Json.ok(List.of(db.insert(table, idColumn, row)));
        }
        if (db.update(table, idColumn, id, row) == 0) return Json.fail("No such row " + id + " in " + table);
        return Json.ok(List.of(db.find(table, idColumn, id)));
    }

    static String deleteSamelan(Store db, Map<String, String> p) {
        String id = p.getOrDefault("samelan_id", "");
        if (db.delete("samelans", "samelan_id", id) == 0) return Json.fail("No such function " + id);
        return Json.ok("deleted");
    }

    /** Every department with its active users in dept_user (DepartmentBean rows). */
    static String departmentsWithUsers(Store db) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> d : db.rows("departments")) {
            List<Map<String, String>> users = new ArrayList<>();
            for (Map<String, String> u : db.where("users", "dept_id", d.get("dept_id"))) {
                if ("false".equalsIgnoreCase(u.get("status"))) continue;
                Map<String, String> user = new LinkedHashMap<>();
                for (String k : new String[] {"user_id", "full_name", "user_type", "dept_id"}) user.put(k, u.get(k));
                users.add(user);
            }
            Map<String, Object> dept = new LinkedHashMap<>();
            dept.put("dep_id", d.get("dept_id"));
            dept.put("dept_name", d.get("dept_name"));
            dept.put("dept_user", users);
            out.add(dept);
        }
        return Json.ok(out);
    }
}
