// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Phonebook area: call tasks ("phonebook tasks", table "ph_tasks"), each a contact (name,
 * mobile_no, several numbers comma-joined) with a title, instruction and optional reminder
 * (remain, "yyyy-MM-dd HH:mm:ss") in a phonebook sub-folder (sf_id, "" for tasks added outside a
 * folder). Rows carry the keys TaskDetailBean reads: t_id and the same id as task_id (the sync
 * reads both), task_status "False" (pending) / "True" (completed), status, create_by. Callers
 * test Success ending in "1". The folder and sub-folder methods are the diary area's.
 */
public final class PhonebookMethods {
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private PhonebookMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        String w = StubServer.WEBSERVICE;
        s.register(w, "display_ph_task_by_sub_folder", p -> contacts(db, p.getOrDefault("sf_id", "")));   // token,sf_id
        s.register(w, "insert_ph_task", p -> insert(db, p));   // token,sf_id,title,name,mobile_no,ins,remain,create_by
        s.register(w, "update_ph_task", p -> update(db, p));   // token,t_id,title,name,mobile_no,ins,remain,modify_by
        s.register(w, "delete_ph_task_by_sf_and_name", p -> deleteByName(db, p)); // token,sf_id,name_list,delete_by
        s.register(w, "get_ph_task_by_sf_and_name_and_mobile", p -> contactTasks(db, p)); // token,sf_id,name,mobile_no
        s.register(w, "complete_outside_task", p -> complete(db, p.getOrDefault("task_id", ""))); // token,task_id
        s.register(w, "delete_ph_multipal_task", p -> deleteIds(db, p.getOrDefault("t_id_list", ""))); // token,t_id_list,delete_by
        s.register(w, "sys_phonebook_task", p -> Json.ok(db.where("ph_tasks", "create_by", p.getOrDefault("user_id", "")))); // token,user_id
    }

    private static boolean pending(Map<String, String> r) {
        return !"True".equalsIgnoreCase(r.get("task_status"));
    }

    /** One row per contact of the sub-folder: its latest pending task (else its first) and total_task = its pending tasks. */
    static String contacts(Store db, String sfId) {
        Map<String, Map<String, String>> byContact = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, String> r : db.where("ph_tasks", "sf_id", sfId)) {
            String key = r.get("name") + "\n" + r.get("mobile_no");
            if (!byContact.containsKey(key) || pending(r)) byContact.put(key, r);
            counts.merge(key, pending(r) ? 1 : 0, Integer::sum);
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : byContact.entrySet()) {
            e.getValue().put("total_task", String.valueOf(counts.get(e.getKey())));
            out.add(e.getValue());
        }
        return Json.ok(out);
    }

    /** The contact's pending tasks, in its sub-folder or (sf_id "") in any. */
    static String contactTasks(Store db, Map<String, String> p) {
        String sfId = p.getOrDefault("sf_id", "");
        return Json.ok(db.where("ph_tasks", r -> pending(r) && (sfId.isEmpty() || sfId.equals(r.get("sf_id")))
                && p.getOrDefault("name", "").equals(r.get("name")) && p.getOrDefault("mobile_no", "").equals(r.get("mobile_no"))));
    }

    private static Map<String, String> fields(Map<String, String> p) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String f : new String[] {"title", "name", "mobile_no", "ins", "remain"}) row.put(f, p.getOrDefault(f, ""));
        return row;
    }

    private static String missing(Map<String, String> row) {
        for (String f : new String[] {"name", "mobile_no", "title"}) {
            if (row.get(f).isEmpty()) return Json.fail("Missing " + f);
        }
        return null;
    }

    static String insert(Store db, Map<String, String> p) {
        Map<String, String> row = fields(p);
        String bad = missing(row);
        if (bad != null) return bad;
        String id = db.nextId("ph_tasks", "t_id");
        row.put("t_id", id);
        row.put("task_id", id);
        row.put("sf_id", p.getOrDefault("sf_id", ""));
        row.put("task_status", "False");
        row.put("status", "True");
        row.put("create_by", p.getOrDefault("create_by", ""));
        row.put("create_date", LocalDateTime.now().format(STORED));
        return Json.ok(List.of(db.insert("ph_tasks", "t_id", row)));
    }

    static String update(Store db, Map<String, String> p) {
        Map<String, String> row = fields(p);
        String bad = missing(row);
        if (bad != null) return bad;
        String id = p.getOrDefault("t_id", "");
        row.put("modify_by", p.getOrDefault("modify_by", ""));
        row.put("modify_date", LocalDateTime.now().format(STORED));
        if (db.update("ph_tasks", "t_id", id, row) == 0) return Json.fail("No such task " + id);
        return Json.ok(List.of(db.find("ph_tasks", "t_id", id)));
    }

    static String complete(Store db, String id) {
        if (db.update("ph_tasks", "t_id", id, Map.of("task_status", "True", "modify_date", LocalDateTime.now().format(STORED))) == 0) {
            return Json.fail("No such task " + id);
        }
        return Json.ok(List.of(db.find("ph_tasks", "t_id", id)));
    }

    /** t_id_list "12,15," */
    static String deleteIds(Store db, String ids) {
        int n = 0;
        for (String id : TaskMethods.ids(ids)) n += db.delete("ph_tasks", "t_id", id);
        return n == 0 ? Json.fail("No such task " + ids) : Json.ok("Deleted " + n);
    }

    /** Every task of the named contacts (name_list "A,B,") in the sub-folder. */
    static String deleteByName(Store db, Map<String, String> p) {
        String sfId = p.getOrDefault("sf_id", "");
        List<String> names = Arrays.asList(p.getOrDefault("name_list", "").split(","));
        int n = 0;
        for (Map<String, String> r : db.where("ph_tasks", r -> sfId.equals(r.get("sf_id")) && names.contains(r.get("name")))) {
            n += db.delete("ph_tasks", "t_id", r.get("t_id"));
        }
        return n == 0 ? Json.fail("No such contact " + p.get("name_list")) : Json.ok("Deleted " + n);
    }
}
