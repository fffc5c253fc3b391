// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff area: staff list, approval, delete, edit, last location, departments and user rights.
 * Table "users" (see LoginMethods) holds the staff; table "departments" holds DepartmentBean rows
 * (dep_id = dept_id, dep_name = dept_name). Staff rows are answered as UserdetailBean reads them in
 * the staff screens: reg_id, reg_first_name, reg_middle_name, reg_last_name, reg_contact,
 * reg_email, reg_subtype (the user type) and the department name under department, dep_name and
 * demp_name, taken from the departments table by dept_id.
 */
public final class StaffMethods {
    private StaffMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        String w = StubServer.WEBSERVICE;
        s.register(w, "display_all_user ", p -> Json.ok(staff(db, db.rows("users")))); // token
        s.register(w, "select_user", p -> selectUser(db, p)); // token,user_id
        s.register(w, "approve_or_unapprove_user", p -> approve(db, p)); // token,user_id
        s.register(w, "delete_user", p -> deleteUser(db, p)); // token,user_id,delete_by
        s.register(w, "update_user", p -> updateUser(db, p)); // token,user_id,f_name,m_name,l_name,designation,mobile_no,email,dept_id,login_id
        s.register(w, "select_lat_lan", p -> latLan(db, p)); // token,user_id
        s.register(w, "add_user_rights", p -> rights(db, p)); // token,user_id,user_type
        s.register(w, "display_all_department", p -> Json.ok(db.rows("departments"))); // token
        s.register(w, "insert_department", p -> insertDepartment(db, p)); // token,dept_name
        s.register(w, "update_department", p -> updateDepartment(db, p)); // token,dept_name,dept_id
        s.register(w, "delete_department", p -> deleteDepartment(db, p)); // token,dept_id
    }

    /** users rows with the reg_* and department keys the staff screens read. */
    static List<Map<String, String>> staff(Store db, List<Map<String, String>> users) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : users) {
            Map<String, String> r = new LinkedHashMap<>(u);
            r.remove("password");
            r.put("reg_id", u.get("user_id"));
            r.put("reg_first_name", u.get("first_name"));
            r.put("reg_middle_name", u.get("middle_name"));
            r.put("reg_last_name", u.get("last_name"));
            r.put("reg_contact", u.get("mobile_no"));
            r.put("reg_email", u.get("email"));
            r.put("reg_subtype", u.get("user_type"));
            Map<String, String> dept = db.find("departments", "dep_id", u.get("dept_id"));
            if (dept != null) {
                r.put("department", dept.get("dep_name"));
                r.put("dep_name", dept.get("dep_name"));
                r.put("demp_name", dept.get("dep_name"));
            }
            out.add(r);
        }
        return out;
    }

    private static Map<String, String> user(Store db, Map<String, String> p) {
        return db.find("users", "user_id", p.getOrDefault("user_id", ""));
    }

    static String selectUser(Store db, Map<String, String> p) {
        Map<String, String> u = user(db, p);
        return u == null ? Json.fail("No such user") : Json.ok(staff(db, List.of(u)));
    }

    /** Flips the stored approval: "true" becomes "false", anything else "true". */
    static String approve(Store db, Map<String, String> p) {
        Map<String, String> u = user(db, p);
        if (u == null) return Json.fail("No such user");
        String state = "true".equalsIgnoreCase(u.get("ap_status")) ? "false" : "true";
        db.update("users", "user_id", u.get("user_id"), Map.of("ap_status", state));
        return Json.ok(List.of(Map.of("user_id", u.get("user_id"), "ap_status", state)));
    }

    static String deleteUser(Store db, Map<String, String> p) {
        Map<String, String> u = user(db, p);
        if (u == null) return Json.fail("No such user");
        db.delete("users", "user_id", u.get("user_id"));
        return Json.ok(List.of(Map.of("user_id", u.get("user_id"), "delete_by", p.getOrDefault("delete_by", ""))));
    }

    static String updateUser(Store db, Map<String, String> p) {
        Map<String, String> u = user(db, p);
        if (u == null) return Json.fail("No such user");
        if (db.find("departments", "dep_id", p.getOrDefault("dept_id", "")) == null) return Json.fail("No such department");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("first_name", p.getOrDefault("f_name", ""));
        c.put("middle_name", p.getOrDefault("m_name", ""));
        c.put("last_name", p.getOrDefault("l_name", ""));
        c.put("full_name", (c.get("first_name") + " " + c.get("last_name")).trim());
        c.put("name", c.get("full_name"));
        c.put("designation", p.getOrDefault("designation", ""));
        c.put("mobile_no", p.getOrDefault("mobile_no", ""));
        c.put("email", p.getOrDefault("email", ""));
        c.put("dept_id", p.get("dept_id"));
        c.put("modify_by", p.getOrDefault("login_id", ""));
        db.update("users", "user_id", u.get("user_id"), c);
        return Json.ok(staff(db, List.of(db.find("users", "user_id", u.get("user_id")))));
    }

    static String latLan(Store db, Map<String, String> p) {
        Map<String, String> u = user(db, p);
        return u == null ? Json.fail("No such user") : Json.ok(List.of(Map.of("lat_lan", u.getOrDefault("lat_lan", ""))));
    }

    static String rights(Store db, Map<String, String> p) {
        Map<String, String> u = user(db, p);
        String type = p.getOrDefault("user_type", "");
        if (u == null || !List.of("a", "t", "sa", "h", "u").contains(type)) return Json.fail("No such user or right");
        db.update("users", "user_id", u.get("user_id"), Map.of("user_type", type));
        return Json.ok(List.of(Map.of("user_id", u.get("user_id"), "user_type", type)));
    }

    private static boolean nameTaken(Store db, String name, String exceptId) {
        return db.find("departments", r -> name.equalsIgnoreCase(r.get("dep_name")) && !r.get("dep_id").equals(exceptId)) != null;
    }

    private static Map<String, String> names(String name) {
        return Map.of("dep_name", name, "dept_name", name, "demp_name", name);
    }

    static String insertDepartment(Store db, Map<String, String> p) {
        String name = p.getOrDefault("dept_name", "").trim();
        if (name.isEmpty() || nameTaken(db, name, "")) return Json.fail("Department name empty or taken");
        Map<String, String> row = new LinkedHashMap<>(names(name));
        String id = db.nextId("departments", "dep_id");
        row.put("dep_id", id);
        row.put("dept_id", id);
        row.put("status", "true");
        return Json.ok(List.of(db.insert("departments", "dep_id", row)));
    }

    static String updateDepartment(Store db, Map<String, String> p) {
        String name = p.getOrDefault("dept_name", "").trim();
        String id = p.getOrDefault("dept_id", "");
        if (name.isEmpty() || nameTaken(db, name, id)) return Json.fail("Department name empty or taken");
        return db.update("departments", "dep_id", id, names(name)) == 0 ? Json.fail("No such department")
                : Json.ok(db.where("departments", "dep_id", id));
    }

    static String deleteDepartment(Store db, Map<String, String> p) {
        String id = p.getOrDefault("dept_id", "");
        return db.delete("departments", "dep_id", id) == 0 ? Json.fail("No such department")
                : Json.ok(List.of(Map.of("dept_id", id)));
    }
}
