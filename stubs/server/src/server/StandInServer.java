/*
 * Stand-in for the app's backend: the API servers at 203.0.113.10:8080, 203.0.113.1:8080 and
 * 203.0.113.8:8080 (/apk8/...), the download counter at 203.0.113.10:7060
 * (/statistics_downnumber) and the post pages at 203.0.113.10 (/html/message_<id>.html), all as
 * one HTTP server on 127.0.0.1 with one in-memory store seeded from data.txt. It also serves the
 * media files that its replies name (/files/...), with URLs built from the request's Host header.
 * The contract it follows is shared/server-api.md.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final List<Api> apis;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.apis = List.of(new StartApi(store), new ListApi(store), new GameApi(store), new ShopApi(store),
            new BoardApi(store), new AnchorApi(store));
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port), seeded from data.txt. */
    public static StandInServer start(int port) {
        try {
            Store store = Store.load(dataFile());
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StandInServer s = new StandInServer(http, store);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in at http://127.0.0.1:" + s.port() + "/");
    }

    /** data.txt: the property standin.data, else stubs/server/data.txt or data.txt in the working directory. */
    private static Path dataFile() {
        String p = System.getProperty("standin.data");
        if (p != null) {
            return Paths.get(p);
        }
        Path f = Paths.get("stubs", "server", "data.txt");
        return Files.exists(f) ? f : Paths.get("data.txt");
    }

    // ---------------- dispatch ----------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new HashMap<String, String>();
            form(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Api.Req r = new Api.Req(params, "http://" + (host == null ? "127.0.0.1:" + port() : host));
            if (path.startsWith("/apk8/")) {
                String body = null;
                synchronized (store) {
                    for (Api a : apis) {
                        body = a.handle(path.substring(6), r);
                        if (body != null) {
                            break;
                        }
                    }
                }
                text(ex, body);
            } else if (path.equals("/statistics_downnumber")) {
                synchronized (store) {
                    text(ex, ((StartApi) apis.get(0)).statistics(r));
                }
            } else if (path.startsWith("/html/message_") && path.endsWith(".html")) {
                String page;
                synchronized (store) {
                    page = ((AnchorApi) apis.get(5)).html(path.substring(14, path.length() - 5), r);
                }
                file(ex, page == null ? null : page.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
            } else if (path.startsWith("/files/")) {
                media(ex, path.substring(7));
            } else {
                text(ex, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * Adds the fields of a query or form body. Bytes beyond ASCII that came raw are taken as
     * UTF-8; %-escapes and "+" are decoded as UTF-8.
     */
    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        boolean wide = false;
        for (char c : raw.toCharArray()) {
            if (c > 0x7f && c <= 0xff) {
                wide = true;
            }
        }
        if (wide) {
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A text reply: status 200 with the exact body, or 404 when there is none. */
    private static void text(HttpExchange ex, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        boolean json = body.startsWith("[") || body.startsWith("{");
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=UTF-8");
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    private void media(HttpExchange ex, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        String stem = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        byte[] b = null;
        String type = null;
        synchronized (store) {
            if (ext.equals("jpg") && stem.startsWith("avatar_")) {
                String[] p = stem.split("_");
                Store.User u = p.length == 3 ? store.user(parse(p[1])) : null;
                if (u != null && u.avatar != null && ("" + u.avatarVersion).equals(p[2])) {
                    b = u.avatar;
                    type = "image/jpeg";
                }
            } else if (ext.equals("apk") && stem.startsWith("g")) {
                Store.Game g = store.game(parse(stem.substring(1)));
                if (g != null) {
                    b = files.get(name);
                    if (b == null) {
                        b = Media.apk(g.pkg, g.versionCode, g.version, g.title);
                        files.put(name, b);
                    }
                    type = "application/vnd.android.package-archive";
                }
            } else if (ext.equals("png")) {
                b = files.get(name);
                if (b == null) {
                    b = Media.png(stem);
                    files.put(name, b);
                }
                type = "image/png";
            } else if (ext.equals("mp3")) {
                b = Media.mp3();
                type = "audio/mpeg";
            } else if (ext.equals("mp4")) {
                b = Media.mp4();
                type = "video/mp4";
            }
        }
        file(ex, b, type);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A file reply with Content-Length; "Range: bytes=N-" gives 206 and the rest from N. */
    private static void file(HttpExchange ex, byte[] b, String type) throws IOException {
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        range = range == null ? "" : range.trim();
        int from = 0;
        boolean partial = range.startsWith("bytes=") && range.endsWith("-");
        if (partial) {
            from = parse(range.substring(6, range.length() - 1).trim());
            if (from < 0 || from >= b.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        ex.sendResponseHeaders(partial ? 206 : 200, b.length - from);
        ex.getResponseBody().write(b, from, b.length - from);
    }
}
