// Stand-in for the screen-share service's REST API (me.garrera.garrera NetworkManager) on 127.0.0.1:
// API key/secret sign-in, subdomains, version check, assets, short URLs of sessions, rooms, event logs, and the
// agent's mode requests (agentAsks) that its socket sends.
// Its socket.io endpoint is the SocketIoFront in front of it.
package stubs.screenshare;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenShareServer {
    /** API key -> secret of the accounts that may sign in. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Short URL id (guid) -> room id of the sessions that can be joined. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final List<String> closedRooms = new CopyOnWriteArrayList<>();
    /** Bodies posted to the event log. */
    public final List<String> logs = new CopyOnWriteArrayList<>();
    /** The version check's reply. */
    public volatile String versionReply = "{\"versionStatus\":\"VALID\",\"newVersion\":\"2.3.2\"}";
    /** The assets' reply: the texts and the account's branding. */
    public volatile String assetsReply = "{\"language\":{\"key\":\"en_US\",\"translations\":{}}}";
    private final HttpServer server;
    /** The port the SDK talks to: socket.io, and the REST calls piped through. */
    public final SocketIoFront socket;

    public ScreenShareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        socket = new SocketIoFront(port, server.getAddress().getPort());
    }

    public ScreenShareServer start() { server.start(); return this; }
    public void stop() throws IOException { socket.stop(); server.stop(0); }
    public String url() { return "http://127.0.0.1:" + socket.port(); }

    /**
     * The agent switches the client of [room] to [mode] ("SCREEN": asks to see its screen; "VIDEO"): a socket "sync"
     * with the room's state, whose dashboard names the media session (the OpenTok stand-in's) the client publishes to.
     */
    public void agentAsks(String room, String mode) throws IOException {
        socket.emit("sync", "{\"initialStatus\":{\"dashboard\":{\"connected\":true}},\"room\":{\"messages\":[],"
            + "\"accountSettings\":{\"mediaServiceType\":\"OPENTOK\",\"companyName\":\"Demo\",\"accountTermsUrl\":\"\","
            + "\"privacyURL\":\"\",\"redirectUrl\":\"\",\"displayTerms\":true},\"status\":{"
            + "\"client\":{\"connected\":true,\"preparing\":false,\"videoSupport\":false,\"mode\":\"" + mode + "\",\"rejectedStreams\":{}},"
            + "\"dashboard\":{\"connected\":true,\"roomStarted\":true,\"meeting\":true,\"language\":\"en_US\",\"cursor\":{},\"sms\":{},"
            + "\"opentok\":{\"session\":{\"sessionId\":\"media-" + room + "\",\"token\":\"media-token-" + room + "\"}},"
            + "\"videoSupport\":false,\"videoTraffic\":0,\"rejectedStreams\":[]}}}}");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/auth/json")) {
            Map<String, String> q = new ConcurrentHashMap<>();
            if (query != null) for (String kv : query.split("&")) { String[] p = kv.split("=", 2); if (p.length == 2) q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8)); }
            String secret = accounts.get(q.getOrDefault("api_key", ""));
            if (secret == null || !secret.equals(q.get("api_secret"))) { reply(ex, 401, "{\"error\":\"invalid api key or secret\"}"); return; }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply(ex, 200, "{\"token\":\"" + token + "\"}");
            return;
        }
        if (path.equals("/api/eventLog")) { logs.add(body); reply(ex, 200, "{}"); return; }
        if (path.equals("/api/sys/subdomains")) { reply(ex, 200, "{\"subdomains\":{\"app\":\"api\"}}"); return; }
        if (path.equals("/api/rooms/end/")) { // the SDK clears its token before this call
            String room = body.replaceAll(".*\"roomId\"\\s*:\\s*\"([^\"]*)\".*", "$1");
            if (!sessions.containsValue(room)) { reply(ex, 404, "{\"error\":\"no such room\"}"); return; }
            closedRooms.add(room);
            reply(ex, 200, "{\"roomId\":\"" + room + "\",\"status\":\"closed\"}");
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) { reply(ex, 401, "{\"error\":\"not authenticated\"}"); return; }
        if (path.equals("/api/sdk/version")) { reply(ex, 200, versionReply); return; }
        if (path.startsWith("/api/sdk/") && path.endsWith("/assets")) { reply(ex, 200, assetsReply); return; }
        if (path.startsWith("/api/shorturl/")) {
            String room = sessions.get(path.substring("/api/shorturl/".length()));
            if (room == null) reply(ex, 404, "{\"error\":\"session expired\"}");
            else reply(ex, 200, "{\"params\":{\"room\":\"" + room + "\",\"camera-only\":\"no\",\"sw\":\"screen\"}}");
            return;
        }
        if (path.startsWith("/api/rooms/") || path.equals("/api/metadata/")) { reply(ex, 200, "{}"); return; }
        reply(ex, 404, "{\"error\":\"unknown path\"}");
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    public static void main(String[] args) throws Exception {
        ScreenShareServer s = new ScreenShareServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        s.accounts.put("demo-key", "demo-secret");
        s.sessions.put("demo", "room-1");
        System.out.println("screen-share stand-in on " + s.url());
    }
}
