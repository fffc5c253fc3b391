// Stand-in for the app's SOAP backend (written for this project's tests and start command).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small HTTP server that answers the app's SOAP 1.1 (.NET style, namespace http://tempuri.org/)
 * calls on /webservice.asmx, /webservice_chat.asmx and /webservice_Samelan.asmx, records SMS
 * gateway calls on /sendmessage.php (table "sms") and serves stored files on /files/NAME.
 * Methods are registered per area class, see {@link #registerAreas}.
 */
public final class StubServer {
    public static final String WEBSERVICE = "webservice.asmx";      // Webservice.URL, AGENCY_URL
    public static final String CHAT = "webservice_chat.asmx";       // Webservice.CHAT_URL
    public static final String SAMELAN = "webservice_Samelan.asmx"; // Webservice.URL_SAMELAN
    public static final String NS = "http://tempuri.org/";

    /** Every area class, one line each: add new ones here. */
    private static void registerAreas(StubServer s) {
        LoginMethods.register(s);
        AgencyMethods.register(s);
        EventsMethods.register(s);
        TaskMethods.register(s);
        StaffMethods.register(s);
        ReportsMethods.register(s);
        DiaryMethods.register(s);
        FollowUpMethods.register(s);
        NoticesMethods.register(s);
        PhonebookMethods.register(s);
        ChatMethods.register(s);
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private volatile boolean log;

    private StubServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        try {
            store = new Store(seed, Files.createTempDirectory("stubserver-files"), baseUrl());
        } catch (IOException | RuntimeException e) { // bad seed: free the port again
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        for (String asmx : new String[] {WEBSERVICE, CHAT, SAMELAN}) {
            http.createContext("/" + asmx, ex -> serve(ex, () -> soap(ex, asmx)));
        }
        http.createContext("/sendmessage.php", ex -> serve(ex, () -> sms(ex)));
        http.createContext("/files/", ex -> serve(ex, () -> file(ex)));
        http.createContext("/", ex -> serve(ex, () -> send(ex, 404, "text/plain", "no such path")));
        http.setExecutor(pool);
        registerAreas(this);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from -Dstub.seed or stubs/server/seed.json. */
    public static StubServer start(int port) {
        return start(port, findSeed());
    }

    /** Starts with the given seed file (null = empty store). */
    public static StubServer start(int port, Path seed) {
        try {
            StubServer s = new StubServer(port, seed);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("stub.port", 8089);
        Path seed = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        StubServer s = start(port, seed);
        s.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server on " + s.baseUrl() + " (seed " + seed.toAbsolutePath() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** baseUrl() + "/" + asmx, e.g. the value to put into Webservice.URL. */
    public String url(String asmx) {
        return baseUrl() + "/" + asmx;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> files = Files.walk(store.fileDir())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
        }
    }

    /** asmx: WEBSERVICE, CHAT or SAMELAN; method: the app's name (trimmed). Twice is an error. */
    public void register(String asmx, String method, Handler h) {
        if (handlers.putIfAbsent(key(asmx, method), h) != null) {
            throw new IllegalStateException("registered twice: " + asmx + " " + method.trim());
        }
    }

    /** Like register but overwrites (for tests that need a special answer). */
    public void replace(String asmx, String method, Handler h) {
        handlers.put(key(asmx, method), h);
    }

    private static String key(String asmx, String method) {
        return asmx.replaceFirst("^/", "").toLowerCase() + " " + method.trim();
    }

    // ---- SOAP -------------------------------------------------------------------------------

    private void soap(HttpExchange ex, String asmx) throws IOException {
        // A GET on a real .NET .asmx endpoint answers with an HTML service help page; this stub
        // instead answers any non-POST request with a plain-text list of the method names
        // registered for that endpoint.
        if (!"POST".equals(ex.getRequestMethod())) { // a plain GET lists the methods
            TreeSet<String> names = new TreeSet<>();
            String prefix = key(asmx, "");
            handlers.keySet().stream().filter(k -> k.startsWith(prefix)).forEach(k -> names.add(k.substring(prefix.length())));
            send(ex, 200, "text/plain; charset=utf-8", asmx + " methods:\n" + String.join("\n", names) + "\n");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            // ASP.NET .asmx services route a call by the SOAPAction header by default; this stub
            // takes the method from the first element in soap:Body and reads SOAPAction only when
            // the Body is empty.
            Element call = bodyChild(body);
            if (call != null) {
                method = name(call);
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) params.put(name(n), n.getTextContent());
                }
            } else {
                String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
                method = action.replace("\"", "").replace(NS, "").trim();
            }
        } catch (Exception e) {
            fault(ex, "soap:Client", "Cannot read the request: " + e.getMessage());
            return;
        }
        Handler h = handlers.get(key(asmx, method));
        if (h == null) {
            fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + NS + method + ".");
            return;
        }
        String result;
        try {
            result = h.handle(params);
        } catch (Exception e) {
            if (log) e.printStackTrace();
            fault(ex, "soap:Server", "Server was unable to process request. ---> " + e);
            return;
        }
        if (log) System.out.println(asmx + " " + method + " " + params + " -> " + abbreviate(result));
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>"
                + xml(result == null ? "" : result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    /** The first element inside soap:Body, or null. */
    private static Element bodyChild(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new DefaultHandler()); // report by exception only, not on stderr
        Document d = db.parse(new ByteArrayInputStream(xml));
        Node b = d.getDocumentElement().getFirstChild();
        while (b != null && !(b instanceof Element && "Body".equals(name(b)))) b = b.getNextSibling();
        if (b == null) throw new IllegalArgumentException("no soap:Body");
        for (Node n = b.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static String name(Node n) {
        return (n.getLocalName() != null ? n.getLocalName() : n.getNodeName()).trim();
    }

    private void fault(HttpExchange ex, String code, String text) throws IOException {
        if (log) System.out.println("FAULT " + ex.getRequestURI() + " " + text);
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + xml(text) + "</faultstring><detail />"
                + "</soap:Fault></soap:Body></soap:Envelope>");
    }

    static String xml(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '\r': b.append("&#13;"); break;
                default: if (c >= 0x20 || c == '\n' || c == '\t') b.append(c);
            }
        }
        return b.toString();
    }

    // ---- SMS gateway and files ---------------------------------------------------------------

    /** Webservice.SMS_URL: user, password, mobile, message, sender, type; every call lands in "sms". */
    private void sms(HttpExchange ex) throws IOException {
        Map<String, String> row = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            row.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        row.put("received", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        Map<String, String> saved = store.insert("sms", "id", row);
        if (log) System.out.println("SMS " + saved);
        String mobile = row.getOrDefault("mobile", "").trim();
        send(ex, 200, "text/plain; charset=utf-8", mobile.isEmpty()
                ? "ERROR: no mobile number given"
                : "Message Submitted Successfully. Mobile: " + mobile + " MessageId: " + saved.get("id"));
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void file(HttpExchange ex) throws IOException {
        File f = store.file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (f == null) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    // ---- plumbing -------------------------------------------------------------------------

    private interface Action {
        void run() throws IOException;
    }

    private void serve(HttpExchange ex, Action a) {
        try {
            a.run();
        } catch (Exception e) {
            if (log) e.printStackTrace();
            try {
                send(ex, 500, "text/plain", "stub server error: " + e);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    private static String abbreviate(String s) {
        return s == null ? "null" : s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    /** -Dstub.seed, else stubs/server/seed.json in the working folder or one of its parents. */
    private static Path findSeed() {
        String p = System.getProperty("stub.seed");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path s = d.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(s)) return s;
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + Paths.get("").toAbsolutePath());
    }
}
