// Backend replacement: a small working stand-in for the app's HTTP server (in-memory state, JSON replies).
// It serves every path the app calls whatever the host; the app's hosts are pointed at it by the test launcher.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Server {

    /** One path's work: reads the request, answers an object that is sent as JSON. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A request: its parameters (query string and form body) and, on token paths, the caller. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public Store.Account account;

        public String get(String name) {
            return params.get(name);
        }

        public Store.Company company() {
            return account.company;
        }
    }

    /** A JSON object reply; `message` always first. */
    public static class Reply extends LinkedHashMap<String, Object> {
        public Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    public static Reply msg(int message) {
        return new Reply().with("message", message);
    }

    public final Store store = new Store();
    public final AccountRoutes account;
    public final HomeRoutes home;
    public final StaffRoutes staff;
    public final FinanceRoutes finance;
    public final WalletRoutes wallet;

    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> auth = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone;

    public Server() {
        account = new AccountRoutes(this);
        home = new HomeRoutes(this);
        staff = new StaffRoutes(this);
        finance = new FinanceRoutes(this);
        wallet = new WalletRoutes(this);
    }

    /** A path anyone may call. */
    public void open(String path, Handler handler) {
        open.put(path, handler);
    }

    /** A path that needs a valid tokenContent; a missing or unknown token answers message 0. */
    public void auth(String path, Handler handler) {
        auth.put(path, handler);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** True while a request is being served or one ended very lately (tests wait for quiet). */
    public boolean busy() {
        return inFlight.get() > 0 || System.currentTimeMillis() - lastDone < 100;
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Req req = new Req();
        parse(ex.getRequestURI().getRawQuery(), req.params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
        byte[] body;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            Handler handler = open.get(path);
            Object reply;
            if (handler == null && (handler = auth.get(path)) != null) {
                req.account = store.byToken(req.get("tokenContent"));
            }
            if (handler == null) {
                reply = null;
            } else if (auth.containsKey(path) && req.account == null) {
                reply = msg(0);
            } else {
                synchronized (store) {
                    reply = handler.handle(req);
                }
            }
            if (reply != null) {
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            } else if ((body = store.files.get(path)) != null) {
                type = "application/octet-stream";
            } else {
                status = 404;
                body = msg(-1).with("error", "no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the backend alone: port from the first argument or -Dbackend.port (0 = any free port). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "0"));
        System.out.println("backend listening on 127.0.0.1:" + new Server().start(port));
    }
}
