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
 * Tasks: giving a task (AddTaskActivity / AllStaffAdapter), editing it and its
 * attachments (AddTaskActivity, FileUploadedAdapter) and working on my own tasks (MyTaskActivity,
 * StaffTaskAdapter).
 * <p>
 * Table "tasks", one row per task: task_id, task_name, instruction, head_id (who answers for it),
 * staff_id_list (comma list of the staff it is for), create_by, cmp_date (MM-dd-yyyy), date_time
 * (dd-MM-yyyy HH:mm:ss), status ("true" = not deleted), task_status ("true" = completed),
 * file (stored attachment names "TASKID_name", comma-terminated), cmp_file (files sent on
 * completion, same form), third_party, third_party_no, emp_remark, complete_by, complete_date,
 * modify_by, modify_date. Stored files are served at store.fileUrl(name).
 * <p>
 * {@link #bean} turns a row into what TaskDetailBean readers expect: names of head, creator
 * (allocated_head_name) and staff, file_name / cmp_file_name = stored names and file_path /
 * cmp_file_path = their URLs (comma lists), server_path = the files address.
 */
public final class TaskMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private TaskMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        String w = StubServer.WEBSERVICE;
        String files = s.baseUrl() + "/files/";
        // token,task_name,head_id,instruction,staff_id_list,file64,file_name,file_type,user_id,cmp_date
        s.register(w, "assign_task", p -> assign(db, files, p));
        s.register(w, "display_my_task", p -> myTasks(db, files, p)); // token,user_id
        s.register(w, "select_task", p -> one(db, files, p.get("task_id"))); // token,task_id
        // token,task_id,task_name,instruction,cmp_date,file64,file_name,file_type,user_id
        s.register(w, "update_task", p -> update(db, files, p));
        s.register(w, "delete_file", p -> deleteFile(db, p)); // token,task_id,file_name
        s.register(w, "complete_task", p -> complete(db, p)); // token,user_id,task_id,file64,file_name,file_type
        s.register(w, "add_remark", p -> change(db, p.get("task_id"), "emp_remark", p.get("reamrk"))); // token,task_id,reamrk
        s.register(w, "add_third_party", p -> change(db, p.get("task_id"), // token,task_id,user_id,third_pary,third_pary_no
                "third_party", p.get("third_pary"), "third_party_no", p.get("third_pary_no"), "modify_by", p.get("user_id")));
    }

    static String assign(Store db, String files, Map<String, String> p) {
        String name = p.getOrDefault("task_name", "").trim();
        String head = p.getOrDefault("head_id", "");
        if (name.isEmpty()) return Json.fail("Task name is required");
        if (db.find("users", "user_id", head) == null) return Json.fail("No such head");
        String id = db.nextId("tasks", "task_id");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("task_id", id);
        row.put("task_name", name);
        row.put("instruction", p.getOrDefault("instruction", ""));
        row.put("head_id", head);
        row.put("staff_id_list", p.getOrDefault("staff_id_list", ""));
        row.put("create_by", p.getOrDefault("user_id", ""));
        row.put("cmp_date", p.getOrDefault("cmp_date", ""));
        row.put("date_time", LocalDateTime.now().format(TIME));
        row.put("status", "true");
        row.put("task_status", "false");
        row.put("file", saveFiles(db, id, p));
        row.put("cmp_file", "");
        db.insert("tasks", "task_id", row);
        return one(db, files, id);
    }

    /** Pending tasks I answer for (status "h") or am one of the staff of (status "s"). */
    static String myTasks(Store db, String files, Map<String, String> p) {
        String user = p.getOrDefault("user_id", "");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : db.where("tasks", r -> "true".equals(r.get("status")) && !"true".equals(r.get("task_status")))) {
            boolean head = user.equals(r.get("head_id"));
            if (head || ids(r.get("staff_id_list")).contains(user)) {
                Map<String, String> b = bean(db, files, r);
                b.put("status", head ? "h" : "s");
                out.add(b);
            }
        }
        return Json.ok(out);
    }

    static String one(Store db, String files, String taskId) {
        Map<String, String> r = db.find("tasks", "task_id", taskId);
        if (r == null || !"true".equals(r.get("status"))) return Json.fail("No such task");
        return Json.ok(List.of(bean(db, files, r)));
    }

    static String update(Store db, String files, Map<String, String> p) {
        String id = p.getOrDefault("task_id", "");
        Map<String, String> r = db.find("tasks", "task_id", id);
        if (r == null) return Json.fail("No such task");
        if (p.getOrDefault("task_name", "").trim().isEmpty()) return Json.fail("Task name is required");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("task_name", p.get("task_name").trim());
        c.put("instruction", p.getOrDefault("instruction", ""));
        c.put("cmp_date", p.getOrDefault("cmp_date", ""));
        c.put("file", r.get("file") + saveFiles(db, id, p));
        c.put("modify_by", p.getOrDefault("user_id", ""));
        c.put("modify_date", LocalDateTime.now().format(TIME));
        db.update("tasks", "task_id", id, c);
        return one(db, files, id);
    }

    static String deleteFile(Store db, Map<String, String> p) {
        String id = p.getOrDefault("task_id", "");
        String name = p.getOrDefault("file_name", "");
        Map<String, String> r = db.find("tasks", "task_id", id);
        if (r == null || name.isEmpty() || !ids(r.get("file")).contains(name)) return Json.fail("No such file");
        db.update("tasks", "task_id", id, Map.of("file", r.get("file").replace(name + ",", "")));
        return Json.ok("File removed");
    }

    static String complete(Store db, Map<String, String> p) {
        String id = p.getOrDefault("task_id", "");
        Map<String, String> r = db.find("tasks", "task_id", id);
        if (r == null || !"true".equals(r.get("status"))) return Json.fail("No such task");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("task_status", "true");
        c.put("complete_by", p.getOrDefault("user_id", ""));
        c.put("complete_date", LocalDateTime.now().format(TIME));
        c.put("cmp_file", r.getOrDefault("cmp_file", "") + saveFiles(db, id, p));
        db.update("tasks", "task_id", id, c);
        return Json.ok("Task completed");
    }

    /** Sets column/value pairs on one task. */
    static String change(Store db, String taskId, String... colValues) {
        Map<String, String> c = new LinkedHashMap<>();
        for (int i = 0; i + 1 < colValues.length; i += 2) c.put(colValues[i], colValues[i + 1] == null ? "" : colValues[i + 1]);
        c.put("modify_date", LocalDateTime.now().format(TIME));
        return db.update("tasks", "task_id", taskId, c) > 0 ? Json.ok("Task updated") : Json.fail("No such task");
    }

    /**
     * Saves the uploaded files: file64 and file_name are parallel comma lists (the app prepends
     * each file, so both end in a comma). Each is kept as "TASKID_name"; returns those names,
     * comma-terminated.
     */
    static String saveFiles(Store db, String taskId, Map<String, String> p) {
        String[] data = p.getOrDefault("file64", "").split(",");
        String[] names = p.getOrDefault("file_name", "").split(",");
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < names.length && i < data.length; i++) {
            if (names[i].trim().isEmpty() || data[i].trim().isEmpty()) continue;
            String stored = taskId + "_" + Store.safeName(names[i].trim());
            db.saveBase64(stored, data[i].trim());
            kept.append(stored).append(',');
        }
        return kept.toString();
    }

    /** A task row as the app's TaskDetailBean reads it. */
    static Map<String, String> bean(Store db, String files, Map<String, String> r) {
        Map<String, String> b = new LinkedHashMap<>(r);
        b.put("head_name", fullName(db, r.get("head_id")));
        b.put("allocated_head_name", fullName(db, r.get("create_by")));
        List<String> names = new ArrayList<>();
        for (String id : ids(r.get("staff_id_list"))) names.add(fullName(db, id));
        b.put("staff_name", String.join(",", names));
        b.put("file_name", r.getOrDefault("file", ""));
        b.put("file_path", urls(files, r.get("file")));
        b.put("cmp_file_name", r.getOrDefault("cmp_file", ""));
        b.put("cmp_file_path", urls(files, r.get("cmp_file")));
        b.put("server_path", files);
        return b;
    }

    private static String urls(String files, String names) {
        List<String> out = new ArrayList<>();
        for (String n : ids(names)) out.add(files + n);
        return String.join(",", out);
    }

    private static String fullName(Store db, String userId) {
        Map<String, String> u = db.find("users", "user_id", userId);
        return u == null ? "" : u.getOrDefault("full_name", "");
    }

    /** The non-empty entries of a comma list. */
    static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : Arrays.asList(list.split(","))) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
