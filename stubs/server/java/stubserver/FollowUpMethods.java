// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Following up the tasks I gave (WorkStatusActivity, WorkTabActivity's Pending and
 * Completed tabs, PendingWorkViewActivity, CompleteWorkViewActivity, MoreWorkAdapter,
 * HeadUpdateAdapter), my completed tasks (MyTaskHistoryActivity), the task search (SearchActivity)
 * and the staff task report; plus the chat service's user list, with which the task screens share a
 * task summary with a chat user (ContactShareAdapter; the message goes through ChatMethods'
 * insert_message).
 * <p>
 * Works on the table "tasks" as TaskMethods stores it: task_id, task_name, instruction, head_id,
 * staff_id_list, create_by (who gave it), cmp_date, date_time (dd-MM-yyyy HH:mm:ss), status
 * ("true" = not deleted), task_status ("true" = completed), file / cmp_file (stored file names,
 * comma-terminated), third_party, third_party_no, emp_remark, complete_by, complete_date, modify_by,
 * modify_date. Pokes go to table "pokes".
 */
public final class FollowUpMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private FollowUpMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        String w = StubServer.WEBSERVICE;
        s.register(w, "display_all_task_user", p -> countsPerHead(db, p.get("login_id"))); // token,login_id
        // token,user_id (the head),login_id (who gave the tasks)
        s.register(w, "display_panding_task", p -> tasks(db, given(p.get("login_id"), false).and(r -> has(r, "head_id", p.get("user_id")))));
        s.register(w, "display_complete_task", p -> tasks(db, given(p.get("login_id"), true).and(r -> has(r, "head_id", p.get("user_id")))));
        s.register(w, "display_all_panding_task_user", p -> groupedPerHead(db, p.get("login_id"), false)); // token,login_id
        s.register(w, "display_all_complete_task_user", p -> groupedPerHead(db, p.get("login_id"), true)); // token,login_id
        s.register(w, "create_pock", p -> poke(db, p)); // token,task_id,login_id,task_name
        s.register(w, "transfer_task", p -> change(db, p.get("task_id"), "head_id", p.get("head_id"), "modify_by", p.get("modify_by")));
        s.register(w, "rework", p -> change(db, p.get("task_id"), "task_status", "false", "complete_by", "", "complete_date", "")); // token,task_id
        s.register(w, "delete_task", p -> change(db, p.get("task_id"), "status", "false", "delete_date", now())); // token,task_id
        s.register(w, "staff_task_report", p -> report(db, p.get("user_id"))); // token,user_id
        s.register(w, "display_complete_my_task", p -> tasks(db, r -> live(r) && "true".equals(r.get("task_status")) && mine(r, p.get("user_id"))));
        s.register(w, "search_task", p -> search(db, p)); // token,user_id,dept_id,user_status,search
        String c = StubServer.CHAT;
        s.register(c, "display_all_register_user", p -> Json.ok(db.rows("users"))); // token
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean live(Map<String, String> r) {
        return "true".equals(r.get("status"));
    }

    private static boolean has(Map<String, String> r, String col, String value) {
        return value != null && value.equals(r.get(col));
    }

    /** Tasks given by loginId, completed or pending. */
    private static Predicate<Map<String, String>> given(String loginId, boolean completed) {
        return r -> live(r) && has(r, "create_by", loginId) && completed == "true".equals(r.get("task_status"));
    }

    /** The user answers for the task or is one of its staff. */
    private static boolean mine(Map<String, String> r, String userId) {
        return has(r, "head_id", userId) || TaskMethods.ids(r.get("staff_id_list")).contains(userId);
    }

    private static String tasks(Store db, Predicate<Map<String, String>> which) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : db.where("tasks", which)) {
            out.add(bean(db, r));
        }
        return out.isEmpty() ? Json.fail("No task available") : Json.ok(out);
    }

    /** UserTaskBean per head of the tasks loginId gave: pending and completed counts. */
    private static String countsPerHead(Store db, String loginId) {
        Map<String, Map<String, Object>> heads = new LinkedHashMap<>();
        for (Map<String, String> r : db.where("tasks", r -> live(r) && has(r, "create_by", loginId))) {
            Map<String, String> u = db.find("users", "user_id", r.get("head_id"));
            if (u == null) continue;
            Map<String, Object> h = heads.computeIfAbsent(u.get("user_id"), id -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", Integer.valueOf(id));
                m.put("full_name", u.get("full_name"));
                m.put("department", u.get("department"));
                m.put("profile_pic", picture(db, u));
                m.put("total_panding_task", 0);
                m.put("total_complete_task", 0);
                return m;
            });
            String key = "true".equals(r.get("task_status")) ? "total_complete_task" : "total_panding_task";
            h.put(key, (Integer) h.get(key) + 1);
        }
        return heads.isEmpty() ? Json.fail("No task available") : Json.ok(new ArrayList<>(heads.values()));
    }

    /** One TaskDetailBean per head of the tasks loginId gave (the head's details, count, last date). */
    private static String groupedPerHead(Store db, String loginId, boolean completed) {
        Map<String, Map<String, String>> heads = new LinkedHashMap<>();
        for (Map<String, String> r : db.where("tasks", given(loginId, completed))) {
            Map<String, String> u = db.find("users", "user_id", r.get("head_id"));
            if (u == null) continue;
            Map<String, String> h = heads.computeIfAbsent(u.get("user_id"), id -> {
                Map<String, String> m = new LinkedHashMap<>();
                for (String k : new String[] {"user_id", "full_name", "department", "ap_status", "mobile_no"}) {
                    m.put(k, u.getOrDefault(k, ""));
                }
                m.put("profile_pic", picture(db, u));
                m.put("head_no", u.getOrDefault("mobile_no", ""));
                m.put("total", "0");
                return m;
            });
            h.put("total", String.valueOf(Integer.parseInt(h.get("total")) + 1));
            h.put("date_time", r.get("date_time"));
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> h : heads.values()) {
            h.put(completed ? "total_complete_task" : "total_panding_task", h.remove("total"));
            out.add(h);
        }
        return out.isEmpty() ? Json.fail("No task available") : Json.ok(out);
    }

    /** The link of the user's stored picture; none (left out of the answer) when there is none. */
    private static String picture(Store db, Map<String, String> user) {
        String pic = user.getOrDefault("profile_pic", "");
        return pic.isEmpty() ? null : db.fileUrl(pic);
    }

    private static String poke(Store db, Map<String, String> p) {
        Map<String, String> task = db.find("tasks", "task_id", p.getOrDefault("task_id", ""));
        if (task == null || !live(task)) return Json.fail("No such task");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("poke_id", db.nextId("pokes", "poke_id"));
        row.put("task_id", task.get("task_id"));
        row.put("task_name", p.getOrDefault("task_name", ""));
        row.put("poke_by", p.getOrDefault("login_id", ""));
        row.put("poke_to", task.get("head_id"));
        row.put("date_time", now());
        db.insert("pokes", "poke_id", row);
        return Json.ok("Task poked");
    }

    /** Sets column/value pairs on one live task. */
    private static String change(Store db, String taskId, String... colValues) {
        Map<String, String> task = db.find("tasks", "task_id", taskId == null ? "" : taskId);
        if (task == null || !live(task)) return Json.fail("No such task");
        return TaskMethods.change(db, taskId, colValues);
    }

    /** A CSV file of the staff member's live tasks; answers its link. */
    private static String report(Store db, String userId) {
        List<Map<String, String>> rows = db.where("tasks", r -> live(r) && mine(r, userId));
        if (db.find("users", "user_id", userId == null ? "" : userId) == null || rows.isEmpty()) return Json.fail("No data available");
        StringBuilder csv = new StringBuilder("task_id,task_name,given_on,complete_by_date,status\n");
        for (Map<String, String> r : rows) {
            csv.append(String.join(",", r.get("task_id"), quote(r.get("task_name")), r.get("date_time"), r.get("cmp_date"),
                    "true".equals(r.get("task_status")) ? "completed" : "pending")).append('\n');
        }
        String name = "staff_task_report_" + userId + ".csv";
        db.saveFile(name, csv.toString().getBytes(StandardCharsets.UTF_8));
        return Json.ok(db.fileUrl(name));
    }

    private static String quote(String s) {
        return "\"" + (s == null ? "" : s.replace("\"", "\"\"")) + "\"";
    }

    /** Tasks whose name or instruction holds the text, among those the user may see. */
    private static String search(Store db, Map<String, String> p) {
        String text = p.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        String user = p.get("user_id");
        String type = p.getOrDefault("user_status", "");
        return tasks(db, r -> live(r) && !text.isEmpty()
                && (r.getOrDefault("task_name", "").toLowerCase(Locale.ROOT).contains(text)
                    || r.getOrDefault("instruction", "").toLowerCase(Locale.ROOT).contains(text))
                && ("a".equals(type) || "t".equals(type) || has(r, "create_by", user) || mine(r, user)
                    || ("h".equals(type) && inDept(db, r.get("head_id"), p.get("dept_id")))));
    }

    private static boolean inDept(Store db, String userId, String deptId) {
        Map<String, String> u = db.find("users", "user_id", userId == null ? "" : userId);
        return u != null && deptId != null && deptId.equals(u.get("dept_id"));
    }

    /** A task row as TaskDetailBean reads it: names of head, giver and staff, head's number, files. */
    private static Map<String, String> bean(Store db, Map<String, String> r) {
        Map<String, String> b = new LinkedHashMap<>(r);
        Map<String, String> head = db.find("users", "user_id", r.getOrDefault("head_id", ""));
        b.put("head_name", head == null ? "" : head.get("full_name"));
        b.put("head_no", head == null ? "-" : head.get("mobile_no"));
        Map<String, String> giver = db.find("users", "user_id", r.getOrDefault("create_by", ""));
        b.put("allocated_head_name", giver == null ? "" : giver.get("full_name"));
        List<String> names = new ArrayList<>();
        for (String id : TaskMethods.ids(r.get("staff_id_list"))) {
            Map<String, String> u = db.find("users", "user_id", id);
            if (u != null) names.add(u.get("full_name"));
        }
        b.put("staff_name", String.join(",", names));
        b.put("file", r.getOrDefault("file", ""));
        b.put("emp_file", r.getOrDefault("cmp_file", ""));
        b.put("file_name", r.getOrDefault("file", ""));
        b.put("file_path", links(db, r.get("file")));
        b.put("cmp_file_name", r.getOrDefault("cmp_file", ""));
        b.put("cmp_file_path", links(db, r.get("cmp_file")));
        return b;
    }

    /** The links of the stored files of a comma list, in its order. */
    private static String links(Store db, String names) {
        List<String> out = new ArrayList<>();
        for (String n : TaskMethods.ids(names)) out.add(db.fileUrl(n));
        return String.join(",", out);
    }
}
