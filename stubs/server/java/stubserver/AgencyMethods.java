// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Agency area (AGENCY_URL = webservice.asmx). Table "agencies" holds AgencyBean rows (ag_id, name,
 * create_by = the creator's user_id); table "agency_contacts" holds AgencyCategoryBean rows
 * (contact_id, ag_id, name, no, user_id = who added it). The lists answer
 * {"Success":"1","result":[rows]} (the screens test Success equals "1"); the changes answer
 * Success "1" or Json.fail (tested with endsWith("1")). Agency rows are answered with create_by as
 * the creator's full name, which AgencyAdapter shows after "Create By".
 */
public final class AgencyMethods {
    private AgencyMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        String w = StubServer.WEBSERVICE;
        s.register(w, "display_all_agency", p -> agencies(db, db.rows("agencies"))); // token
        s.register(w, "display_own_agency", p -> agencies(db, db.where("agencies", "create_by", p.get("user_id")))); // token,user_id
        s.register(w, "insert_agency", p -> insertAgency(db, p)); // token,name,create_by
        s.register(w, "display_all_agency_contact", p -> Json.ok(db.where("agency_contacts", "ag_id", p.get("ag_id")))); // token,ag_id
        s.register(w, "display_own_agency_contact", p -> Json.ok(db.where("agency_contacts", // token,ag_id,user_id
                r -> p.get("ag_id").equals(r.get("ag_id")) && p.get("user_id").equals(r.get("user_id")))));
        s.register(w, "insert_agency_contact", p -> insertContact(db, p)); // token,ag_id,name,no,user_id
        s.register(w, "update_agency_contact", p -> updateContact(db, p)); // token,name,ag_id,contact_id,no,user_id
        s.register(w, "delete_agency_contact", p -> // token,contact_id,user_id
                db.delete("agency_contacts", "contact_id", p.get("contact_id")) > 0 ? Json.ok("Deleted") : Json.fail("No such contact"));
    }

    static String agencies(Store db, List<Map<String, String>> rows) {
        for (Map<String, String> r : rows) {
            Map<String, String> user = db.find("users", "user_id", r.get("create_by"));
            if (user != null) r.put("create_by", user.get("full_name"));
        }
        return Json.ok(rows);
    }

    static String insertAgency(Store db, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) return Json.fail("Enter the agency name");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("create_by", p.getOrDefault("create_by", ""));
        return Json.ok(List.of(db.insert("agencies", "ag_id", row)));
    }

    static String insertContact(Store db, Map<String, String> p) {
        String error = checkContact(db, p);
        if (error != null) return Json.fail(error);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ag_id", p.get("ag_id"));
        row.put("name", p.get("name").trim());
        row.put("no", p.get("no").trim());
        row.put("user_id", p.getOrDefault("user_id", ""));
        return Json.ok(List.of(db.insert("agency_contacts", "contact_id", row)));
    }

    static String updateContact(Store db, Map<String, String> p) {
        String error = checkContact(db, p);
        if (error != null) return Json.fail(error);
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put("ag_id", p.get("ag_id"));
        changes.put("name", p.get("name").trim());
        changes.put("no", p.get("no").trim());
        int n = db.update("agency_contacts", "contact_id", p.getOrDefault("contact_id", ""), changes);
        return n > 0 ? Json.ok("Updated") : Json.fail("No such contact");
    }

    /** Why a contact's values are refused, or null. */
    private static String checkContact(Store db, Map<String, String> p) {
        if (db.find("agencies", "ag_id", p.getOrDefault("ag_id", "")) == null) return "No such agency";
        if (p.getOrDefault("name", "").trim().isEmpty()) return "Enter the name";
        if (p.getOrDefault("no", "").trim().isEmpty()) return "Enter the number";
        return null;
    }
}
