// Stand-in for the vendor's app backends the app calls: platform init and versioning,
// the internet check, customer info, family, cartography, notifications, remote diagnosis, statistics, the
// speed-test platform and the remote-access proxy to a box. Listens on 127.0.0.1 and keeps its state in memory.
package stubs.backend;

import stubs.box.Json;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class Backend implements HttpHandler {
    /** Versioning reply type: no update, optional update, forced update. */
    public enum Update { NONE, OPTIONAL, FORCED }

    /** Largest body of one download; the client asks again until its timeout. */
    public static final int MAX_DOWNLOAD = 4 << 20;
    private static final Set<String> NO_FORWARD = Set.of("host", "connection", "content-length", "expect", "upgrade", "transfer-encoding");
    private static final List<String[]> TYPES = List.of(
            new String[]{"laptop|notebook|macbook", "LAPTOP"}, new String[]{"tablet|ipad", "TABLET"},
            new String[]{"phone|mobile|android|galaxy|pixel", "MOBILE"}, new String[]{"decoder|settop|set-top|stb", "SETTOPBOX"},
            new String[]{"console|playstation|xbox|game", "VIDEOGAME"}, new String[]{"\\btv\\b|television", "TV"},
            new String[]{"printer", "PRINTER"}, new String[]{"\\bpc\\b|computer|desktop", "COMPUTER"});

    public volatile Update update = Update.NONE;
    /** Value of the wassup cookie the signed-in calls need; null: such calls are not checked. */
    public volatile String cookie;
    /** False makes the internet check fail. */
    public volatile boolean internetUp = true;
    /** Box base URL the remote-access proxy forwards to (e.g. http://127.0.0.1:8081). */
    public volatile String boxUrl;
    public volatile boolean cartoConsent = true;
    /** Bundled init file whose hosts are rewritten to this server in the init reply. */
    public Path initFile = Path.of("src/main/res/raw/erable_init.json");
    /** The customerinfo node returned to the signed-in user. */
    public final Map<String, Object> customer = Json.map("firstName", "Camille", "lastName", "Martin", "marketSegment", "GP",
            "offerSpecification", Json.map("code", "OFFER_FIBRE", "label", "Fibre offer"), "nd", "0102030405",
            "parc", Json.map("internet", Json.map("value", true, "access", "FIBRE"), "voip", Json.map("value", true, "access", "SIP"),
                    "tv", Json.map("value", true, "access", "ADSL"), "offer", Json.map()));
    public final Map<String, Object> filtering = Json.map("filtered", false, "blocking", false, "nakedAdsl", false);
    public final List<Object> contactMedia = new CopyOnWriteArrayList<>(List.of(
            Json.map("type", "CHAT", "open", true, "code", "CHAT_HD"), Json.map("type", "CLICK_TO_CALL_BACK", "open", true)));
    public final List<String> accountUsers = new CopyOnWriteArrayList<>(List.of("camille.martin@mail.example"));
    public final List<Object> notifications = new CopyOnWriteArrayList<>();
    /** Bodies received: statistics, speed-test measurements, cartography topologies. */
    public final List<String> stats = new CopyOnWriteArrayList<>(), measurements = new CopyOnWriteArrayList<>(), topologies = new CopyOnWriteArrayList<>();
    public final AtomicLong downloaded = new AtomicLong(), uploaded = new AtomicLong();
    /** Time the platform takes to answer, as a remote one does: the core counts a ping of 0 ms as no answer. */
    private static final int LATENCY_MILLIS = 5;
    public final Family family = new Family(this);
    public final Delc delc = new Delc();
    private final HttpClient proxyClient = HttpClient.newHttpClient();
    private HttpServer server;

    public Backend(String boxUrl) { this.boxUrl = boxUrl; }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** The URL to give the app as its init URL. */
    public String initUrl() { return url() + "/app/public/v2/init"; }

    public void stop() { server.stop(0); }

    /** Args: port [boxUrl] [--update=none|optional|forced] [--cookie=VALUE]. */
    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 1 && !args[1].startsWith("--") ? args[1] : null);
        for (String a : args) {
            if (a.startsWith("--update=")) b.update = Update.valueOf(a.substring(9).toUpperCase(Locale.ROOT));
            if (a.startsWith("--cookie=")) b.cookie = a.substring(9);
        }
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on " + b.url() + ", init " + b.initUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
        if (p.contains("/proxylivebox")) { proxy(ex, p.substring(p.indexOf("/proxylivebox") + 13)); return; }
        if (p.contains("/monreseau/")) { speedTest(ex, p, m); return; }
        if (p.endsWith("/ncsi.txt")) { send(ex, internetUp ? 200 : 503, "text/plain", internetUp ? "Microsoft NCSI" : ""); return; }
        if (p.endsWith("cnx_internet_ok.jpg") && !internetUp) { send(ex, 503, "text/plain", ""); return; }
        if (p.endsWith(".png") || p.endsWith(".jpg")) { send(ex, 200, "image/png", PNG); return; }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object[] r;
        try {
            r = route(ex, p, m, body);
        } catch (RuntimeException e) {
            r = new Object[]{500, Json.map("error", String.valueOf(e))};
        }
        send(ex, (Integer) r[0], "application/json", Json.write(r[1]).getBytes(StandardCharsets.UTF_8));
    }

    private Object[] route(HttpExchange ex, String p, String m, String body) throws IOException {
        if (p.endsWith("/init")) return new Object[]{200, init()};
        if (p.endsWith("/versioning")) return new Object[]{200, versioning()};
        if (p.endsWith("/stats") || p.endsWith("/network/measurement")) {
            if (!"POST".equals(m) || Json.obj(parseOrNull(body)) == null) return new Object[]{400, Json.map("error", "JSON object expected")};
            (p.endsWith("/stats") ? stats : measurements).add(body);
            return new Object[]{p.endsWith("/stats") ? 200 : 201, Json.map()};
        }
        if (!signedIn(ex)) return new Object[]{401, Json.map("status", Json.map("code", 401), "description", "error.message.code: 401")};
        if (p.endsWith("/customerInfo")) return new Object[]{200, Json.map("status", Json.map("code", 200), "customerinfo", customer)};
        if (p.endsWith("/filteringInfo")) return ok("filteringInfo", filtering);
        if (p.endsWith("/contactMedia")) return ok("contactMediaInfo", contactMedia);
        if (p.endsWith("/getAccountUserList")) return ok("pulo", accountUsers.isEmpty() ? "" : accountUsers.get(0), "lulo", String.join(",", accountUsers));
        if (p.contains("/notifications")) return new Object[]{200, Json.map("notifications", notifications)};
        if (p.contains("/families")) return family.handle(m, p, body);
        if (p.contains("/diagnostics")) return delc.handle(m, p, body);
        if (p.endsWith("/cartography") && "POST".equals(m)) return carto(body);
        return new Object[]{404, Json.map("error", "no such path " + p)};
    }

    private Map<String, Object> init() throws IOException {
        String text = Files.readString(initFile).replaceAll("https?://[A-Za-z0-9.-]+\\.example", url());
        Map<String, Object> json = Json.obj(Json.parse(text));
        Map<String, Object> core = Json.obj(Json.obj(Json.arr(json.get("SpeedTest_2E2")).get(0)).get("SpeedTestCore"));
        core.putAll(Json.map("DownloadTimeout", 3000, "UploadTimeout", 3000, "UploadFileSize", 262144, "DownloadUrlEndPt", "/monreseau/" + MAX_DOWNLOAD + ".bin"));
        // Loopback rates are far above any line's: bounds that keep them valid.
        core.putAll(Json.map("DownloadMaxSpeed", 100_000_000_000L, "UploadMaxSpeed", 100_000_000_000L));
        return json;
    }

    private Map<String, Object> versioning() {
        switch (update) {
            case FORCED: return Json.map("type", "1", "content", "This version is no longer supported. Please update the app.", "store", url() + "/store");
            case OPTIONAL: return Json.map("type", "2", "content", "A new version of the app is available.", "store", url() + "/store");
            default: return Json.map("type", "0", "content", null, "store", null);
        }
    }

    /** Types, icons and link details for every device (an object with a "Key") of the posted topology. */
    private Object[] carto(String body) {
        Object topo = parseOrNull(body);
        if (Json.obj(topo) == null) return new Object[]{400, Json.map("response", Json.map("status", Json.map("code", 400, "message", "topology expected")))};
        topologies.add(body);
        List<Object> nodes = new ArrayList<>();
        walk(topo, null, nodes);
        return ok("customerConsent", cartoConsent, "nodes", nodes);
    }

    private static void walk(Object o, String parent, List<Object> nodes) {
        Map<String, Object> d = Json.obj(o);
        if (d != null && d.get("Key") instanceof String) {
            String name = String.valueOf(d.getOrDefault("Name", "")), text = (name + " " + d.getOrDefault("DeviceType", "")).toLowerCase(Locale.ROOT);
            String type = "UNKNOWN", band = String.valueOf(d.get("OperatingFrequencyBand")), itf = String.valueOf(d.get("Layer2Interface")).toLowerCase(Locale.ROOT);
            for (String[] t : TYPES) if (java.util.regex.Pattern.compile(t[0]).matcher(text).find()) { type = t[1]; break; }
            // The link follows the box's tags (wifi or eth), then the interface name; a wired device's SignalStrength (0) is no signal.
            String tags = " " + d.getOrDefault("Tags", "") + " ";
            boolean wifi = tags.contains(" wifi ") || !tags.contains(" eth ") && itf.startsWith("wl");
            Object rssi = wifi ? d.get("SignalStrength") : null;
            int signal = rssi instanceof Number ? ((Number) rssi).intValue() : 0;
            String link = band.startsWith("5") ? "Wifi 5GHz" : band.startsWith("2") ? "Wifi 2.4GHz" : wifi ? "Wifi" : tags.contains(" eth ") || itf.startsWith("eth") ? "Ethernet" : null;
            nodes.add(Json.map("id", d.get("Key"), "deviceType", type, "deviceName", name, "iconType", type,
                    "connectionType", link, "wifiGuest", itf.contains("guest"), "parentId", parent,
                    "connectionQuality", rssi instanceof Number ? (signal > -65 ? "high" : signal > -78 ? "medium" : "low") : null,
                    "signalStrength", rssi instanceof Number ? signal : null, "downlinkRate", 0, "uplinkRate", 0,
                    "nameCustomisable", true, "iconCustomisable", true, "internetRestrictionAllowed", true,
                    "diagnostics", rssi instanceof Number && signal <= -80 ? List.of("wifi_device_prediag_limite_portee") : List.of(),
                    "suggestedDeviceType", type, "deviceIconSuggestedName", type));
            parent = (String) d.get("Key");
        }
        if (d != null) for (Object v : d.values()) walk(v, parent, nodes);
        if (Json.arr(o) != null) for (Object v : Json.arr(o)) walk(v, parent, nodes);
    }

    /** Ping (GET/HEAD), download of the size in the file name (bounded), upload (POST) and the external address (GET on upctl). */
    private void speedTest(HttpExchange ex, String p, String m) throws IOException {
        try {
            Thread.sleep(LATENCY_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if ("POST".equals(m)) {
            long n = 0;
            byte[] buf = new byte[65536];
            try (InputStream in = ex.getRequestBody()) {
                for (int r; (r = in.read(buf)) > 0; ) n += r;
            }
            uploaded.addAndGet(n);
            send(ex, 200, "application/json", ("{\"received\":" + n + "}").getBytes(StandardCharsets.UTF_8));
        } else if (p.endsWith(".php")) {
            send(ex, 200, "application/json", Json.write(Json.map("tfRemoteAddress", ex.getRemoteAddress().getAddress().getHostAddress())).getBytes(StandardCharsets.UTF_8));
        } else {
            String digits = p.substring(p.lastIndexOf('/') + 1).replaceAll("\\D", "");
            int size = (int) Math.min(MAX_DOWNLOAD, digits.isEmpty() ? 0 : Long.parseLong(digits));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, "HEAD".equals(m) ? -1 : size == 0 ? -1 : size);
            if ("HEAD".equals(m)) return;
            byte[] chunk = new byte[65536];
            try (OutputStream out = ex.getResponseBody()) {
                for (int left = size; left > 0; left -= chunk.length) out.write(chunk, 0, Math.min(left, chunk.length));
            }
            downloaded.addAndGet(size);
        }
    }

    /** Forwards {urlRAProxy}/rest to {boxUrl}/rest (method, headers, body) for the signed-in user. */
    private void proxy(HttpExchange ex, String rest) throws IOException {
        if (!signedIn(ex) || boxUrl == null) {
            send(ex, boxUrl == null ? 502 : 401, "text/plain", boxUrl == null ? "no box" : "not signed in");
            return;
        }
        String q = ex.getRequestURI().getRawQuery();
        HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(boxUrl.replaceAll("/$", "") + rest + (q == null ? "" : "?" + q)))
                .version(HttpClient.Version.HTTP_1_1);
        byte[] in = ex.getRequestBody().readAllBytes();
        rb.method(ex.getRequestMethod(), in.length == 0 ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(in));
        ex.getRequestHeaders().forEach((k, vs) -> {
            if (!NO_FORWARD.contains(k.toLowerCase(Locale.ROOT))) vs.forEach(v -> rb.header(k, v));
        });
        try {
            HttpResponse<byte[]> r = proxyClient.send(rb.build(), HttpResponse.BodyHandlers.ofByteArray());
            r.headers().map().forEach((k, vs) -> {
                if (!NO_FORWARD.contains(k.toLowerCase(Locale.ROOT)) && !k.startsWith(":")) ex.getResponseHeaders().put(k, vs);
            });
            ex.sendResponseHeaders(r.statusCode(), r.body().length == 0 ? -1 : r.body().length);
            if (r.body().length > 0) ex.getResponseBody().write(r.body());
        } catch (IOException | InterruptedException e) {
            send(ex, 502, "text/plain", "box unreachable: " + e);
        }
    }

    private boolean signedIn(HttpExchange ex) {
        String c = cookie, header = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
        return c == null || List.of(header.split(";\\s*")).contains("wassup=" + c);
    }

    private static Object[] ok(Object... kv) {
        Map<String, Object> response = Json.map(kv);
        response.put("status", Json.map("code", 200));
        return new Object[]{200, Json.map("response", response)};
    }

    private static Object parseOrNull(String body) {
        try {
            return Json.parse(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    /** A 1x1 PNG for the device icons and the diagnosis image check. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
}
