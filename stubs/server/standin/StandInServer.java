// Stand-in for the two back ends the app talks to over HTTP: the loan-service API (api.loanservice.example)
// and the credit-report SDK server (sdk.example/SDKInterface). One loopback HTTP server, state in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routing: {@code /SDKInterface/<action>.action} goes to {@link SdkApi}; every other path is looked up
 * (case-insensitively, without the leading '/') in a map that area classes register into with
 * {@link #route(String, Handler)}. Every class of package {@code standin} whose name ends in "Api" is
 * loaded at start, so an area class registers its routes in its static initializer.
 * Handlers run one at a time (one lock for the whole server state).
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18090;

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static int port;

    /** One request. */
    public static class Call {
        public String method;
        public String path;          // without leading '/', as sent
        public String host;          // Host header, e.g. 127.0.0.1:18090
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        /** Form value, else query value, else "". */
        public String p(String name) {
            String v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? "" : v;
        }

        public String baseUrl() {
            return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
        }
    }

    /** One answer. */
    public static class Reply {
        public int status = 200;
        public String type;
        public byte[] body;
        public String location;
        public String logText;

        public static Reply json(Object value) {
            return text("application/json; charset=utf-8", GSON.toJson(value));
        }

        public static Reply text(String type, String text) {
            Reply r = new Reply();
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            r.logText = text;
            return r;
        }

        public static Reply redirect(String url) {
            Reply r = text("text/plain; charset=utf-8", url);
            r.status = 302;
            r.location = url;
            return r;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    public static void route(String path, Handler handler) {
        synchronized (ROUTES) {
            ROUTES.put(key(path), handler);
        }
    }

    private static String key(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.toLowerCase();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    /** For tests: starts the server once per JVM on the port of system property standin.port (default 18090). */
    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            start(Integer.getInteger("standin.port", DEFAULT_PORT));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void start(int p) throws Exception {
        if (server != null) {
            return;
        }
        loadAreas();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        s.createContext("/", StandInServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        port = p;
        System.out.println("[standin] serving http://127.0.0.1:" + p + "/ (loan API) and http://127.0.0.1:" + p + "/SDKInterface");
    }

    public static int port() {
        return port;
    }

    /** Loads every standin.*Api class (their static initializers register routes). */
    private static void loadAreas() throws Exception {
        Class.forName("standin.LoanApi");
        Class.forName("standin.SdkApi");
        URL here = StandInServer.class.getResource("StandInServer.class");
        if (here != null && "file".equals(here.getProtocol())) {
            String[] names = new File(here.toURI()).getParentFile().list();
            for (String n : names == null ? new String[0] : names) {
                if (n.endsWith("Api.class") && n.indexOf('$') < 0) {
                    Class.forName("standin." + n.substring(0, n.length() - 6));
                }
            }
        }
    }

    private static void serve(HttpExchange ex) {
        Call call = new Call();
        Reply reply;
        try {
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getRawPath().substring(1);
            call.host = ex.getRequestHeaders().getFirst("Host");
            parsePairs(ex.getRequestURI().getRawQuery(), call.query);
            call.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean sdk = call.path.toLowerCase().startsWith("sdkinterface/");
            if (!sdk && "POST".equalsIgnoreCase(call.method) && type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parsePairs(new String(call.body, StandardCharsets.UTF_8), call.form);
            }
            synchronized (LOCK) {
                reply = dispatch(call);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.text("text/plain; charset=utf-8", "server error: " + e);
            reply.status = 500;
        }
        System.out.println("[standin] " + call.method + " /" + call.path
                + (call.form.isEmpty() ? "" : " form=" + call.form)
                + (call.query.isEmpty() ? "" : " query=" + call.query)
                + " -> " + reply.status + " " + shorten(reply.logText));
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.location != null) {
                ex.getResponseHeaders().set("Location", reply.location);
            }
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        } finally {
            ex.close();
        }
    }

    private static Reply dispatch(Call call) throws Exception {
        String k = key(call.path);
        if (k.startsWith("sdkinterface/")) {
            return SdkApi.handle(call, call.path.substring("SDKInterface/".length()));
        }
        Handler h;
        synchronized (ROUTES) {
            h = ROUTES.get(k);
        }
        if (h == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rs_code", 404);
            m.put("rs_msg", "no such path: /" + call.path);
            Reply r = Reply.json(m);
            r.status = 404;
            return r;
        }
        return h.handle(call);
    }

    private static String shorten(String s) {
        if (s == null) {
            return "";
        }
        return s.length() > 600 ? s.substring(0, 600) + "...(" + s.length() + " chars)" : s;
    }

    // ---- helpers shared by the area classes ----

    /** Parses "k=v&k2=v2" (UTF-8 url-encoded) into the map. */
    public static void parsePairs(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Puts the text parts of a multipart/form-data body into call.form; answers the bytes of the file part fileField. */
    public static byte[] multipart(Call call, String fileField) {
        String body = "\r\n" + new String(call.body, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n", 2);
        if (!body.startsWith("\r\n--") || eol < 0) {
            return null;
        }
        byte[] file = null;
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
            if (!m.find()) {
                continue;
            }
            byte[] content = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(1).equals(fileField)) {
                file = content;
            } else {
                call.form.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Catalogue data: a JSON file beside the classes (classpath resource standin/<name>). */
    public static JsonElement readJson(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing resource standin/" + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
