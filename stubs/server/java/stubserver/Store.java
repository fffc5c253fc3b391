// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory tables: table name -> rows, each row column -> string value, loaded from the seed
 * JSON ({"table": [{"col": value, ...}, ...], ...}; numbers / booleans are kept as their text,
 * keys whose value is not an array are skipped).
 * Every method is synchronized and hands out copies, so handlers may change what they get back
 * without touching the store. Unknown tables read as empty and are created by insert.
 * Also keeps files (uploads, generated reports, and from the start those of the folder "files"
 * beside the seed) in a temp folder served at /files/NAME.
 */
public final class Store {
    private final Path seed;
    private final Path fileDir;
    private final String baseUrl;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    Store(Path seed, Path fileDir, String baseUrl) throws IOException {
        this.seed = seed;
        this.fileDir = fileDir;
        this.baseUrl = baseUrl;
        reset();
        Path shipped = seed == null ? null : seed.resolveSibling("files"); // the files the seed's rows name
        if (shipped != null && Files.isDirectory(shipped)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(shipped)) {
                for (Path f : files) Files.copy(f, fileDir.resolve(f.getFileName()));
            }
        }
    }

    /** Drops every change and reloads the seed file (files already saved are kept). */
    public synchronized void reset() {
        tables.clear();
        if (seed == null) return;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = Json.GSON.fromJson(r, JsonObject.class);
            for (Map.Entry<String, JsonElement> t : root.entrySet()) {
                if (!t.getValue().isJsonArray()) continue; // e.g. "_about": "..."
                List<Map<String, String>> rows = table(t.getKey());
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                        JsonElement v = c.getValue();
                        row.put(c.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seed, e);
        }
    }

    public synchronized List<Map<String, String>> rows(String table) {
        return where(table, r -> true);
    }

    public synchronized List<Map<String, String>> where(String table, String col, String value) {
        return where(table, r -> eq(r, col, value));
    }

    public synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) if (test.test(r)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** First row whose col equals value, or null. */
    public synchronized Map<String, String> find(String table, String col, String value) {
        return find(table, r -> eq(r, col, value));
    }

    public synchronized Map<String, String> find(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> l = where(table, test);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Adds a copy of row. When idColumn is not null and the row has no value there, it gets the
     * next numeric id (largest id in the table + 1). Returns the stored row (a copy).
     */
    public synchronized Map<String, String> insert(String table, String idColumn, Map<String, String> row) {
        Map<String, String> r = new LinkedHashMap<>(row);
        if (idColumn != null && (r.get(idColumn) == null || r.get(idColumn).isEmpty())) {
            r.put(idColumn, nextId(table, idColumn));
        }
        table(table).add(r);
        return new LinkedHashMap<>(r);
    }

    public synchronized String nextId(String table, String idColumn) {
        long max = 0;
        for (Map<String, String> r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(r.getOrDefault(idColumn, "").trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** Puts changes into every row whose col equals value; returns how many rows changed. */
    public synchronized int update(String table, String col, String value, Map<String, String> changes) {
        int n = 0;
        for (Map<String, String> r : table(table)) {
            if (eq(r, col, value)) {
                r.putAll(changes);
                n++;
            }
        }
        return n;
    }

    /** Removes every row whose col equals value; returns how many were removed. */
    public synchronized int delete(String table, String col, String value) {
        List<Map<String, String>> rows = table(table);
        int before = rows.size();
        rows.removeIf(r -> eq(r, col, value));
        return before - rows.size();
    }

    // ---- files --------------------------------------------------------------------------

    /** Stores data as NAME (path parts dropped, odd characters replaced), replacing any old one. */
    public File saveFile(String name, byte[] data) {
        File f = fileDir.resolve(safeName(name)).toFile();
        try {
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return f;
    }

    /** Same as saveFile for a base64 text as the app uploads it (line breaks allowed). */
    public File saveBase64(String name, String base64) {
        return saveFile(name, Base64.getMimeDecoder().decode(base64));
    }

    /** http://127.0.0.1:PORT/files/NAME */
    public String fileUrl(String name) {
        return baseUrl + "/files/" + safeName(name);
    }

    /** The stored file, or null. */
    public File file(String name) {
        File f = fileDir.resolve(safeName(name)).toFile();
        return f.isFile() ? f : null;
    }

    Path fileDir() {
        return fileDir;
    }

    static String safeName(String name) {
        String n = name == null ? "" : name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() || n.startsWith(".") ? "file" + n : n;
    }

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static boolean eq(Map<String, String> r, String col, String value) {
        String v = r.get(col);
        return v != null && v.equals(value);
    }
}
