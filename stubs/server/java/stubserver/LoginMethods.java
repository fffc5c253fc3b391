// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Login area. Table "users" holds UserdetailBean rows under the bean's JSON keys (user_id,
 * first_name, email, password, user_type, ...). SplashActivity / LoginActivity read
 * {"Success":"1","result":[user]} (Success tested with endsWith("1")).
 */
public final class LoginMethods {
    private LoginMethods() {
    }

    public static void register(StubServer s) {
        Store db = s.store();
        s.register(StubServer.WEBSERVICE, "login", p -> login(db, p)); // token,email,password,device_id,lat_lan
    }

    static String login(Store db, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        Map<String, String> user = db.find("users",
                r -> email.equalsIgnoreCase(r.get("email")) && password.equals(r.get("password")));
        if (user == null) return Json.fail("Invalid email or password");
        if ("false".equalsIgnoreCase(user.get("status"))) return Json.fail("This account is disabled");
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put("device_id", p.getOrDefault("device_id", ""));
        if (!p.getOrDefault("lat_lan", "").isEmpty()) changes.put("lat_lan", p.get("lat_lan"));
        db.update("users", "user_id", user.get("user_id"), changes);
        user.putAll(changes);
        return Json.ok(List.of(user));
    }
}
