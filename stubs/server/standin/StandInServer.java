// Stand-in for the broker's servers (environment JSON, gateway fn= calls, /api/... market-data, order,
// notification and SBP calls, web pages); not the real service. Core: HTTP, routing, request parsing.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1. Routing: the exact path first, then the longest registered prefix. The
 * gateway path dispatches on the form field {@code fn}. Zeus base URLs are {@code /zeus/<name>}
 * on this server; that prefix is stripped before routing, so areas register {@code /api/...}.
 */
public final class StandInServer {

    /** One handler per call; gets the parsed request, returns the reply. */
    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    /** Parsed request: method, path (without the /zeus/name prefix), query and form fields. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> fields;

        Req(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }

        /** Field value, "" when absent. */
        String field(String k) {
            String v = fields.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return fields.containsKey(k);
        }
    }

    static final String GATEWAY = "/gateway";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Map<String, Handler> functions = new HashMap<>();
    final State state;

    private StandInServer(int port) throws IOException {
        state = State.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        path(GATEWAY, r -> {
            Handler h = functions.get(r.field("fn"));
            return h == null ? Reply.gatewayError(0, "Stand-in: unknown fn '" + r.field("fn") + "'") : h.handle(r);
        });
        new AuthConfig(this);
        new Market(this);
        new Orders(this);
        new Portfolio(this);
        new Money(this);
        NewsResearchInbox inbox = new NewsResearchInbox(this);
        new Sbp(this);
        new WebContent(this);
        new Realtime(this, inbox);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: " + s.base() + "  (environment JSON: " + s.base() + AuthConfig.PROFILE + ")");
    }

    // --- registration, used by the area classes ---

    void path(String path, Handler h) {
        paths.put(path, h);
    }

    void prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    void function(String name, Handler h) {
        functions.put(name, h);
    }

    // --- HTTP ---

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            if (path.startsWith("/zeus/")) {
                int cut = path.indexOf('/', 6);
                path = cut < 0 ? "/" : path.substring(cut);
            }
            Req r = new Req(ex.getRequestMethod(), path, p);
            if (System.getProperty("standin.log") != null)
                System.err.println("standin " + r.method + " " + ex.getRequestURI().getPath() + (r.has("fn") ? " fn=" + r.field("fn") : ""));
            Handler h = route(path);
            synchronized (state) {
                reply = h != null ? h.handle(r) : unknown(path);
            }
        } catch (Exception e) {
            reply = Reply.gatewayError(0, "Stand-in error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Handler route(String path) {
        Handler h = paths.get(path);
        if (h != null) return h;
        String best = null;
        for (String pre : prefixes.keySet())
            if (path.startsWith(pre) && (best == null || pre.length() > best.length())) best = pre;
        return best == null ? null : prefixes.get(best);
    }

    /** Error in the envelope the caller of that path expects, naming the path. */
    private static Reply unknown(String path) {
        String msg = "Stand-in: unknown path '" + path + "'";
        if (path.startsWith("/api/SBP/") || path.startsWith("/api/Account/") || path.startsWith("/api/Notification/"))
            return Reply.successDataError(msg);
        if (path.startsWith("/api/")) return Reply.statusValueError(msg);
        return Reply.gatewayError(0, msg);
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
