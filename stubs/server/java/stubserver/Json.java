// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON strings the app expects inside METHODResult. Callers test
 * {@code getString("Success").endsWith("1")} (some {@code .equals("1")}) and then read "result",
 * either as an array of beans or, for reports and files, as one URL string. No caller reads
 * "message"; it is there for people and tests.
 */
public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** {"Success":"1","result":[rows...]} */
    public static String ok(List<?> rows) {
        return answer("1", "result", rows);
    }

    /** {"Success":"1","result":"text"}; also the shape for report / file URLs. */
    public static String ok(String result) {
        return answer("1", "result", result);
    }

    /** {"Success":"0","message":"text"} */
    public static String fail(String message) {
        return answer("0", "message", message);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    private static String answer(String success, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", success);
        m.put(key, value);
        return GSON.toJson(m);
    }
}
