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
import java.time.Instant;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static stubs.box.Json.map;
import static stubs.box.Json.obj;

public final class BoxServer implements HttpHandler {
    public static final int PERMISSION_DENIED = 13, INVALID_VALUE = 196609, MAX_INSTANCES = 196614, NOT_FOUND = 196618;
    /** Calls the box answers without a session. */
    private static final Set<String> OPEN = Set.of("DeviceInfo:get", "UserManagement:getUser");
    private static final Set<String> MODES = Set.of("None", "WEP-64", "WEP-128", "WEP-128iv", "WPA-Personal", "WPA2-Personal", "WPA-WPA2-Personal");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The session cookie's name: the box prefixes it with an id of its own. */
    private static final String SESSID = "4f1e2d3c/sessid";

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
        /** Smart Wi-Fi (ssw) devices: their configuration state. */
        public String state = "";
        public Device(String key, String name, String type) { this.key = key; this.name = name; this.type = type; }
    }

    // Identity (DeviceInfo:get, which the detection reads).
    public volatile String productClass = "Livebox Fibre", modelName = "SGFI-fr", manufacturer = "BoxMaker",
            softwareVersion = "SGFI_sip-fr-6.2.10.1_7.2.4.1", hardwareVersion = "SGFI-1.0", serialNumber = "BX0000000000001",
            baseMac = "A0:1B:29:00:00:01";
    // Admin sign-in.
    public volatile String adminPassword = "Secret123";
    /** UserManagement passwordstate: 0 custom password, 1 or 2 the box is still on its default password. */
    public volatile int passwordState = 0;
    /** The first maxAttempts-1 wrong passwords get waittime 0; then the box locks for lockSeconds, doubling at each new failure. */
    public volatile int maxAttempts = 3, lockSeconds = 1, failedLogins, sessionTimeoutSeconds = 600;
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
    /** The PPP password the operator's line accepts. */
    public volatile String linePppPassword = "secret";
    public volatile String pppLogin = "fti/abc1234", pppPassword = "secret", uiState = "connected", provisioningState = "done",
            iptvStatus = "Available", phoneNumber = "0100000000", sfpState = "0";
    public volatile boolean voipUp = true;
    /** DSL line (linkType "dsl" or "vdsl"): rates in kbit/s, attenuation in dB. */
    public volatile int dslDown = 60000, dslUp = 8000, dslMaxDown = 70000, dslMaxUp = 9000, rings;
    public volatile double dslAttenuationDown = 12.5, dslAttenuationUp = 8.5;
    // Wi-Fi.
    public volatile boolean wifiMerged = true, showWifiKey, guestEnabled;
    /** Guest Wi-Fi period in ms since the epoch; guestEnd 0: no end. */
    public volatile long guestStart, guestEnd;
    public volatile int pairings;
    /** The repeater that answers the next pairing: it joins the devices pairMillis later (null: none answers). */
    public volatile Device pairedRepeater = repeater("C0:00:00:00:00:01", "wl0");
    public volatile long pairMillis = 300;
    /** Signal at which the repeaters hear a station (roam info observations). */
    public volatile int roamSignal = -70;
    /** Scheduler entries: "type:ID" (type WLAN or ToD) -> scheduleInfo as sent. */
    public final Map<String, Map<String, Object>> schedules = new ConcurrentHashMap<>();
    // Remote access: username -> operator-account cookie that may open a remote session.
    public volatile boolean remoteEnabled = true, remoteActivated;
    public final Map<String, String> remoteUsers = new ConcurrentHashMap<>();
    public volatile int remoteUsersMax = 5;
    /** The operator sign-in service's answer to "whose session is this cookie" (null: none asked). */
    public volatile java.util.function.Function<String, String> cookieLogin;
    // Password recovery: the PIN the box shows (4 characters, as the app takes it), and its button (pressButton()).
    public volatile String pinCode = "2468";
    public volatile boolean recoveryStarted, buttonPressed, pinValidated;
    public volatile int pinFailures, pinFreeTries = 3, pinLockSeconds = 60;
    public volatile long pinLockedUntil;
    // Speed test: AutoDiag "visuService" ends after diagMillis with these results (kbit/s, ms).
    public volatile boolean speedTestEnabled = true, homeLanEnabled = true;
    public final List<String> diagnostics = new CopyOnWriteArrayList<>(List.of("visuService", "internetDiag"));
    public volatile String diagState = "None", diagId = "", diagResult = "visu_01_0000", userInput = "";
    public volatile int downRate = 500000, upRate = 300000, latency = 9, diagMillis = 300, pollSeconds = 10;
    private final Map<Long, LinkedBlockingQueue<List<Object>>> channels = new ConcurrentHashMap<>();
    private final AtomicLong nextChannel = new AtomicLong(1);
    // Reboot: the box answers nothing for rebootMillis.
    public volatile long rebootMillis = 2000, upSince = System.currentTimeMillis();
    public volatile String rebootReason = "";
    public volatile int reboots;
    /** Every "service:method" received, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** "service:method" -> error code the box answers with, while present. */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();
    // 4G backup key (NMC.Airbox): plugged or not, its SIM state, whether the Internet access runs on it,
    // and whether the user allows the box to use it.
    public volatile boolean airboxDetected = true, airboxBackup, airboxBackupAllowed = true;
    public volatile String airboxMac = "A0:1B:29:00:00:4A", airboxSim = "ready";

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
        // As on a box, the Wi-Fi BSSIDs follow the base MAC, which the app takes as the box id: the 2.4 GHz home one is the base MAC.
        vaps.put("wl0", new Vap("wl0", "wifi0_bcm", false, "Box-1A2B", baseMac, "homekey2024abc"));
        vaps.put("eth4", new Vap("eth4", "wifi0_quan", false, "Box-1A2B", "A0:1B:29:00:00:04", "homekey2024abc"));
        vaps.put("wlguest2", new Vap("wlguest2", "wifi0_bcm", true, "Box-Guest", "A0:1B:29:00:00:05", "guestkey2024"));
        vaps.put("wlguest5", new Vap("wlguest5", "wifi0_quan", true, "Box-Guest", "A0:1B:29:00:00:06", "guestkey2024"));
        devices.add(ip("Laptop-Camille", "Laptop", "B0:00:00:00:00:01", "192.168.1.10", "wl0", true));
        devices.add(ip("Phone-Alex", "Mobile", "B0:00:00:00:00:02", "192.168.1.11", "eth4", true));
        devices.add(ip("TV-Decoder", "Set-top box", "B0:00:00:00:00:03", "192.168.1.12", "eth1", true));
        devices.add(ip("Old-Tablet", "Tablet", "B0:00:00:00:00:04", "192.168.1.13", "wl0", false));
        Device usb = new Device("usb-1", "USB Key", "USB Storage");
        usb.kind = "usb";
        usb.tags = "usb physical";
        usb.capacity = 16000000;
        usb.used = 4000000;
        usb.volumes.add(1);
        devices.add(usb);
        Device dect = new Device("dect-1", "Handset 1", "DECT Phone");
        dect.kind = "dect";
        dect.tags = "dect physical";
        dect.endpoint = "DECT";
        devices.add(dect);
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

    public static void main(String[] args) throws IOException, InterruptedException {
        BoxServer box = new BoxServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Box stand-in listening on " + box.url());
        Thread.currentThread().join();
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
        try {
            if (server != null) server.stop(0);
        } catch (IllegalStateException ignored) {
            // already down for a reboot
        }
        server = null;
    }

    public String url() { return "http://127.0.0.1:" + port + "/"; }

    /** Picks the model code that goes with a product class the detection knows. */
    public void setModel(String product) {
        productClass = product;
        modelName = product.endsWith("4") ? "SG40_sip-fr" : product.endsWith("3") ? "SG30_sip-fr" : "SGFI-fr";
        softwareVersion = modelName.substring(0, 4) + "_sip-fr-6.2.10.1_7.2.4.1";
        hardwareVersion = modelName.substring(0, 4) + "-1.0";
    }

    /** Ends every session, as the box does when contexts time out. */
    public void expireContexts() { sessions.clear(); }

    public int openContexts() { return sessions.size(); }

    /** The user presses the box's button during a password recovery. */
    public void pressButton() { buttonPressed = recoveryStarted; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.equals("/logout")) {
                Session s = sessionOf(cookie(ex));
                if (s != null) sessions.remove(s.context);
                ex.getResponseHeaders().add("Set-Cookie", SESSID + "=; path=/; Max-Age=0");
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
                else if (call.equals("eventmanager:get_events")) reply = events(num(p.get("channelid")));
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
                    wait = failedLogins < maxAttempts ? 0 : (long) lockSeconds << Math.min(failedLogins - maxAttempts, 16);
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
        ex.getResponseHeaders().add("Set-Cookie", SESSID + "=" + s.sessid + "; path=/");
        send(ex, 200, Json.write(map("status", 0, "data", map("contextID", s.context, "username", s.user, "groups", "http,admin"))));
    }

    private Session remoteLogin(String cookie) {
        if (!remoteEnabled || !remoteActivated || cookie == null) return null;
        for (Map.Entry<String, String> e : remoteUsers.entrySet()) if (cookie.equals(e.getValue())) return new Session(e.getKey());
        String login = cookieLogin == null ? null : cookieLogin.apply(cookie);
        return login != null && remoteUsers.containsKey(login) ? new Session(login) : null;
    }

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
            case "NMC:get":
                return map("status", map("WanMode", linkType.toUpperCase() + "_" + protocol.toUpperCase(), "Username", pppLogin,
                        "ProvisioningState", provisioningState));
            case "NMC:setWanMode":
                if (p.containsKey("Username")) pppLogin = str(p.get("Username"));
                if (p.containsKey("Password")) pppPassword = str(p.get("Password"));
                // The PPP session comes up only with the password the line accepts.
                connected = linePppPassword.equals(pppPassword);
                return connected ? ok() : map("status", false);
            case "NMC:reboot":
                rebootReason = str(p.get("reason"));
                reboot();
                return ok();
            case "NMC.IPv6:get":
                return map("status", true, "data", map("Enable", ipv6, "IPv6Address", ipv6 ? ipv6Address : ""));
            case "NMC.IPv6:set":
                ipv6 = bool(p.get("Enable"));
                return ok();
            case "NMC.OrangeTV:getIPTVStatus":
                return map("status", true, "data", map("IPTVStatus", iptvStatus));
            case "NMC.Wifi:get": {
                boolean on = vaps.values().stream().anyMatch(v -> !v.guest && v.enabled);
                return map("status", map("Enable", on, "Status", on, "ConfigurationMode", wifiMerged));
            }
            case "NMC.Wifi:set":
                if (p.containsKey("Enable")) for (Vap v : vaps.values()) if (!v.guest) v.enabled = bool(p.get("Enable"));
                if (p.containsKey("ConfigurationMode")) {
                    wifiMerged = bool(p.get("ConfigurationMode"));
                    Vap first = vaps.values().stream().filter(v -> !v.guest).findFirst().orElseThrow();
                    if (wifiMerged) for (Vap v : vaps.values()) if (!v.guest) copy(first, v);
                }
                return ok();
            case "NMC.Wifi:startPairing", "SAHPairing:startPairing":
                pairings++;
                pairRepeater();
                return ok();
            case "NMC.Guest:get": {
                boolean on = guestOn();
                return map("status", map("Enable", on, "Status", on ? "Enabled" : "Disabled", "StartTime", iso(guestStart),
                        "ValidTime", iso(guestEnd == 0 ? guestStart : guestEnd)));
            }
            case "NMC.WlanTimer:setActivationTimer": {
                long hours = num(p.get("Timeout"));
                guestEnabled = true;
                guestStart = System.currentTimeMillis();
                guestEnd = hours > 0 ? guestStart + hours * 3600_000 : 0;
                return ok();
            }
            case "NMC.WlanTimer:getActivationTimer":
                return map("status", guestOn() && guestEnd != 0 ? (guestEnd - System.currentTimeMillis()) / 1000 : 0);
            case "NMC.WlanTimer:disableActivationTimer":
                guestEnabled = false;
                guestEnd = System.currentTimeMillis();
                return ok();
            case "NeMo.Intf.lan:setWLANConfig":
                return setWlanConfig(obj(p.get("mibs")));
            case "NeMo.Intf.lan:getParameters": {
                Map<String, Object> st = new LinkedHashMap<>();
                for (Radio r : radios.values()) st.put(r.name, vaps.values().stream().anyMatch(v -> v.radio.equals(r.name) && up(v)));
                return map("status", st);
            }
            case "NeMo.Intf.data:getMIBs": {
                String mibs = String.valueOf(p.get("mibs"));
                boolean dsl = linkType.contains("dsl");
                Map<String, Object> st = new LinkedHashMap<>();
                if (mibs.contains("dsl")) st.put("dsl", !dsl ? map() : map("dsl0", map("LinkStatus", linkUp ? "Up" : "NoSignal",
                        "UpstreamCurrRate", "" + dslUp, "DownstreamCurrRate", "" + dslDown, "UpstreamMaxRate", "" + dslMaxUp,
                        "DownstreamMaxRate", "" + dslMaxDown, "UpstreamAttenuation", "" + dslAttenuationUp,
                        "DownstreamAttenuation", "" + dslAttenuationDown)));
                if (mibs.contains("ppp")) st.put("ppp", map("ppp_data", map("Username", pppLogin,
                        "ConnectionStatus", protocol.equalsIgnoreCase("ppp") && connected ? "Connected" : "Disconnected")));
                return map("status", st);
            }
            case "Scheduler:addSchedule": {
                Map<String, Object> info = obj(p.get("info"));
                if (info == null || str(info.get("ID")) == null) return error(INVALID_VALUE, "Invalid schedule");
                schedules.put(p.get("type") + ":" + info.get("ID"), new LinkedHashMap<>(info));
                return ok();
            }
            case "Scheduler:getSchedule": {
                Map<String, Object> info = schedules.get(p.get("type") + ":" + p.get("ID"));
                return info == null ? map("status", false) : map("status", true, "data", map("scheduleInfo", info));
            }
            case "Scheduler:getCompleteSchedules": {
                List<Object> all = new ArrayList<>();
                schedules.forEach((k, v) -> { if (k.startsWith(p.get("type") + ":")) all.add(v); });
                return map("status", true, "data", map("scheduleInfo", all));
            }
            case "Scheduler:overrideSchedule": {
                Map<String, Object> info = schedules.get(p.get("type") + ":" + p.get("ID"));
                if (info != null) info.put("override", str(p.get("override")));
                return map("status", info != null);
            }
            case "Scheduler:removeSchedules": {
                Object ids = p.get("ID");
                for (Object id : ids instanceof List<?> l ? l : List.of(String.valueOf(ids))) schedules.remove(p.get("type") + ":" + id);
                return ok();
            }
            case "Devices:destroyDevice":
                return map("status", devices.remove(find(str(p.get("key")))));
            case "UserManagement:addUser": {
                String name = str(p.get("name"));
                if (name == null || name.isEmpty() || users.contains(name)) return error(INVALID_VALUE, "User already exists");
                if (users.size() >= maxUsers) return error(MAX_INSTANCES, "Maximum number of instances reached");
                users.add(name);
                return ok();
            }
            case "UserManagement:removeUser": {
                String name = str(p.get("name"));
                if (name == null || name.equals("admin") || !users.remove(name)) return map("status", false);
                for (Device d : devices) if (name.equals(d.owner)) d.owner = "";
                return ok();
            }
            case "UserManagement:authenticate":
                session.adminGroup = "admin".equals(p.get("name")) && adminPassword.equals(p.get("password"));
                return map("status", session.adminGroup);
            case "UserManagement:changePassword":
                if (!session.adminGroup || !"admin".equals(p.get("name")) || str(p.get("password")) == null) return map("status", false);
                adminPassword = str(p.get("password"));
                passwordState = 0;
                return ok();
            case "PasswordRecovery:start":
                recoveryStarted = true;
                buttonPressed = pinValidated = false;
                return ok();
            case "PasswordRecovery:stop":
                recoveryStarted = buttonPressed = false;
                return ok();
            case "PasswordRecovery:getRemainingLockedTime": {
                long left = Math.max(0, (pinLockedUntil - System.currentTimeMillis() + 999) / 1000);
                return map("status", left, "data", map("remainingTime", left));
            }
            case "PasswordRecovery:checkPinCode":
                return map("status", checkPin(str(p.get("pincode"))));
            case "PasswordRecovery:checkPinCodeWithPassword":
                if (!checkPin(str(p.get("pincode"))) || str(p.get("password")) == null) return map("status", false);
                return newPassword(str(p.get("password")));
            case "PasswordRecovery:setPassword":
                if (!pinValidated && !buttonPressed || str(p.get("password")) == null) return map("status", false);
                return newPassword(str(p.get("password")));
            case "OrangeRemoteAccess:get":
                return map("status", map("Enable", remoteEnabled, "Activate", remoteActivated, "Status", remoteEnabled && remoteActivated));
            case "OrangeRemoteAccess:set":
                remoteActivated = bool(p.get("Activate"));
                return ok();
            case "OrangeRemoteAccess:listUsers": {
                List<String> names = new ArrayList<>(remoteUsers.keySet());
                return map("status", names, "data", map("listOfUsers", names));
            }
            case "OrangeRemoteAccess:addUser": {
                String name = str(p.get("username"));
                if (name == null || name.isEmpty()) return map("status", false);
                if (!remoteUsers.containsKey(name) && remoteUsers.size() >= remoteUsersMax) return error(MAX_INSTANCES, "Maximum number of instances reached");
                remoteUsers.put(name, String.valueOf(p.get("cookie")));
                return ok();
            }
            case "OrangeRemoteAccess:removeUser":
                return map("status", remoteUsers.remove(String.valueOf(p.get("username"))) != null);
            case "AutoDiag:executeDiagnostics":
                return map("status", startDiag(str(p.get("id"))));
            case "AutoDiag:getDiagnosticsState":
                return map("status", map("DiagnosticsState", diagState));
            case "AutoDiag:cancelDiagnostics":
                if (diagState.equals("Requested")) diagState = "Cancel";
                return ok();
            case "AutoDiag:setUserInput":
                userInput = String.valueOf(p.get("input"));
                return ok();
            case "eventmanager:open_channel": {
                long id = nextChannel.getAndIncrement();
                channels.put(id, new LinkedBlockingQueue<>());
                return map("status", map("channelid", id));
            }
            case "VoiceService.VoiceApplication:listTrunks":
                return map("status", List.of(map("name", "SIP-Trunk", "enable", "Enabled", "trunk_lines", List.of(map("name", "LINE1",
                        "enable", "Enabled", "status", voipUp ? "Up" : "Disabled", "directoryNumber", phoneNumber)))));
            case "VoiceService.VoiceApplication:ring":
                rings++;
                return ok();
            case "StorageService:ejectLogicalVolume": {
                Integer volume = (int) num(p.get("uri"));
                for (Device d : devices) {
                    if (d.kind.equals("usb") && d.volumes.remove(volume)) {
                        if (d.volumes.isEmpty()) devices.remove(d);
                        return ok();
                    }
                }
                return map("status", false);
            }
            case "SFP:get":
                return map("status", map("DeviceState", sfpState, "LinkState", linkUp ? "up" : "down"));
            case "UserInterface:getState":
                return map("status", uiState);
            case "UserInterface:setState":
                uiState = String.valueOf(p.get("currentState"));
                return ok();
            case "Screen:getShowWifiPassword":
                return map("status", showWifiKey);
            case "Screen:setShowWifiPassword":
                showWifiKey = bool(p.get("Enable"));
                return ok();
            case "SSW.Steering:getRoamInfo":
                return roamInfo(find(str(p.get("MAC"))));
            case "SSW.FeatureConfig.AddOnMode:get": {
                Device addon = devices.stream().filter(d -> d.active && has(d.tags, "ssw") && has(d.tags, "eth")).findFirst().orElse(null);
                if (addon == null || vaps.values().stream().anyMatch(v -> !v.guest && v.enabled)) return map("status", map("Enable", false));
                return map("status", map("Enable", true, "CurrentState", "Active", "Active", true, "AddonMACAddress", addon.key, "LastStateChange", iso(upSince)));
            }
            case "HomeLan:getStatus", "HomeLan:getDevicesStatus":
                return map("status", homeLanEnabled);
            case "HomeLan:getReadingInterval", "HomeLan:getDevicesReadingInterval":
                return map("status", 30);
            case "HomeLan:getMaxNumberOfRecords":
                return map("status", 2880);
            case "HomeLan:getInterfacesNames":
                return map("status", homeLanNames(false));
            case "HomeLan:getDevicesNames":
                return map("status", homeLanNames(true));
            case "HomeLan:getResults", "HomeLan:getDeviceResults":
                return traffic(p, method.equals("getDeviceResults"));
            case "HomeLan:startInterfaceMonitoringTest", "HomeLan:startDeviceMonitoringTest",
                 "HomeLan:stopInterfaceMonitoringTest", "HomeLan:stopDeviceMonitoringTest":
                return ok();
            case "NMC.Airbox:get":
                return map("status", map("InterfaceNumber", airboxDetected ? airboxMac : "", "DongleDetected", airboxDetected,
                        "Mode", airboxBackup ? "backup" : "standby", "ConnectionStatus", airboxBackup ? "Connected" : "Disconnected",
                        "SIMStatus", airboxSim, "ServiceOperator", "Mobile operator", "NetworkTechnology", "LTE", "SignalStrength", -75, "BackupAllowed", airboxBackupAllowed));
            case "NMC.Airbox:activateBackup":
                // The access moves to the key only when that key is plugged and its SIM ready.
                airboxBackup = airboxDetected && "ready".equals(airboxSim) && airboxMac.equals(str(p.get("InterfaceNumber")));
                return map("status", airboxBackup);
            case "NMC.Airbox:setBackupAllowed":
                airboxBackupAllowed = bool(p.get("BackupAllowed"));
                return ok();
            default:
                if (service.startsWith("NeMo.Intf.") && method.equals("getStationStats")) return stationStats(service.substring(10));
                if (service.startsWith("NeMo.Intf.") && method.equals("pushButton")) { pairings++; pairRepeater(); return ok(); }
                return error(NOT_FOUND, "Function " + service + ":" + method + " not found");
        }
    }

    private Object device(String key, String method, Map<String, Object> p) {
        Device d = find(key);
        if (d == null) return error(NOT_FOUND, "Object not found");
        switch (method) {
            case "setName" -> d.name = String.valueOf(p.get("name"));
            case "setType" -> d.type = String.valueOf(p.get("type"));
            case "setOwner" -> {
                String user = String.valueOf(p.get("username"));
                if (!user.isEmpty() && !users.contains(user)) return error(NOT_FOUND, "User not found");
                d.owner = user;
            }
            case "setTag", "clearTag" -> {
                for (String t : String.valueOf(p.get("tag")).trim().split("\\s+")) {
                    if (t.isEmpty()) continue;
                    if (method.equals("clearTag")) d.tags = (" " + d.tags + " ").replace(" " + t + " ", " ").trim();
                    else if (!has(d.tags, t)) d.tags = (d.tags + " " + t).trim();
                }
            }
            default -> { return error(NOT_FOUND, "Function " + method + " not found"); }
        }
        return ok();
    }

    private Object setWlanConfig(Map<String, Object> mibs) {
        Map<String, Object> vapConf = mibs == null ? null : obj(mibs.get("wlanvap")), radioConf = mibs == null ? null : obj(mibs.get("wlanradio"));
        if (vapConf == null && radioConf == null) return error(INVALID_VALUE, "Invalid mibs");
        if (vapConf != null) for (Map.Entry<String, Object> e : vapConf.entrySet()) {
            Vap v = vaps.get(e.getKey());
            Map<String, Object> c = obj(e.getValue()), sec = c == null ? null : obj(c.get("Security"));
            if (v == null || c == null) return error(NOT_FOUND, "Interface " + e.getKey() + " not found");
            String mode = sec != null && sec.containsKey("ModeEnabled") ? str(sec.get("ModeEnabled")) : v.mode;
            String key = sec != null && sec.containsKey("KeyPassPhrase") ? str(sec.get("KeyPassPhrase")) : v.key;
            if (!MODES.contains(mode)) return error(INVALID_VALUE, "Invalid ModeEnabled");
            if (mode.startsWith("WPA") && (key.length() < 8 || key.length() > 63)) return error(INVALID_VALUE, "Invalid KeyPassPhrase");
            String ssid = c.containsKey("SSID") ? str(c.get("SSID")) : v.ssid;
            if (ssid.isEmpty() || ssid.length() > 32) return error(INVALID_VALUE, "Invalid SSID");
            v.ssid = ssid;
            v.mode = mode;
            v.key = key;
            if (sec != null && sec.containsKey("WEPKey")) v.wepKey = str(sec.get("WEPKey"));
            if (c.containsKey("SSIDAdvertisementEnabled")) v.advertised = bool(c.get("SSIDAdvertisementEnabled"));
            if (wifiMerged && !v.guest) for (Vap o : vaps.values()) if (!o.guest && o != v) copy(v, o);
        }
        if (radioConf != null) for (Map.Entry<String, Object> e : radioConf.entrySet()) {
            Radio r = radios.get(e.getKey());
            Map<String, Object> c = obj(e.getValue());
            if (r == null || c == null) return error(NOT_FOUND, "Radio " + e.getKey() + " not found");
            if (c.containsKey("AutoChannelEnable")) r.auto = bool(c.get("AutoChannelEnable"));
            if (c.containsKey("Channel")) {
                int ch = (int) num(c.get("Channel"));
                if (!List.of(r.possible.split(",")).contains("" + ch)) return error(INVALID_VALUE, "Invalid Channel");
                r.channel = ch;
            }
        }
        return ok();
    }

    private static void copy(Vap from, Vap to) {
        to.ssid = from.ssid;
        to.mode = from.mode;
        to.key = from.key;
        to.wepKey = from.wepKey;
        to.advertised = from.advertised;
    }

    private boolean checkPin(String pin) {
        long now = System.currentTimeMillis();
        if (now < pinLockedUntil) return false;
        if (pinCode.equals(pin)) {
            pinFailures = 0;
            pinValidated = true;
            return true;
        }
        if (++pinFailures >= pinFreeTries) {
            pinFailures = 0;
            pinLockedUntil = now + pinLockSeconds * 1000L;
        }
        return false;
    }

    private Object newPassword(String password) {
        adminPassword = password;
        passwordState = 0;
        recoveryStarted = buttonPressed = pinValidated = false;
        return ok();
    }

    private boolean startDiag(String id) {
        if (!diagnostics.contains(id) || diagState.equals("Requested")) return false;
        diagId = id;
        diagState = "Requested";
        pool.execute(() -> {
            try {
                Thread.sleep(diagMillis);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (!diagState.equals("Requested")) return;
                diagState = "Complete";
                String now = "" + System.currentTimeMillis() / 1000;
                events(map("reason", id, "attributes", map("mlb_Mesure_wan_D", "" + downRate, "mlb_Mesure_wan_M", "" + upRate, "mlb_Latency", "" + latency,
                        "mlb_TEC_D", "0", "mlb_TEC_M", "0", "mlb_MeasTimestamp", now, "Results", diagResult)),
                        map("reason", "changed", "attributes", map("DiagnosticsState", diagState)));
            }
        });
        return true;
    }

    /** Queues AutoDiag events (objects with reason and attributes) on every channel, as one batch. */
    private void events(Object... objects) {
        List<Object> batch = new ArrayList<>();
        for (Object o : objects) batch.add(map("data", map("handler", "AutoDiag", "object", o)));
        for (LinkedBlockingQueue<List<Object>> q : channels.values()) q.add(batch);
    }

    /** eventmanager:get_events: waits up to pollSeconds for the channel's events. */
    private Object events(long channel) {
        LinkedBlockingQueue<List<Object>> q = channels.get(channel);
        if (q == null) return error(NOT_FOUND, "Channel not found");
        List<Object> out = new ArrayList<>();
        try {
            List<Object> first = q.poll(pollSeconds, TimeUnit.SECONDS);
            if (first == null) return map("status", map());
            out.addAll(first);
        } catch (InterruptedException e) {
            return map("status", map());
        }
        for (List<Object> more; (more = q.poll()) != null; ) out.addAll(more);
        return map("status", map("events", out));
    }

    private void reboot() {
        reboots++;
        HttpServer s = server;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(100);
                synchronized (this) {
                    if (server != s) return;
                    s.stop(0);
                }
                Thread.sleep(rebootMillis);
                synchronized (this) {
                    if (server != s) return;
                    sessions.clear();
                    channels.clear();
                    upSince = System.currentTimeMillis();
                    start(port);
                }
            } catch (InterruptedException | IOException e) {
                server = null;
            }
        }, "box-reboot");
        t.setDaemon(true);
        t.start();
    }

    public static Device repeater(String mac, String intf) {
        Device d = ip("Wi-Fi Extender", "WiFiExtender", mac, "192.168.1.20", intf, true);
        d.tags += " ssw";
        d.state = "Synced";
        return d;
    }

    private void pairRepeater() {
        Device r = pairedRepeater;
        if (r == null || find(r.key) != null) return;
        pool.execute(() -> {
            try { Thread.sleep(pairMillis); } catch (InterruptedException e) { return; }
            if (find(r.key) == null) devices.add(r);
        });
    }

    /** Where the station is associated, and how each active repeater hears it. */
    private Object roamInfo(Device d) {
        Vap v = d == null ? null : vaps.get(d.intf);
        if (v == null || !d.active) return map("status", map());
        String band = radios.get(v.radio).band, now = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        Map<String, Object> obs = new LinkedHashMap<>();
        for (Device r : devices) if (r.active && has(r.tags, "ssw")) obs.put(r.key, map("UpperDeviceMACAddress", r.key, "OperatingFrequencyBand", band, "Timestamp", now, "SignalStrength", roamSignal));
        return map("status", map("UpperDeviceMACAddress", v.bssid, "OperatingFrequencyBand", band, "SignalStrength", d.signal, "Observations", obs));
    }

    private Object stationStats(String intf) {
        List<Object> st = new ArrayList<>();
        for (Device d : devices) if (d.kind.equals("ip") && d.intf.equals(intf)) st.add(map("MACAddress", d.key, "Active", d.active, "SignalStrength", d.signal));
        return map("status", st);
    }

    private List<String> homeLanNames(boolean forDevices) {
        List<String> names = new ArrayList<>();
        if (forDevices) { for (Device d : devices) if (d.kind.equals("ip")) names.add(d.key); }
        else {
            names.addAll(ethPorts);
            for (Vap v : vaps.values()) if (!v.guest) names.add(v.name);
            // The WAN interface of the line type, which the app reads as the Internet traffic.
            names.add(linkType.contains("dsl") ? "xDSL" : linkType.equals("gpon") ? "WAN_GPON" : "WAN_Ethernet");
        }
        return names;
    }

    /** HomeLan readings every 30 s up to now, more bytes on busy interfaces. */
    private Object traffic(Map<String, Object> p, boolean forDevices) {
        long now = System.currentTimeMillis() / 1000, n = num(p.get("NumberOfReadings")), up = upSince / 1000;
        if (n <= 0) n = num(p.get("Seconds")) > 0 ? num(p.get("Seconds")) / 30 : 10;
        List<String> names = homeLanNames(forDevices);
        Object asked = forDevices ? p.get("DeviceName") : p.get("InterfaceName");
        if (asked != null) names.retainAll(asked instanceof List<?> l ? l : List.of(String.valueOf(asked)));
        Map<String, Object> st = new LinkedHashMap<>();
        for (String name : names) {
            long rate = 1000L * (1 + Math.floorMod(name.hashCode(), 50));
            List<Object> readings = new ArrayList<>();
            // Newest first; each counter holds the bytes of the 30 s before its timestamp (none before the box was up).
            for (long k = 0; k < n; k++) {
                long t = now - k * 30, bytes = Math.min(30, Math.max(0, t - up)) * rate;
                readings.add(map("Timestamp", t, "Rx_Counter", bytes, "Tx_Counter", bytes / 4));
            }
            st.put(name, map("Traffic", readings));
        }
        return map("status", st);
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
        if (has(d.tags, "ssw")) n.put("State", d.state);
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

    private boolean up(Vap v) { return v.guest ? guestOn() : v.enabled; }

    private boolean guestOn() {
        if (guestEnabled && guestEnd != 0 && System.currentTimeMillis() >= guestEnd) guestEnabled = false;
        return guestEnabled;
    }

    private Map<String, Object> radios() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Radio r : radios.values()) m.put(r.name, map("Name", r.name, "OperatingFrequencyBand", r.band, "Channel", r.channel,
                "AutoChannelEnable", r.auto, "PossibleChannels", r.possible));
        return m;
    }

    private static Map<String, Object> ok() { return map("status", true); }

    private static String iso(long millis) { return Instant.ofEpochSecond(millis / 1000).toString(); }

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
            for (String c : h.split(";")) if (c.trim().startsWith(SESSID + "=")) return c.trim().substring(SESSID.length() + 1);
        return null;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String str(Object o) { return o == null ? null : String.valueOf(o); }

    static boolean bool(Object o) { return o instanceof Boolean b ? b : o instanceof Number n ? n.longValue() != 0 : "true".equalsIgnoreCase(str(o)); }

    static long num(Object o) { return o instanceof Number n ? n.longValue() : o == null ? 0 : Long.parseLong(str(o).trim()); }

    static boolean has(String tags, String tag) { return (" " + tags + " ").contains(" " + tag + " "); }
}
