// Stand-in for the app's news back end, started by stubs/serve: see the class comment below.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's news back end, which can't be had here. It answers the app's form POSTs
 * with JSON computed from the data file (news.tsv beside it) and the request: pages of 20 rows by
 * offset, lookups by id, album and user, related items by cate, the live flag, the app version,
 * push status per user (kept in memory) and ads in turn. Any other path answers the file at that
 * path under the folder "files" beside the data file (the pictures that the answers name), or 404.
 * It listens for https and, for the gallery's http:// URLs, for plain http. Started by stubs/serve.
 *
 * Usage: java NewsServer.java DATA_FILE HTTPS_PORT KEYSTORE.p12 HTTP_PORT (keystore password "changeit")
 */
public class NewsServer {

    static final int PAGE = 20;

    private final List<String[]> news = new ArrayList<>();
    private final List<String[]> photos = new ArrayList<>();
    private final List<String[]> lives = new ArrayList<>();
    private final List<String[]> messages = new ArrayList<>();
    private final Map<String, List<String[]>> ads = new LinkedHashMap<>();
    private final Map<String, AtomicInteger> nextAd = new ConcurrentHashMap<>();
    private final Map<String, String> pushStatus = new ConcurrentHashMap<>();
    private String version = "";
    private String launchImage = "";
    private final Path files;

    public static void main(String[] args) throws Exception {
        NewsServer data = new NewsServer(args[0]);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", data::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[3])), 50);
        plain.createContext("/", data::handle);
        plain.setExecutor(Executors.newFixedThreadPool(8));
        plain.start();
        System.out.println("news server on https://127.0.0.1:" + args[1] + " and http://127.0.0.1:" + args[3]);
    }

    /** Reads the data file: one record a line, tab-separated, "-" for an empty field. */
    NewsServer(String file) throws IOException {
        files = Paths.get(file).toAbsolutePath().resolveSibling("files").normalize();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].equals("-") ? "" : f[i];
            }
            switch (f[0]) {
                case "version": version = f[1]; break;
                case "launch": launchImage = f[1]; break;
                // news section id cate created_at head img vdo vdo_thumb link des
                case "news": news.add(f); break;
                // photo album gal_img gal_desc
                case "photo": photos.add(f); break;
                // live name detail link date on|off
                case "live": lives.add(f); break;
                // msg user news-id
                case "msg": messages.add(f); break;
                // ad wide|short link img
                case "ad": ads.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f); break;
                default: throw new IOException("unknown record: " + line);
            }
        }
        // newest first everywhere
        news.sort((a, b) -> b[4].compareTo(a[4]));
        lives.sort((a, b) -> b[5].compareTo(a[5]));
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        String path = ex.getRequestURI().getPath();
        Map<String, Object> reply = answer(path, form);
        if (reply != null) {
            send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = files.resolve(path.substring(1)).normalize();
        if (file.startsWith(files) && Files.isRegularFile(file)) {
            send(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
        } else {
            send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    /** The reply to one request, or null for an unknown path. */
    Map<String, Object> answer(String path, Map<String, String> form) {
        int offset = toInt(form.get("offset"));
        switch (path) {
            case "/android/get_launch.php":
                return launchImage.isEmpty() ? reply(0) : with(reply(1), "launcher", list(row("launch_img", launchImage)));
            case "/android/chk_live.php":
                return reply(currentLive() == null ? 0 : 1);
            case "/version_update":
                return with(reply(1), "msg", version);
            case "/android/home_news.php": {
                List<String[]> home = section("home");
                if (home.isEmpty()) {
                    return reply(0);
                }
                List<Object> page = page(home.subList(1, home.size()), offset, false);
                if (page == null) {
                    return reply(2);
                }
                return with(reply(1), "news", list(firstAndSec(list(newsRow(home.get(0), false)), page)));
            }
            case "/android/district_news.php":
                return pageReply(section("district"), offset, false);
            case "/android/program_news.php":
                return pageReply(section("program"), offset, false);
            case "/android/info_news.php":
                return pageReply(section("info"), offset, true);
            case "/android/gallery_img.php": {
                Map<String, List<String[]>> albums = albums();
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, List<String[]>> album : albums.entrySet()) {
                    rows.add(row("gal_name", album.getKey(), "gal_img", album.getValue().get(0)[2],
                            "total", String.valueOf(album.getValue().size())));
                }
                return rows.isEmpty() ? reply(0) : with(reply(1), "news", rows);
            }
            case "/android/grp_img.php": {
                List<String[]> album = albums().get(form.get("id"));
                if (album == null) {
                    return reply(0);
                }
                List<Object> rows = new ArrayList<>();
                for (String[] p : album) {
                    rows.add(row("gal_desc", p[3], "gal_img", p[2]));
                }
                return with(reply(1), "news", rows);
            }
            case "/android/full_news.php": {
                String[] item = byId(form.get("id"));
                if (item == null) {
                    return reply(0);
                }
                List<Object> related = new ArrayList<>();
                for (String[] n : news) {
                    if (n[3].equals(item[3]) && n != item) {
                        related.add(newsRow(n, false));
                    }
                }
                return with(reply(1), "news", list(firstAndSec(list(newsRow(item, true)), related)));
            }
            case "/android/live_news.php": {
                String[] now = currentLive();
                List<Object> past = new ArrayList<>();
                for (String[] l : lives) {
                    if (l != now) {
                        past.add(row("live_link", l[3], "live_name", l[1], "live_date", l[4]));
                    }
                }
                if (now == null && past.isEmpty()) {
                    return reply(0);
                }
                Map<String, Object> first = now == null
                        ? row("live_name", "", "live_detail", "", "live_link", "")
                        : row("live_name", now[1], "live_detail", now[2], "live_link", now[3]);
                return with(reply(1), "news", list(firstAndSec(list(first), past)));
            }
            case "/android/get_msg.php": {
                List<String[]> rows = new ArrayList<>();
                for (String[] m : messages) {
                    String[] item = byId(m[2]);
                    if (m[1].equals(form.get("id")) && item != null) {
                        rows.add(item);
                    }
                }
                if (rows.isEmpty()) {
                    return reply(0);
                }
                List<Object> page = page(rows, offset, false);
                return page == null ? reply(2) : with(reply(1), "news", list(row("sec", row("sec", page))));
            }
            case "/android/up_push_status.php": {
                String user = form.get("usr_id");
                String status = form.get("status");
                if (user == null || user.isEmpty() || !("0".equals(status) || "1".equals(status))) {
                    return reply(0);
                }
                pushStatus.put(user, status);
                return reply(1);
            }
            case "/android/ad_wide.php":
                return nextAd("wide");
            case "/android/ad_short.php":
                return nextAd("short");
            default:
                return null;
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
                return "image/" + ext;
            default:
                return "application/octet-stream";
        }
    }

    private Map<String, Object> pageReply(List<String[]> rows, int offset, boolean notice) {
        if (rows.isEmpty()) {
            return reply(0);
        }
        List<Object> page = page(rows, offset, notice);
        return page == null ? reply(2) : with(reply(1), "news", page);
    }

    /** Rows offset to offset + 20; null when a later page is past the last row. */
    private List<Object> page(List<String[]> rows, int offset, boolean notice) {
        List<Object> page = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < rows.size() && page.size() < PAGE; i++) {
            page.add(notice ? row("id", rows.get(i)[2], "head", rows.get(i)[5], "created_at", rows.get(i)[4], "cate", rows.get(i)[3])
                    : newsRow(rows.get(i), false));
        }
        return page.isEmpty() && offset > 0 ? null : page;
    }

    private Map<String, Object> nextAd(String kind) {
        List<String[]> all = ads.getOrDefault(kind, Collections.<String[]>emptyList());
        if (all.isEmpty()) {
            return reply(0);
        }
        String[] ad = all.get(Math.floorMod(nextAd.computeIfAbsent(kind, k -> new AtomicInteger()).getAndIncrement(), all.size()));
        return with(reply(1), "news", list(row("ad_link", ad[2], "ad_img", ad[3])));
    }

    private List<String[]> section(String name) {
        List<String[]> rows = new ArrayList<>();
        for (String[] n : news) {
            if (n[1].equals(name)) {
                rows.add(n);
            }
        }
        return rows;
    }

    private String[] byId(String id) {
        for (String[] n : news) {
            if (n[2].equals(id)) {
                return n;
            }
        }
        return null;
    }

    private String[] currentLive() {
        for (String[] l : lives) {
            if (l[5].equals("on")) {
                return l;
            }
        }
        return null;
    }

    private Map<String, List<String[]>> albums() {
        Map<String, List<String[]>> albums = new LinkedHashMap<>();
        for (String[] p : photos) {
            albums.computeIfAbsent(p[1], k -> new ArrayList<>()).add(p);
        }
        return albums;
    }

    private static Map<String, Object> newsRow(String[] n, boolean withDescription) {
        Map<String, Object> row = row("id", n[2], "head", n[5], "img", n[6], "vdo", n[7], "vdo_thumb", n[8],
                "link", n[9], "created_at", n[4], "cate", n[3]);
        return withDescription ? with(row, "des", n[10]) : row;
    }

    private static Map<String, Object> firstAndSec(List<Object> first, List<Object> sec) {
        return row("first", row("first", first), "sec", row("sec", sec));
    }

    private static Map<String, Object> reply(int success) {
        return row("success", success);
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> with(Map<String, Object> row, String key, Object value) {
        row.put(key, value);
        return row;
    }

    private static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, items);
        return list;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) {
                    out.append(',');
                }
                out.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                if (out.length() > 1) {
                    out.append(',');
                }
                out.append(json(item));
            }
            out.append(']');
        } else if (value instanceof Number) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
        return out.toString();
    }
}
