// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My Diary and Phonebook folders (webservice.asmx). Tables "diary_folders" / "ph_folders" hold
 * FolderBean rows (f_id, folder, user_id = owner); "diary_sub_folders" / "ph_sub_folders" hold
 * (sf_id, f_id, sub_folder, create_by); "diary_tasks" holds DiaryTaskBean rows (t_id, sf_id,
 * task_date, title, ins, remain, create_by). task_date comes as MM-dd-yyyy and is kept as the
 * .NET datetime text yyyy-MM-ddT00:00:00 that AddDiaryActivity.setData reads back; remain is kept
 * as sent (yyyy-MM-dd HH:mm:ss). Lists answer {"Success":"1","result":[rows]}; changes answer
 * Success "1" or Json.fail. Deleting a folder also deletes its sub-folders, and deleting a diary
 * sub-folder its tasks. The phonebook tasks inside phonebook sub-folders are not here.
 */
public final class DiaryMethods {
    private DiaryMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        folders(s, db, "dairy", "diary");
        folders(s, db, "ph", "ph");
        String w = StubServer.WEBSERVICE;
        s.register(w, "display_dairy_task_by_sub_folder", p -> Json.ok(db.where("diary_tasks", "sf_id", p.get("sf_id")))); // token,sf_id
        s.register(w, "select_dairy_task", p -> { // token,t_id
            List<Map<String, String>> rows = db.where("diary_tasks", "t_id", p.get("t_id"));
            return rows.isEmpty() ? Json.fail("No such task") : Json.ok(rows);
        });
        s.register(w, "insert_dairy_task", p -> { // token,sf_id,task_date,title,ins,remain,create_by
            String error = checkTask(p);
            if (error != null) return Json.fail(error);
            Map<String, String> row = task(p);
            row.put("sf_id", p.get("sf_id"));
            row.put("create_by", p.get("create_by"));
            return Json.ok(List.of(db.insert("diary_tasks", "t_id", row)));
        });
        s.register(w, "update_dairy_task", p -> { // token,t_id,task_date,title,ins,remain,modify_by
            String error = checkTask(p);
            if (error != null) return Json.fail(error);
            return changed(db.update("diary_tasks", "t_id", p.get("t_id"), task(p)), "No such task");
        });
        s.register(w, "delete_dairy_multipal_task", p -> { // token,t_id_list ("4,9,"),delete_by
            int n = 0;
            for (String id : p.get("t_id_list").split(",")) {
                if (!id.trim().isEmpty()) n += db.delete("diary_tasks", "t_id", id.trim());
            }
            return changed(n, "No such task");
        });
    }

    /** The folder and sub-folder methods of one kind: method infix ("dairy"/"ph") and table prefix. */
    private static void folders(StubServer s, Store db, String kind, String table) {
        String w = StubServer.WEBSERVICE;
        String folders = table + "_folders", subFolders = table + "_sub_folders";
        s.register(w, "display_" + kind + "_folder_by_user", p -> Json.ok(db.where(folders, "user_id", p.get("user_id")))); // token,user_id
        s.register(w, "insert_" + kind + "_folder", p -> { // token,folder,create_by
            if (p.getOrDefault("folder", "").trim().isEmpty()) return Json.fail("Enter the folder name");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("folder", p.get("folder").trim());
            row.put("user_id", p.get("create_by"));
            return Json.ok(List.of(db.insert(folders, "f_id", row)));
        });
        s.register(w, "update_" + kind + "_folder", p -> // token,f_id,folder,modify_by
                rename(db, folders, "f_id", p.get("f_id"), "folder", p.get("folder")));
        s.register(w, "delete_" + kind + "_folder", p -> { // token,f_id,delete_by
            for (Map<String, String> sub : db.where(subFolders, "f_id", p.get("f_id"))) {
                deleteSubFolder(db, subFolders, sub.get("sf_id"));
            }
            return changed(db.delete(folders, "f_id", p.get("f_id")), "No such folder");
        });
        s.register(w, "display_" + kind + "_sub_folder_by_folder", p -> Json.ok(db.where(subFolders, "f_id", p.get("f_id")))); // token,f_id
        s.register(w, "insert_" + kind + "_sub_folder", p -> { // token,f_id,sub_folder,create_by
            if (db.find(folders, "f_id", p.get("f_id")) == null) return Json.fail("No such folder");
            if (p.getOrDefault("sub_folder", "").trim().isEmpty()) return Json.fail("Enter the folder name");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("f_id", p.get("f_id"));
            row.put("sub_folder", p.get("sub_folder").trim());
            row.put("create_by", p.get("create_by"));
            return Json.ok(List.of(db.insert(subFolders, "sf_id", row)));
        });
        s.register(w, "update_" + kind + "_sub_folder", p -> // token,sf_id,sub_folder,modify_by
                rename(db, subFolders, "sf_id", p.get("sf_id"), "sub_folder", p.get("sub_folder")));
        s.register(w, "delete_" + kind + "_sub_folder", p -> // token,sf_id,delete_by
                changed(deleteSubFolder(db, subFolders, p.get("sf_id")), "No such folder"));
    }

    private static String rename(Store db, String table, String idColumn, String id, String nameColumn, String name) {
        if (name == null || name.trim().isEmpty()) return Json.fail("Enter the folder name");
        return changed(db.update(table, idColumn, id, Map.of(nameColumn, name.trim())), "No such folder");
    }

    private static int deleteSubFolder(Store db, String subFolders, String sfId) {
        if (subFolders.startsWith("diary")) db.delete("diary_tasks", "sf_id", sfId);
        return db.delete(subFolders, "sf_id", sfId);
    }

    private static String changed(int n, String error) {
        return n > 0 ? Json.ok("Done") : Json.fail(error);
    }

    private static String checkTask(Map<String, String> p) {
        if (p.getOrDefault("title", "").trim().isEmpty()) return "Enter the title";
        if (!p.getOrDefault("task_date", "").matches("\\d\\d-\\d\\d-\\d{4}")) return "Select the date";
        return null;
    }

    /** The task columns both insert and update set. */
    private static Map<String, String> task(Map<String, String> p) {
        String[] mdy = p.get("task_date").split("-");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("task_date", mdy[2] + "-" + mdy[0] + "-" + mdy[1] + "T00:00:00");
        row.put("title", p.get("title").trim());
        row.put("ins", p.getOrDefault("ins", ""));
        row.put("remain", p.getOrDefault("remain", ""));
        return row;
    }
}
