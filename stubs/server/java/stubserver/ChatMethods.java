// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chat area (CHAT_URL = webservice_chat.asmx). Table "chats" holds one-to-one messages as
 * UserDetailBeanChat rows (chat_id, room_id, from_id, to_id, date "MMMM dd, yyyy", time "hh:mm a",
 * msg, msg_type s/i/d/v/c/l, read_status); a file message (i, d, v, c) arrives as base64 in msg, is
 * stored as its file_name and keeps the link it is served at as msg. room_id is shared by both
 * directions of a pair. Table "chat_groups" (group_id, group_name, members "1,2,") and
 * "group_chats" (chat_id, group_id, from_id, full_name, msg, msg_type, date, time) hold group chat.
 * Every answer is {"Success":"1","result":[...]} or Json.fail; the screens test Success equals "1".
 */
public final class ChatMethods {
    /** Messages display_chat answers at a time, newest first; older ones come by chat_id. */
    static final int PAGE = 20;

    private ChatMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        String c = StubServer.CHAT;
        s.register(c, "insert_message", p -> insert(db, p)); // from_id,to_id,msg,msg_type,file_name,local_img,token
        s.register(c, "display_chat", p -> display(db, p)); // from_id,to_id,chat_id,token
        s.register(c, "delete_message", p -> delete(db, p)); // msg_id_list,token
        s.register(c, "display_recent_chat_list", p -> recent(db, p.get("user_id"))); // token,user_id
        s.register(c, "display_group_chat", p -> groupChat(db, p.get("group_id"))); // token,group_id,user_id
        s.register(c, "insert_group_message", p -> insertGroup(db, p)); // token,group_id,from_id,msg,msg_type
    }

    static String insert(Store db, Map<String, String> p) {
        String from = p.getOrDefault("from_id", ""), to = p.getOrDefault("to_id", "");
        String msg = p.getOrDefault("msg", ""), type = p.getOrDefault("msg_type", "");
        if (from.isEmpty() || to.isEmpty() || msg.isEmpty() || type.isEmpty()) return Json.fail("Nothing to send");
        if (!type.equals("s") && !type.equals("l")) {
            String name = p.getOrDefault("file_name", "");
            if (name.isEmpty()) return Json.fail("No file name");
            db.saveBase64(name, msg);
            msg = db.fileUrl(name);
        }
        Map<String, String> row = stamp(new LinkedHashMap<>());
        row.put("room_id", room(db, from, to));
        row.put("from_id", from);
        row.put("to_id", to);
        row.put("msg", msg);
        row.put("msg_type", type);
        row.put("read_status", "0");
        return Json.ok(List.of(db.insert("chats", "chat_id", row)));
    }

    /** The pair's messages older than chat_id ("0" = from the newest), newest first, PAGE at most. */
    static String display(Store db, Map<String, String> p) {
        String a = p.getOrDefault("from_id", ""), b = p.getOrDefault("to_id", "");
        long before = number(p.getOrDefault("chat_id", "0"));
        List<Map<String, String>> rows = db.where("chats", r -> between(r, a, b)
                && (before <= 0 || number(r.get("chat_id")) < before));
        rows.sort(Comparator.comparingLong((Map<String, String> r) -> number(r.get("chat_id"))).reversed());
        return Json.ok(rows.subList(0, Math.min(PAGE, rows.size())));
    }

    static String delete(Store db, Map<String, String> p) {
        int n = 0;
        for (String id : TaskMethods.ids(p.get("msg_id_list"))) n += db.delete("chats", "chat_id", id);
        return n > 0 ? Json.ok("Deleted") : Json.fail("No such message");
    }

    /** One row per chat partner: the last message, its time and how many of theirs are unread. */
    static String recent(Store db, String user) {
        Map<String, Map<String, String>> last = new LinkedHashMap<>();
        List<Map<String, String>> rows = db.where("chats", r -> user.equals(r.get("from_id")) || user.equals(r.get("to_id")));
        rows.sort(Comparator.comparingLong((Map<String, String> r) -> number(r.get("chat_id"))).reversed());
        for (Map<String, String> r : rows) {
            String member = user.equals(r.get("from_id")) ? r.get("to_id") : r.get("from_id");
            if (last.containsKey(member)) continue;
            Map<String, String> u = db.find("users", "user_id", member);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("room_id", r.get("room_id"));
            row.put("member_id", member);
            row.put("full_name", u == null ? "" : u.get("full_name"));
            row.put("profile_pic_path", u == null ? "" : u.get("profile_pic_path"));
            row.put("last_msg", r.get("msg"));
            row.put("last_msg_type", r.get("msg_type"));
            row.put("last_msg_time", r.get("time"));
            row.put("unread_msg", String.valueOf(rows.stream().filter(x -> member.equals(x.get("from_id"))
                    && user.equals(x.get("to_id")) && "0".equals(x.get("read_status"))).count()));
            last.put(member, row);
        }
        return Json.ok(new ArrayList<>(last.values()));
    }

    static String groupChat(Store db, String group) {
        if (db.find("chat_groups", "group_id", group) == null) return Json.fail("No such group");
        return Json.ok(db.where("group_chats", "group_id", group));
    }

    static String insertGroup(Store db, Map<String, String> p) {
        String group = p.getOrDefault("group_id", ""), msg = p.getOrDefault("msg", "");
        Map<String, String> user = db.find("users", "user_id", p.getOrDefault("from_id", ""));
        if (msg.isEmpty() || user == null) return Json.fail("Nothing to send");
        if (db.find("chat_groups", "group_id", group) == null) return Json.fail("No such group");
        Map<String, String> row = stamp(new LinkedHashMap<>());
        row.put("group_id", group);
        row.put("from_id", user.get("user_id"));
        row.put("full_name", user.get("full_name"));
        row.put("msg", msg);
        row.put("msg_type", p.getOrDefault("msg_type", "s"));
        db.insert("group_chats", "chat_id", row);
        return groupChat(db, group);
    }

    /** The room of the pair, or a new one. */
    private static String room(Store db, String a, String b) {
        Map<String, String> old = db.find("chats", r -> between(r, a, b));
        return old != null ? old.get("room_id") : db.nextId("chats", "room_id");
    }

    private static boolean between(Map<String, String> r, String a, String b) {
        return (a.equals(r.get("from_id")) && b.equals(r.get("to_id"))) || (b.equals(r.get("from_id")) && a.equals(r.get("to_id")));
    }

    private static Map<String, String> stamp(Map<String, String> row) {
        LocalDateTime now = LocalDateTime.now();
        row.put("date", now.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.US)));
        row.put("time", now.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
        return row;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
