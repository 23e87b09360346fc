// Stand-in for the home box's local JSON API that the box client (com.orange.liveboxmanager) calls: POST /ws
// service/method calls (sign-in with a context and the sessid cookie), GET /logout and the eventmanager channel.
// Listens on 127.0.0.1; its state sits in public fields that the calls change and tests set and read.
package stubs.box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubs.box.Json.map;

public final class BoxServer implements HttpHandler {
    public static final int PERMISSION_DENIED = 13, INVALID_VALUE = 196609, MAX_INSTANCES = 196614, NOT_FOUND = 196618;
    /** Calls the box answers without a session. */
    private static final Set<String> OPEN = Set.of("DeviceInfo:get", "NMC:getWANStatus", "UserManagement:getUser");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class Session {
        public final String context = token(), sessid = token(), user;
        public volatile long lastUse = System.currentTimeMillis();
        /** Set by UserManagement:authenticate with the admin password; changePassword needs it. */
        public volatile boolean adminGroup;
        Session(String user) { this.user = user; }
    }

    /** A Wi-Fi access point (NeMo wlanvap) on a radio. */
    public static final class Vap {
        public String name, radio, ssid, bssid, mode = "WPA2-Personal", key, wepKey = "";
        public boolean guest, enabled = true, advertised = true, wps = true;
        Vap(String name, String radio, boolean guest, String ssid, String bssid, String key) {
            this.name = name; this.radio = radio; this.guest = guest; this.ssid = ssid; this.bssid = bssid; this.key = key;
        }
    }

    /** A Wi-Fi radio (NeMo wlanradio). */
    public static final class Radio {
        public String name, band, possible;
        public int channel;
        public boolean auto = true;
        Radio(String name, String band, String possible, int channel) { this.name = name; this.band = band; this.possible = possible; this.channel = channel; }
    }

    /** A device the box knows: kind "ip", "usb" or "dect"; tags as the box writes them (space separated). */
    public static final class Device {
        public String key, name, type, kind = "ip", ip = "", intf = "", tags = "", owner = "", endpoint = "";
        public boolean active = true;
        public int signal;
        public long capacity, used;
        public List<Integer> volumes = new ArrayList<>();
        public Device(String key, String name, String type) { this.key = key; this.name = name; this.type = type; }
    }

    // Identity (DeviceInfo:get, which the detection reads).
    public volatile String productClass = "Livebox Fibre", modelName = "SGFI-fr", manufacturer = "BoxMaker",
            softwareVersion = "SGFI-fr-4.65.0", hardwareVersion = "SGFI-1.0", serialNumber = "BX0000000000001",
            baseMac = "A0:1B:29:00:00:01";
    // Admin sign-in.
    public volatile String adminPassword = "Secret123";
    /** UserManagement passwordstate: 0 custom password, 1 or 2 the box is still on its default password. */
    public volatile int passwordState = 0;
    /** Wrong passwords answered with waittime 0; then the wait starts at waitStep seconds and doubles. */
    public volatile int freeTries = 3, waitStep = 1, failedLogins, sessionTimeoutSeconds = 600;
    public volatile long lockedUntil;
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    // Internet line.
    public volatile String linkType = "gpon", protocol = "dhcp", wanIp = "90.10.20.30", wanMac = "A0:1B:29:00:00:02",
            ipv6Address = "2a01:db8:1::1", ipv6Prefix = "2a01:db8:2::/56", pnpStatus = "OK", mobilePhone = "";
    public volatile boolean linkUp = true, connected = true, ipv6 = true;
    // Home network.
    public final Map<String, Vap> vaps = new LinkedHashMap<>();
    public final Map<String, Radio> radios = new LinkedHashMap<>();
    public final List<String> ethPorts = List.of("eth0", "eth1", "eth2", "eth3");
    public final List<Device> devices = new CopyOnWriteArrayList<>();
    public final List<String> users = new CopyOnWriteArrayList<>(List.of("admin"));
    public volatile int maxUsers = 16;
    // Speed test.
    public volatile boolean speedTestEnabled = true;
    public final List<String> diagnostics = new CopyOnWriteArrayList<>(List.of("visuService", "internetDiag"));
    // Reboot: the box answers nothing for rebootMillis.
    public volatile long rebootMillis = 2000, upSince = System.currentTimeMillis();
    public volatile int reboots;
    /** Every "service:method" received, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** "service:method" -> error code the box answers with, while present. */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "box-stand-in");
        t.setDaemon(true);
        return t;
    });
    private volatile HttpServer server;
    private volatile int port;

    public BoxServer() {
        radios.put("wifi0_bcm", new Radio("wifi0_bcm", "2.4GHz", "1,2,3,4,5,6,7,8,9,10,11,12,13", 6));
        radios.put("wifi0_quan", new Radio("wifi0_quan", "5GHz", "36,40,44,48,52,56,60,64,100,104,108,112", 36));
        vaps.put("wl0", new Vap("wl0", "wifi0_bcm", false, "Box-1A2B", "A0:1B:29:00:00:03", "homekey2024abc"));
        vaps.put("eth4", new Vap("eth4", "wifi0_quan", false, "Box-1A2B", "A0:1B:29:00:00:04", "homekey2024abc"));
        vaps.put("wlguest2", new Vap("wlguest2", "wifi0_bcm", true, "Box-Guest", "A0:1B:29:00:00:05", "guestkey2024"));
        vaps.put("wlguest5", new Vap("wlguest5", "wifi0_quan", true, "Box-Guest", "A0:1B:29:00:00:06", "guestkey2024"));
        devices.add(ip("Laptop-Camille", "Laptop", "B0:00:00:00:00:01", "192.168.1.10", "wl0", true));
        devices.add(ip("Phone-Alex", "Mobile", "B0:00:00:00:00:02", "192.168.1.11", "eth4", true));
        devices.add(ip("TV-Decoder", "Set-top box", "B0:00:00:00:00:03", "192.168.1.12", "eth1", true));
        devices.add(ip("Old-Tablet", "Tablet", "B0:00:00:00:00:04", "192.168.1.13", "wl0", false));
    }

    public static Device ip(String name, String type, String mac, String ipAddress, String intf, boolean active) {
        Device d = new Device(mac, name, type);
        d.ip = ipAddress;
        d.intf = intf;
        d.active = active;
        d.signal = intf.startsWith("eth") && !intf.equals("eth4") ? 0 : -55;
        d.tags = "lan edev mac physical ipv4 " + (d.signal == 0 ? "eth" : "wifi") + " pausable";
        return d;
    }

    public static void main(String[] args) throws IOException {
        BoxServer box = new BoxServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Box stand-in listening on " + box.url());
    }

    public synchronized BoxServer start(int p) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 50);
        s.createContext("/", this);
        s.setExecutor(pool);
        s.start();
        server = s;
        port = s.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String url() { return "http://127.0.0.1:" + port + "/"; }

    /** Picks the model code that goes with a product class the detection knows. */
    public void setModel(String product) {
        productClass = product;
        modelName = product.endsWith("4") ? "SG40_sip-fr" : product.endsWith("3") ? "SG30_sip-fr" : "SGFI-fr";
        softwareVersion = modelName.substring(0, 4) + "-fr-4.65.0";
    }

    /** Ends every session, as the box does when contexts time out. */
    public void expireSessions() { sessions.clear(); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/logout")) {
                Session s = sessionOf(cookie(ex));
                if (s != null) sessions.remove(s.context);
                ex.getResponseHeaders().add("Set-Cookie", "sessid=; path=/; Max-Age=0");
                send(ex, 200, "");
                return;
            }
            if (!path.equals("/ws") || !ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "");
                return;
            }
            Map<String, Object> body;
            try {
                body = obj(Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                send(ex, 400, Json.write(error(INVALID_VALUE, "Invalid request")));
                return;
            }
            String service = str(body.get("service")), method = str(body.get("method")), call = service + ":" + method;
            Map<String, Object> p = body.get("parameters") instanceof Map ? obj(body.get("parameters")) : new LinkedHashMap<>();
            calls.add(call);
            Integer fault = faults.get(call);
            if (fault != null) {
                send(ex, 200, Json.write(error(fault, "Error")));
            } else if (call.equals("sah.Device.Information:createContext")) {
                createContext(ex, p);
            } else if (call.equals("sah.Device.Information:releaseContext")) {
                String auth = header(ex, "Authorization");
                Session s = auth.startsWith("X-Sah-Logout ") ? sessions.remove(auth.substring(13).trim()) : null;
                send(ex, 200, Json.write(s != null ? map("status", 0) : error(PERMISSION_DENIED, "Permission denied")));
            } else {
                Session s = session(ex);
                Object reply;
                if (s == null && !OPEN.contains(call) && !service.equals("PasswordRecovery")) reply = error(PERMISSION_DENIED, "Permission denied");
                else synchronized (this) { reply = call(service, method, p, s); }
                send(ex, 200, Json.write(reply));
            }
        } catch (RuntimeException e) {
            send(ex, 500, Json.write(error(INVALID_VALUE, String.valueOf(e))));
        }
    }

    private void createContext(HttpExchange ex, Map<String, Object> p) throws IOException {
        String auth = header(ex, "Authorization");
        Session s = null;
        long wait = 0;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (auth.startsWith("X-Sah-Login")) {
                if (now < lockedUntil) {
                    wait = (lockedUntil - now + 999) / 1000;
                } else if ("admin".equals(p.get("username")) && adminPassword.equals(p.get("password"))) {
                    failedLogins = 0;
                    s = new Session("admin");
                } else {
                    failedLogins++;
                    wait = failedLogins < freeTries ? 0 : (long) waitStep << Math.min(failedLogins - freeTries, 16);
                    lockedUntil = now + wait * 1000;
                }
            } else if (auth.startsWith("X-Wassup-Login")) {
                s = remoteLogin(str(p.get("cookie")));
            }
        }
        if (s == null) {
            send(ex, 401, Json.write(map("status", null, "errors", List.of(map("error", PERMISSION_DENIED,
                    "description", "Permission denied", "info", "username", "waittime", wait)))));
            return;
        }
        sessions.put(s.context, s);
        ex.getResponseHeaders().add("Set-Cookie", "sessid=" + s.sessid + "; path=/");
        send(ex, 200, Json.write(map("status", 0, "data", map("contextID", s.context, "username", s.user, "groups", "http,admin"))));
    }

    Session remoteLogin(String cookie) { return null; }

    private Session session(HttpExchange ex) {
        String auth = header(ex, "Authorization");
        String ctx = auth.startsWith("X-Sah ") ? auth.substring(6).trim() : header(ex, "X-Context");
        Session s = sessions.get(ctx);
        String cookie = cookie(ex);
        if (s == null || cookie != null && !cookie.equals(s.sessid)) return null;
        long now = System.currentTimeMillis();
        if (now - s.lastUse > sessionTimeoutSeconds * 1000L) {
            sessions.remove(ctx);
            return null;
        }
        s.lastUse = now;
        return s;
    }

    private Session sessionOf(String sessid) {
        for (Session s : sessions.values()) if (s.sessid.equals(sessid)) return s;
        return null;
    }

    private Object call(String service, String method, Map<String, Object> p, Session session) {
        if (service.startsWith("Devices.Device.")) return device(service.substring(15), method, p);
        switch (service + ":" + method) {
            case "DeviceInfo:get":
                return map("status", map("Manufacturer", manufacturer, "ModelName", modelName, "Description", productClass + " " + modelName,
                        "ProductClass", productClass, "SerialNumber", serialNumber, "HardwareVersion", hardwareVersion,
                        "SoftwareVersion", softwareVersion, "UpTime", (System.currentTimeMillis() - upSince) / 1000, "DeviceStatus", "Up",
                        "BaseMAC", baseMac, "ExternalIPAddress", wanIp, "NumberOfReboots", reboots));
            case "NMC:getWANStatus":
                boolean ppp = protocol.equalsIgnoreCase("ppp");
                return map("status", true, "data", map("LinkType", linkType, "LinkState", linkUp ? "up" : "down", "MACAddress", wanMac,
                        "Protocol", protocol, "ConnectionState", !connected ? "Disconnected" : ppp ? "Connected" : "Bound",
                        "IPAddress", connected ? wanIp : "", "IPv6Address", ipv6 && connected ? ipv6Address : "",
                        "IPv6DelegatedPrefix", ipv6 && connected ? ipv6Prefix : "", "WanState", linkUp && connected ? "up" : "down"));
            case "PnP:get":
                return map("status", map("Status", pnpStatus, "MobilePhoneNumber", mobilePhone));
            case "UserManagement:getUser": {
                String name = str(p.get("name"));
                if ("admin".equals(name)) return map("status", map("name", "admin", "groups", List.of("http", "admin"),
                        "passwordstate", passwordState, "PasswordChanged", passwordState != 1 && passwordState != 2));
                return users.contains(name) ? map("status", map("name", name, "groups", List.of())) : error(NOT_FOUND, "User not found");
            }
            case "UserManagement:getUsers":
                return map("status", new ArrayList<>(users));
            case "NeMo.Intf.lan:getMIBs": {
                String mibs = str(p.get("mibs"));
                Map<String, Object> st = new LinkedHashMap<>();
                if (mibs == null || mibs.isEmpty()) {
                    st.put("base", base());
                    st.put("wlanradio", radios());
                } else {
                    if (mibs.contains("wlanvap")) st.put("wlanvap", vaps(false));
                    if (mibs.contains("wlanradio")) st.put("wlanradio", radios());
                }
                return map("status", st);
            }
            case "NeMo.Intf.guest:getIntfs":
                return map("status", vaps.values().stream().filter(v -> v.guest).map(v -> v.name).toList());
            case "NeMo.Intf.guest:getMIBs":
                return map("status", map("wlanvap", vaps(true)));
            case "TopologyDiagnostics:buildTopology": {
                List<Object> children = new ArrayList<>();
                for (Device d : devices) if (d.active || !d.kind.equals("ip")) children.add(node(d));
                return map("status", List.of(map("Key", baseMac, "Name", productClass, "DeviceType", "SAH HGW", "Tags", "self hgw", "Active", true, "Children", children)));
            }
            case "Devices:get": {
                Object e = p.get("expression");
                if (!(e instanceof Map)) return map("status", select(str(e)));
                Map<String, Object> st = new LinkedHashMap<>();
                obj(e).forEach((k, v) -> st.put(k, select(str(v))));
                return map("status", st);
            }
            case "SpeedTest:get":
                return map("status", speedTestEnabled);
            case "AutoDiag:listDiagnostics":
                return map("status", new ArrayList<>(diagnostics));
            default:
                return error(NOT_FOUND, "Function " + service + ":" + method + " not found");
        }
    }

    private Object device(String key, String method, Map<String, Object> p) {
        return error(NOT_FOUND, "Object not found");
    }

    private Device find(String key) {
        for (Device d : devices) if (d.key.equalsIgnoreCase(key)) return d;
        return null;
    }

    private List<Object> select(String expr) {
        List<Object> out = new ArrayList<>();
        for (Device d : devices) {
            boolean ok = expr == null || expr.isEmpty() || (expr.contains("ssw") ? has(d.tags, "ssw")
                    : d.kind.equals("ip") && !(expr.contains("Active == false") && d.active) && !(expr.contains("Active == true") && !d.active));
            if (ok) out.add(node(d));
        }
        return out;
    }

    private Map<String, Object> node(Device d) {
        Map<String, Object> n = map("Key", d.key, "Name", d.name, "DeviceType", d.type, "Active", d.active, "Tags", d.tags,
                "FirstSeen", "2024-01-01T08:00:00Z", "LastConnection", "2024-01-02T08:00:00Z", "LastChanged", "2024-01-02T08:00:00Z");
        switch (d.kind) {
            case "usb" -> { n.put("Capacity", d.capacity); n.put("UsedSpace", d.used); n.put("ProductID", "USB-1");
                n.put("FileSystem", "vfat"); n.put("LogicalVolumes", new ArrayList<>(d.volumes)); }
            case "dect" -> n.put("EndpointType", d.endpoint);
            default -> { n.put("IPAddress", d.ip); n.put("PhysAddress", d.key); n.put("HostName", d.name); n.put("Layer2Interface", d.intf);
                n.put("Owner", d.owner); n.put("SignalStrength", d.signal); }
        }
        return n;
    }

    /** NeMo "base" view: each interface with the upper-layer interfaces stacked on it, as the interface-name parser reads it. */
    private Map<String, Object> base() {
        Map<String, Object> b = new LinkedHashMap<>();
        Map<String, Object> lan = map("lan", map("Name", "lan"));
        b.put("lan", map("Name", "lan", "ULIntf", map()));
        for (Vap v : vaps.values()) b.put(v.name, map("Name", v.name, "ULIntf", v.guest ? map() : lan));
        for (Radio r : radios.values()) {
            Map<String, Object> ul = new LinkedHashMap<>();
            for (Vap v : vaps.values()) if (v.radio.equals(r.name)) ul.put(v.name, map("Name", v.name));
            b.put(r.name, map("Name", r.name, "ULIntf", ul));
        }
        for (String e : ethPorts) b.put(e, map("Name", e, "ULIntf", lan));
        return b;
    }

    private Map<String, Object> vaps(boolean guest) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Vap v : vaps.values()) {
            if (v.guest != guest) continue;
            m.put(v.name, map("SSID", v.ssid, "BSSID", v.bssid, "VAPStatus", up(v) ? "Up" : "Down", "SSIDAdvertisementEnabled", v.advertised,
                    "Security", map("ModeEnabled", v.mode, "KeyPassPhrase", v.key, "WEPKey", v.wepKey), "WPS", map("Enable", v.wps)));
        }
        return m;
    }

    boolean up(Vap v) { return v.enabled; }

    private Map<String, Object> radios() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Radio r : radios.values()) m.put(r.name, map("Name", r.name, "OperatingFrequencyBand", r.band, "Channel", r.channel,
                "AutoChannelEnable", r.auto, "PossibleChannels", r.possible));
        return m;
    }

    static Map<String, Object> error(int code, String description) {
        return map("status", null, "errors", List.of(map("error", code, "description", description, "info", "")));
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/x-sah-ws-4-call+json");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) if (c.trim().startsWith("sessid=")) return c.trim().substring(7);
        return null;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }

    static String str(Object o) { return o == null ? null : String.valueOf(o); }

    static boolean bool(Object o) { return o instanceof Boolean b ? b : o instanceof Number n ? n.longValue() != 0 : "true".equalsIgnoreCase(str(o)); }

    static long num(Object o) { return o instanceof Number n ? n.longValue() : o == null ? 0 : Long.parseLong(str(o).trim()); }

    static boolean has(String tags, String tag) { return (" " + tags + " ").contains(" " + tag + " "); }
}
