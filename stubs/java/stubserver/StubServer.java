/* Stub server for local runs and tests. NOT the real service: one small JDK-only HTTP server that
 * stands in for every host the app talks to - the backend API (/v1.0/...), the file hosts
 * (/newslives/..., article bodies, images, web pages), the API Gateway counter (POST /v1/update),
 * the ad counter (/viewads/, /clickads/), ip-api (/json/) and the tracking host
 * (/api/tracking/v2/android/trackingevent). It routes by path only, because the app keeps the path
 * and query and swaps in this server's scheme+host. Answers are computed from the files in the
 * data directory (news.json, ads.json, settings.json, files/...) and the request; "{host}" in the
 * data becomes this server's own base URL. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    static final String ARN = "arn:aws:sns:us-west-2:000000000000:";

    private final HttpServer http;
    private final Path dir;
    private final List<Map<String, Object>> news;
    private final Map<String, Object> ads, settings;

    private final Map<String, Integer> counts = new ConcurrentHashMap<>();          // "action:itemName" -> count
    private final Set<String> endpoints = ConcurrentHashMap.newKeySet();           // known endpoint ARNs
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();   // subscription ARN -> "topic endpoint"
    private final Set<String> teams = ConcurrentHashMap.newKeySet();               // "uuid:teamId"
    private final List<String> tracking = new CopyOnWriteArrayList<>();            // raw tracking queries
    private final List<String> adCalls = new CopyOnWriteArrayList<>();             // "viewads?<query>" / "clickads?<query>"
    private final List<String> newsQueries = new CopyOnWriteArrayList<>();         // raw /v1.0/news queries
    private volatile boolean trackingFails;
    private volatile Integer androidVersion;                                         // overrides settings.json's android_version when set

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8321, args.length > 1 ? args[1] : "stubs/data");
        System.out.println("stub server on " + s.url());
    }

    /** Starts on 127.0.0.1:port (0 = any free port) serving the data in dataDir. */
    public static StubServer start(int port, String dataDir) throws IOException {
        return new StubServer(port, Paths.get(dataDir));
    }

    @SuppressWarnings("unchecked")
    private StubServer(int port, Path dir) throws IOException {
        this.dir = dir;
        news = (List<Map<String, Object>>) readJson("news.json");
        ads = (Map<String, Object>) readJson("ads.json");
        settings = (Map<String, Object>) readJson("settings.json");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    // ---- inspection / control for tests ----
    public List<String> trackingQueries() { return new ArrayList<>(tracking); }
    public List<String> adCalls() { return new ArrayList<>(adCalls); }
    public List<String> newsQueries() { return new ArrayList<>(newsQueries); }
    public Map<String, String> subscriptions() { return new TreeMap<>(subscriptions); }
    public Set<String> endpoints() { return new TreeSet<>(endpoints); }
    public Set<String> teams() { return new TreeSet<>(teams); }
    /** Current gateway counter for action "viewCount"/"likeCount" of an item. */
    public int count(String action, String itemName) { return counts.getOrDefault(action + ":" + itemName, initial(action, itemName)); }
    public void setTrackingFails(boolean fail) { trackingFails = fail; }
    /** The newest app version settings_version announces (null: settings.json's android_version). */
    public void setAndroidVersion(Integer version) { androidVersion = version; }
    public void reset() {
        counts.clear(); endpoints.clear(); subscriptions.clear(); teams.clear(); tracking.clear(); adCalls.clear(); newsQueries.clear();
        trackingFails = false; androidVersion = null;
    }

    // ---- HTTP plumbing ----
    private static final class Reply {
        final int status; final String type; final byte[] bytes; final String text;
        Reply(int status, String type, byte[] bytes, String text) { this.status = status; this.type = type; this.bytes = bytes; this.text = text; }
    }
    private static Reply json(int status, Object value) { return new Reply(status, "application/json; charset=utf-8", null, Json.write(value)); }
    private static Reply json(Object value) { return json(200, value); }
    private static Reply empty(int status) { return new Reply(status, "text/plain", new byte[0], null); }
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            // The URI as sent: "//newslives/x" must stay a path (java.net.URI would read "newslives" as a host).
            String target = ex.getRequestURI().toString();
            if (target.startsWith("http://") || target.startsWith("https://")) target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
            int qi = target.indexOf('?');
            String raw = qi < 0 ? null : target.substring(qi + 1);
            String path = URLDecoder.decode((qi < 0 ? target : target.substring(0, qi)).replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            byte[] body = readAll(ex.getRequestBody());
            r = route(ex.getRequestMethod(), path, raw == null ? "" : raw, query(raw), new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            r = json(500, obj("error", String.valueOf(e)));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] out = r.bytes != null ? r.bytes
                : r.text.replace("{host}", host != null ? "http://" + host : url()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, out.length == 0 || head ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { if (!head) os.write(out); }
    }

    /** Raw query split on '&' and the first '='; values are form-decoded. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.putIfAbsent(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private Reply route(String method, String path, String raw, Map<String, String> q, String body) throws IOException {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        if (p.startsWith("/v1.0/news_item/")) {
            Map<String, Object> item = find(p.substring("/v1.0/news_item/".length()));
            return item == null ? json(404, obj("error", "no such item")) : json(pub(item));
        }
        if (p.startsWith("/v1.0/news_related/")) return json(related(p.substring("/v1.0/news_related/".length())));
        if (p.startsWith("/v1.0/team_topic/")) return json(obj("TopicARN", ARN + "team_" + p.substring("/v1.0/team_topic/".length())));
        if (p.startsWith("/newsbodies/") && p.endsWith(".xml")) {
            Map<String, Object> item = find(p.substring("/newsbodies/".length(), p.length() - 4));
            if (item != null) return new Reply(200, "text/xml; charset=utf-8", null, bodyXml(item));
        }
        switch (p) {
            case "/v1.0/news": newsQueries.add(raw); return json(obj("items", newsList(q)));
            case "/v1.0/news_get_ads": return json(obj("status", "ok", "ads", adsByKey()));
            case "/v1.0/settings": return json(settingsAnswer());
            case "/v1.0/settings_version": return json(obj("status", "1", "android", androidVersion != null ? androidVersion : settings.get("android_version")));
            case "/v1.0/create_endpoint": {
                String token = q.getOrDefault("token", "");
                if (token.isEmpty()) return json(400, obj("status", "error", "message", "token missing"));
                String arn = ARN + "endpoint/GCM/dakke_android/" + UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8));
                // a token whose endpoint is already known gets SNS's refusal, passed on as a JSON string
                if (!endpoints.add(arn)) return json("Invalid parameter: Token Reason: Endpoint " + arn + " already exists with the same Token, but different attributes.");
                return json(obj("EndpointArn", arn));
            }
            case "/v1.0/delete_endpoint": {
                String ep = q.getOrDefault("endpoint", "");
                endpoints.remove(ep);
                subscriptions.values().removeIf(v -> v.endsWith(" " + ep));
                return json(obj("id", tail(ep)));
            }
            case "/v1.0/stats": return json(obj("id", "user-" + tail(q.getOrDefault("endpoint", ""))));
            case "/v1.0/subscribe": return subscribe(q.getOrDefault("topic_arn", ""), q.getOrDefault("endpoint", ""));
            case "/v1.0/unsubscribe":
                return subscriptions.remove(q.getOrDefault("subscription_arn", "")) != null
                        ? json(obj("status", "ok")) : json(obj("status", "error", "message", "unknown subscription"));
            case "/v1.0/add_team": teams.add(q.get("uuid") + ":" + q.get("team_id")); return json(obj("status", "1"));
            case "/v1.0/remove_team": teams.remove(q.get("uuid") + ":" + q.get("team_id")); return json(obj("status", "1"));
            case "/v1/update": case "/update":
                if (!"POST".equals(method)) return json(405, obj("message", "POST only"));
                return gateway(body);
            case "/api/tracking/v2/android/trackingevent":
                tracking.add(raw);
                return empty(trackingFails ? 500 : 200);
            case "/viewads": case "/clickads":
                adCalls.add(p.substring(1) + "?" + raw);
                return empty(200);
            case "/json": return json(obj("status", "success", "countryCode", "IR", "query", "127.0.0.1"));
            default: return file(path);
        }
    }

    // ---- news ----
    private Map<String, Object> find(String name) {
        for (Map<String, Object> n : news) if (name.equals(n.get("Name"))) return n;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> tags(Map<String, Object> n) {
        Object t = n.get("Tag");
        return t instanceof List ? (List<String>) t : Collections.emptyList();
    }
    private static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString()); }
    private static final Comparator<Map<String, Object>> NEWEST = (a, b) -> Long.compare(num(b.get("Time")), num(a.get("Time")));
    private static final Comparator<Map<String, Object>> IMPORTANT = ((Comparator<Map<String, Object>>)
            (a, b) -> Long.compare(num(b.get("Rank")), num(a.get("Rank")))).thenComparing(NEWEST);

    /** Item as sent to the app: server-only keys dropped, default URLs filled in, live counters applied. */
    private Map<String, Object> pub(Map<String, Object> n) {
        Map<String, Object> m = new LinkedHashMap<>(n);
        m.remove("body"); m.remove("country");
        String name = String.valueOf(n.get("Name"));
        m.putIfAbsent("TitleImage", "{host}/dakkemedia/news/" + name + ".png");
        m.putIfAbsent("AmazonFileURL", "{host}/newsbodies/" + name + ".xml");
        m.putIfAbsent("ShareURL", "{host}/web/" + name + ".html");
        m.putIfAbsent("BitlyWebSiteURL", "{host}/web/" + name + ".html");
        m.put("LikeCount", count("likeCount", name));
        m.put("PageReadCount", count("viewCount", name));
        return m;
    }

    private List<Map<String, Object>> newsList(Map<String, String> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (q.containsKey("q")) {
            String kw = "1".equals(q.get("search_encoded")) ? b64(q.get("q")) : q.get("q");
            for (Map<String, Object> n : news)
                if (!kw.isEmpty() && (String.valueOf(n.get("Title")).contains(kw) || String.valueOf(n.get("Abstract")).contains(kw))) out.add(n);
            out.sort(NEWEST);
        } else {
            String tag = q.getOrDefault("tag", "-1"), src = q.get("source"), country = q.get("country");
            String tagName = tag.isEmpty() || "-1".equals(tag) ? null : b64(tag), srcName = src == null || src.isEmpty() ? null : b64(src);
            Set<String> notSrc = srcName == null ? b64List(q.get("not_source")) : Collections.emptySet();
            Set<String> notTag = tagName == null ? b64List(q.get("not_tag")) : Collections.emptySet();
            for (Map<String, Object> n : news) {
                if (tagName != null && !tags(n).contains(tagName)) continue;
                if (srcName != null && !srcName.equals(n.get("Source"))) continue;
                if (notSrc.contains(n.get("Source")) || !Collections.disjoint(notTag, tags(n))) continue;
                if (country != null && !country.isEmpty() && n.get("country") instanceof List
                        && ((List<?>) n.get("country")).stream().noneMatch(c -> country.equalsIgnoreCase(String.valueOf(c)))) continue;
                out.add(n);
            }
            out.sort("time".equals(q.get("order")) ? NEWEST : IMPORTANT);
        }
        int start = intParam(q.get("start"), 0), count = intParam(q.get("count"), 10);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, start); i < out.size() && page.size() < count; i++) page.add(pub(out.get(i)));
        return page;
    }

    private List<Map<String, Object>> related(String name) {
        Map<String, Object> self = find(name);
        List<Map<String, Object>> out = new ArrayList<>();
        if (self != null) for (Map<String, Object> n : news)
            if (n != self && !Collections.disjoint(tags(n), tags(self))) out.add(n);
        out.sort(NEWEST);
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> n : out) res.add(pub(n));
        return res;
    }

    @SuppressWarnings("unchecked")
    private String bodyXml(Map<String, Object> n) {
        Map<String, Object> b = n.get("body") instanceof Map ? (Map<String, Object>) n.get("body") : Collections.emptyMap();
        Map<String, Object> p = pub(n);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<news><html>");
        x.append(el("Title", p.get("Title"))).append(el("Link", b.getOrDefault("link", "{host}/web/" + n.get("Name") + ".html")))
                .append(el("Abstract", p.get("Abstract"))).append(el("Body", b.getOrDefault("text", p.get("Abstract")))).append("</html>\n");
        x.append("<TitleImage>").append(el("url", p.get("TitleImage"))).append(el("description", p.get("Title")))
                .append(el("width", 640)).append(el("height", 360)).append("</TitleImage>\n");
        if (b.get("images") instanceof List) {
            x.append("<Images>");
            for (Map<String, Object> im : (List<Map<String, Object>>) b.get("images"))
                x.append("<image>").append(el("url", im.get("url"))).append(el("description", im.get("description")))
                        .append(el("width", im.get("width"))).append(el("height", im.get("height"))).append("</image>");
            x.append("</Images>\n");
        }
        if (b.get("video") != null) x.append("<video>").append(el("url", b.get("video"))).append("</video>\n");
        return x.append("</news>\n").toString();
    }
    private static String el(String tag, Object v) {
        String s = v == null ? "" : v instanceof Number ? Json.write(v) : v.toString();
        return "<" + tag + ">" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    /** ads.json keys are tag/source names (or "-1"); the app looks them up by Base64 of the UTF-8 name. */
    private Map<String, Object> adsByKey() {
        Map<String, Object> m = new LinkedHashMap<>();
        ads.forEach((k, v) -> m.put("-1".equals(k) ? k : Base64.getEncoder().encodeToString(k.getBytes(StandardCharsets.UTF_8)), v));
        return m;
    }

    /** Flat settings object; nested objects (countries, web_tags) go out as JSON text. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> settingsAnswer() {
        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) settings.get("settings"));
        m.replaceAll((k, v) -> v instanceof Map || v instanceof List ? Json.write(v) : v);
        return m;
    }

    // ---- push / gateway ----
    private Reply subscribe(String topic, String endpoint) {
        if (!endpoints.contains(endpoint)) return json(obj("status", "error", "message", "unknown endpoint"));
        String value = topic + " " + endpoint;
        for (Map.Entry<String, String> e : subscriptions.entrySet())
            if (e.getValue().equals(value)) return json(obj("status", "ok", "SubscriptionArn", e.getKey()));
        String arn = topic + ":" + UUID.randomUUID();
        subscriptions.put(arn, value);
        return json(obj("status", "ok", "SubscriptionArn", arn));
    }

    private int initial(String action, String name) {
        Map<String, Object> n = find(name);
        return n == null ? 0 : (int) num(n.get("viewCount".equals(action) ? "PageReadCount" : "LikeCount"));
    }

    @SuppressWarnings("unchecked")
    private Reply gateway(String body) {
        Map<String, Object> req = (Map<String, Object>) Json.parse(body);
        String action = String.valueOf(req.get("action")), name = String.valueOf(req.get("itemName"));
        if (!("viewCount".equals(action) || "likeCount".equals(action)) || req.get("itemName") == null)
            return json(400, obj("message", "need action viewCount|likeCount and itemName"));
        int delta = "decrease".equals(req.get("type")) ? -1 : 1;
        int n = counts.compute(action + ":" + name, (k, old) -> Math.max(0, (old == null ? initial(action, name) : old) + delta));
        return json(obj("success", "true", "data", String.valueOf(n)));
    }

    // ---- files and generated media ----
    private Reply file(String path) throws IOException {
        Path root = dir.resolve("files").toAbsolutePath().normalize();
        Path f = root.resolve(path.substring(1)).normalize();
        String lower = path.toLowerCase(Locale.ROOT);
        if (f.startsWith(root) && Files.isRegularFile(f)) {
            byte[] b = Files.readAllBytes(f);
            String type = lower.endsWith(".json") ? "application/json; charset=utf-8" : lower.endsWith(".xml") ? "text/xml; charset=utf-8"
                    : lower.endsWith(".html") ? "text/html; charset=utf-8" : lower.endsWith(".png") ? "image/png" : "application/octet-stream";
            return type.contains("charset") ? new Reply(200, type, null, new String(b, StandardCharsets.UTF_8)) : new Reply(200, type, b, null);
        }
        if (lower.matches(".*\\.(png|jpg|jpeg|gif)$")) return new Reply(200, "image/png", png(path.hashCode() & 0xffffff, 48, 32), null);
        if (lower.endsWith(".html")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            return new Reply(200, "text/html; charset=utf-8", null, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1><p>Stub page served by the local stub server.</p><a href=\"{host}/web/index.html\">index</a></body></html>");
        }
        return json(404, obj("error", "not found", "path", path));
    }

    /** A solid-colour RGB PNG built by hand (signature, IHDR, IDAT, IEND). */
    static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w); i.writeInt(h); i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }
    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt(data.length); d.write(t); d.write(data); d.writeInt((int) crc.getValue());
    }

    // ---- small helpers ----
    private Object readJson(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }
    private static byte[] readAll(InputStream in) throws IOException { try (InputStream i = in) { return i.readAllBytes(); } }
    private static String tail(String s) { return s.substring(s.lastIndexOf('/') + 1); }
    private static int intParam(String s, int dflt) { try { return Integer.parseInt(s); } catch (Exception e) { return dflt; } }

    /** Base64 (standard alphabet) to UTF-8 text; undecodable input is returned as is. */
    static String b64(String s) {
        try { return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }
    private static Set<String> b64List(String s) {
        Set<String> out = new HashSet<>();
        if (s != null) for (String part : s.split(",")) if (!part.isEmpty()) out.add(b64(part));
        return out;
    }
}
