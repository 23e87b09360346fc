// Stands in for the home box's local JSON API: POST /ws {"service","method","parameters"}, GET /logout,
// the admin sign-in (createContext) and the eventmanager channel, answering from state that the calls change.
package stubs.box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import static stubs.box.Json.obj;

/** The box on 127.0.0.1. Tests start it in-process and set its public state fields. */
public class BoxServer {

    // ---- state that tests may set ----
    /** "LB5", "LB4" or "LB3": what DeviceInfo:get reports. */
    public volatile String model = "LB5";
    public volatile String adminPassword = "Admin1234";
    /** True while the box still has its factory password (UserManagement:getUser passwordstate). */
    public volatile boolean defaultPassword = false;
    public volatile String pinCode = "12345678";
    /** Wrong passwords accepted before the sign-in locks; each later one doubles the wait. */
    public volatile int maxAttempts = 3;
    public volatile int lockSeconds = 30;
    public volatile boolean wanUp = true;
    public volatile String wanIp = "90.12.34.56";
    public volatile String baseMac = "A0:1B:29:00:00:01";
    public volatile boolean ipv6 = true;
    public volatile String pppLogin = "fti/abcd123";
    public volatile String wanMode = "GPON_DHCP";
    public volatile String phoneNumber = "+33123456789";
    /** Wi-Fi access points by interface: SSID, VAPStatus, Security.ModeEnabled/KeyPassPhrase... */
    public final Map<String, Map<String, Object>> vaps = new LinkedHashMap<>();
    /** Devices of the home network: Key, Name, DeviceType, IPAddress, PhysAddress, Layer2Interface, Active, Tags... */
    public final List<Map<String, Object>> devices = new ArrayList<>();
    public final List<String> users = new ArrayList<>(List.of("admin"));
    /** Scheduler entries by type then ID, as given by addSchedule's info. */
    public final Map<String, Map<String, Map<String, Object>>> schedules = new HashMap<>();
    public final List<String> remoteUsers = new ArrayList<>();
    public volatile boolean remoteEnable = true, remoteActivate = false;
    public volatile boolean wifiMerged = false, showWifiPassword = true;
    public volatile String uiState = "Normal";
    public volatile String autoDiagState = "None";
    public final List<String> diagnostics = new ArrayList<>(List.of("internet", "voip", "tv"));

    private final Map<String, String> contexts = new HashMap<>();
    private int failedAttempts;
    private long lockedUntil;
    private boolean pinChecked;
    private long bootTime = System.currentTimeMillis();
    private final Map<Integer, List<Object>> channels = new HashMap<>();
    private int nextChannel = 1;
    private HttpServer server;

    public BoxServer() {
        vaps.put("wl0", vap("Livebox-A1B2", "Up"));
        vaps.put(fiveGhz(), vap("Livebox-A1B2", "Up"));
        vaps.put("wlguest2", vap("Livebox-Guest", "Down"));
        vaps.put("wlguest5", vap("Livebox-Guest", "Down"));
        devices.add(Json.obj("Key", "AA:BB:CC:00:00:01", "Name", "Laptop", "DeviceType", "Computer", "IPAddress", "192.168.1.10",
                "PhysAddress", "AA:BB:CC:00:00:01", "Layer2Interface", "wl0", "Active", true, "Tags", "lan mac physical wifi ipv4", "Owner", ""));
        devices.add(Json.obj("Key", "AA:BB:CC:00:00:02", "Name", "Phone", "DeviceType", "Mobile", "IPAddress", "192.168.1.11",
                "PhysAddress", "AA:BB:CC:00:00:02", "Layer2Interface", fiveGhz(), "Active", true, "Tags", "lan mac physical wifi ipv4", "Owner", ""));
        devices.add(Json.obj("Key", "AA:BB:CC:00:00:03", "Name", "TV decoder", "DeviceType", "SetTopBox", "IPAddress", "192.168.1.12",
                "PhysAddress", "AA:BB:CC:00:00:03", "Layer2Interface", "eth1", "Active", true, "Tags", "lan mac physical eth ipv4 stb", "Owner", ""));
        devices.add(Json.obj("Key", "AA:BB:CC:00:00:04", "Name", "Old tablet", "DeviceType", "Tablet", "IPAddress", "192.168.1.13",
                "PhysAddress", "AA:BB:CC:00:00:04", "Layer2Interface", "wl0", "Active", false, "Tags", "lan mac physical wifi ipv4", "Owner", ""));
    }

    private static Map<String, Object> vap(String ssid, String status) {
        return Json.obj("SSID", ssid, "BSSID", "A0:1B:29:00:00:1" + ssid.length() % 10, "VAPStatus", status, "SSIDAdvertisementEnabled", true,
                "Security", Json.obj("ModeEnabled", "WPA2-Personal", "KeyPassPhrase", "secret-wifi-key", "WEPKey", ""),
                "WPS", Json.obj("Enable", true));
    }

    private static String fiveGhz() { return "eth4"; }

    public static void main(String[] args) throws IOException {
        BoxServer box = new BoxServer();
        box.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("box stand-in on " + box.url());
    }

    /** Listens on 127.0.0.1 (port 0: any free port). */
    public BoxServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ws", this::ws);
        server.createContext("/logout", this::logout);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** Drops every open session, as a reboot or a timeout would. */
    public synchronized void expireContexts() { contexts.clear(); }

    public synchronized int openContexts() { return contexts.size(); }

    // ---- HTTP ----

    private void logout(HttpExchange ex) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        synchronized (this) {
            if (cookie != null) contexts.values().removeIf(sessid -> cookie.contains("sessid=" + sessid));
        }
        send(ex, 200, "");
    }

    private void ws(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        int code = 200;
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String service = String.valueOf(body.get("service"));
            String method = String.valueOf(body.get("method"));
            Map<String, Object> p = map(body.get("parameters"));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if ("sah.Device.Information".equals(service) && "createContext".equals(method)) {
                synchronized (this) {
                    reply = createContext(auth, p, ex);
                }
                if (reply.containsKey("errors")) code = 401;
            } else if ("sah.Device.Information".equals(service) && "releaseContext".equals(method)) {
                synchronized (this) {
                    boolean known = auth != null && contexts.remove(auth.replace("X-Sah-Logout", "").trim()) != null;
                    reply = obj("status", known ? 0 : 1);
                }
            } else if ("eventmanager".equals(service) && "get_events".equals(method)) {
                reply = authorized(auth) ? getEvents(p) : denied(service);
            } else if (isPublic(service, method) || authorized(auth)) {
                synchronized (this) {
                    reply = call(service, method, p);
                }
            } else {
                reply = denied(service);
            }
        } catch (RuntimeException e) {
            reply = error(196618, "Invalid request", String.valueOf(e));
        }
        send(ex, code, Json.write(reply));
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/x-sah-ws-4-call+json");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isPublic(String service, String method) {
        return "DeviceInfo".equals(service) || "PasswordRecovery".equals(service)
                || ("UserManagement".equals(service) && "getUser".equals(method));
    }

    private synchronized boolean authorized(String auth) {
        return auth != null && auth.startsWith("X-Sah ") && contexts.containsKey(auth.substring(6).trim());
    }

    private static Map<String, Object> error(int code, String description, String info) {
        return obj("status", null, "errors", List.of(obj("error", code, "description", description, "info", info)));
    }

    private static Map<String, Object> denied(String service) { return error(13, "Permission denied", service); }

    private Map<String, Object> createContext(String auth, Map<String, Object> p, HttpExchange ex) {
        long now = System.currentTimeMillis();
        boolean remote = auth != null && auth.startsWith("X-Wassup-Login");
        if (!remote && now < lockedUntil) return waitError((lockedUntil - now + 999) / 1000);
        boolean ok = remote ? remoteActivate && p.get("cookie") != null
                : "admin".equals(p.get("username")) && adminPassword.equals(p.get("password"));
        if (!ok) {
            if (remote) return error(13, "Permission denied", "user not enrolled");
            failedAttempts++;
            long wait = failedAttempts >= maxAttempts ? (long) lockSeconds << (failedAttempts - maxAttempts) : 0;
            lockedUntil = now + wait * 1000;
            return waitError(wait);
        }
        failedAttempts = 0;
        String ctx = UUID.randomUUID().toString().replace("-", "");
        String sessid = UUID.randomUUID().toString().substring(0, 8);
        contexts.put(ctx, sessid);
        ex.getResponseHeaders().add("Set-Cookie", "sessid=" + sessid + "; path=/");
        return obj("status", 0, "data", obj("contextID", ctx, "username", "admin", "groups", "http,admin"));
    }

    private static Map<String, Object> waitError(long seconds) {
        return obj("status", null, "errors", List.of(obj("error", 13, "description", "Permission denied", "info", "password", "waittime", seconds)));
    }

    // ---- the API ----

    private Map<String, Object> call(String service, String method, Map<String, Object> p) {
        String key = service + ":" + method;
        if (service.startsWith("Devices.Device.")) return device(service.substring("Devices.Device.".length()), method, p);
        if (service.startsWith("NeMo.Intf.") && "getStationStats".equals(method)) return stationStats(service.substring(10));
        switch (key) {
            case "DeviceInfo:get": return obj("status", deviceInfo());
            case "UserManagement:getUser":
                return obj("status", obj("name", p.get("name"), "PasswordChanged", !defaultPassword, "passwordstate", defaultPassword ? 1 : 0));
            case "UserManagement:getUsers": {
                List<Object> l = new ArrayList<>();
                for (String u : users) l.add(obj("name", u));
                return obj("status", l);
            }
            case "UserManagement:addUser": {
                String name = str(p.get("name"));
                if (users.contains(name)) return error(196614, "Maximum instances reached", name);
                users.add(name);
                return obj("status", true);
            }
            case "UserManagement:removeUser": return obj("status", users.remove(str(p.get("name"))));
            case "UserManagement:authenticate": return obj("status", adminPassword.equals(p.get("password")));
            case "UserManagement:changePassword":
                adminPassword = str(p.get("password"));
                defaultPassword = false;
                return obj("status", true);
            case "PasswordRecovery:start":
            case "PasswordRecovery:stop":
                pinChecked = false;
                return obj("status", true);
            case "PasswordRecovery:checkPinCode":
                pinChecked = pinCode.equals(str(p.get("pincode")));
                return obj("status", pinChecked);
            case "PasswordRecovery:checkPinCodeWithPassword":
                if (!pinCode.equals(str(p.get("pincode")))) return obj("status", false);
                adminPassword = str(p.get("password"));
                defaultPassword = false;
                return obj("status", true);
            case "PasswordRecovery:setPassword":
                if (!pinChecked && !defaultPassword) return obj("status", false);
                adminPassword = str(p.get("password"));
                defaultPassword = false;
                pinChecked = false;
                return obj("status", true);
            case "PasswordRecovery:getRemainingLockedTime": {
                long left = Math.max(0, (lockedUntil - System.currentTimeMillis()) / 1000);
                return obj("status", left, "data", obj("remainingTime", left));
            }
            case "NMC:getWANStatus":
                return obj("status", true, "data", obj("LinkType", "gpon", "LinkState", wanUp ? "up" : "down", "WanState", wanUp ? "up" : "down",
                        "Protocol", "dhcp", "ConnectionState", wanUp ? "Bound" : "Idle", "IPAddress", wanUp ? wanIp : "",
                        "IPv6Address", ipv6 && wanUp ? "2a01:cb00::1" : "", "MACAddress", baseMac));
            case "NMC:get": return obj("status", obj("WanMode", wanMode, "Username", pppLogin));
            case "NMC:reboot":
                contexts.clear();
                bootTime = System.currentTimeMillis();
                return obj("status", true);
            case "NMC:setWanMode":
                wanMode = str(p.get("WanMode"));
                if (p.get("Username") != null) pppLogin = str(p.get("Username"));
                return obj("status", true);
            case "NMC.IPv6:get": return obj("status", true, "data", obj("Enable", ipv6));
            case "NMC.IPv6:set":
                ipv6 = Boolean.TRUE.equals(p.get("Enable"));
                return obj("status", true);
            case "NMC.OrangeTV:getIPTVStatus": return obj("status", true, "data", obj("IPTVStatus", wanUp ? "Available" : "Unavailable"));
            case "NMC.Wifi:get": return obj("status", obj("Enable", wifiOn(), "Status", wifiOn(), "ConfigurationMode", wifiMerged));
            case "NMC.Wifi:set":
                if (p.containsKey("Enable")) {
                    String st = Boolean.TRUE.equals(p.get("Enable")) ? "Up" : "Down";
                    vaps.get("wl0").put("VAPStatus", st);
                    vaps.get(fiveGhz()).put("VAPStatus", st);
                }
                if (p.containsKey("ConfigurationMode")) wifiMerged = Boolean.TRUE.equals(p.get("ConfigurationMode"));
                return obj("status", true);
            case "NMC.Wifi:startPairing":
            case "SAHPairing:startPairing":
            case "StorageService:ejectLogicalVolume":
            case "VoiceService.VoiceApplication:ring":
                return obj("status", true);
            case "NMC.Guest:get":
                return obj("status", obj("Enable", guestOn(), "Status", guestOn() ? "Enabled" : "Disabled"));
            case "NMC.WlanTimer:getActivationTimer": return obj("status", guestOn() ? 3600 : 0);
            case "NMC.WlanTimer:setActivationTimer":
            case "NMC.WlanTimer:disableActivationTimer": {
                String st = key.endsWith("setActivationTimer") ? "Up" : "Down";
                vaps.get("wlguest2").put("VAPStatus", st);
                vaps.get("wlguest5").put("VAPStatus", st);
                return obj("status", true);
            }
            case "NeMo.Intf.lan:getMIBs": return obj("status", lanMibs());
            case "NeMo.Intf.lan:setWLANConfig": {
                Map<String, Object> mibs = map(p.get("mibs"));
                for (Map.Entry<String, Object> e : map(mibs.get("wlanvap")).entrySet()) {
                    Map<String, Object> v = vaps.get(e.getKey());
                    if (v != null) merge(v, map(e.getValue()));
                }
                for (Map.Entry<String, Object> e : map(mibs.get("penable")).entrySet()) {
                    Map<String, Object> v = vaps.get(e.getKey());
                    Object en = map(e.getValue()).get("Enable");
                    if (v != null && en != null) v.put("VAPStatus", Boolean.TRUE.equals(en) ? "Up" : "Down");
                }
                return obj("status", true);
            }
            case "NeMo.Intf.guest:getIntfs": return obj("status", List.of("wlguest2", "wlguest5"));
            case "NeMo.Intf.guest:getMIBs": return obj("status", obj("wlanvap", obj("wlguest2", vaps.get("wlguest2"), "wlguest5", vaps.get("wlguest5"))));
            case "NeMo.Intf.data:getMIBs":
                return obj("status", obj("dsl", obj(), "ppp", obj("ppp_data", obj("ConnectionStatus", wanUp ? "Connected" : "Disconnected", "Username", pppLogin))));
            case "TopologyDiagnostics:buildTopology":
                return obj("status", List.of(obj("Key", baseMac, "Name", "Livebox", "DeviceType", "SAH HGW", "Active", true, "Tags", "self",
                        "Children", new ArrayList<Object>(devices))));
            case "Devices:get": return obj("status", devicesGet(map(p.get("expression"))));
            case "Devices:destroyDevice": return obj("status", devices.removeIf(d -> d.get("Key").equals(p.get("key"))));
            case "Scheduler:getSchedule": {
                Map<String, Object> s = schedules.getOrDefault(str(p.get("type")), Map.of()).get(str(p.get("ID")));
                return s == null ? error(196618, "Object not found", str(p.get("ID"))) : obj("status", true, "data", obj("scheduleInfo", s));
            }
            case "Scheduler:getCompleteSchedules":
                return obj("status", true, "data", obj("scheduleInfo", new ArrayList<Object>(schedules.getOrDefault(str(p.get("type")), Map.of()).values())));
            case "Scheduler:addSchedule": {
                Map<String, Object> info = map(p.get("info"));
                schedules.computeIfAbsent(str(p.get("type")), t -> new LinkedHashMap<>()).put(str(info.get("ID")), info);
                return obj("status", true);
            }
            case "Scheduler:overrideSchedule": {
                Map<String, Object> s = schedules.getOrDefault(str(p.get("type")), Map.of()).get(str(p.get("ID")));
                if (s == null) return obj("status", false);
                s.put("override", str(p.get("override")));
                return obj("status", true);
            }
            case "Scheduler:removeSchedules": {
                Map<String, Map<String, Object>> ofType = schedules.getOrDefault(str(p.get("type")), new HashMap<>());
                Object ids = p.get("ID");
                for (Object id : ids instanceof List ? (List<?>) ids : List.of(String.valueOf(ids))) ofType.remove(String.valueOf(id));
                return obj("status", true);
            }
            case "OrangeRemoteAccess:get": return obj("status", obj("Enable", remoteEnable, "Activate", remoteActivate, "Status", remoteEnable && remoteActivate));
            case "OrangeRemoteAccess:set":
                remoteActivate = Boolean.TRUE.equals(p.get("Activate"));
                return obj("status", true);
            case "OrangeRemoteAccess:listUsers": return obj("status", null, "data", obj("listOfUsers", new ArrayList<Object>(remoteUsers)));
            case "OrangeRemoteAccess:addUser":
                if (!remoteUsers.contains(str(p.get("username")))) remoteUsers.add(str(p.get("username")));
                return obj("status", true);
            case "OrangeRemoteAccess:removeUser": return obj("status", remoteUsers.remove(str(p.get("username"))));
            case "AutoDiag:listDiagnostics": return obj("status", new ArrayList<Object>(diagnostics));
            case "AutoDiag:executeDiagnostics":
                if (!diagnostics.contains(str(p.get("id")))) return obj("status", false);
                autoDiagState = "Complete";
                event("AutoDiag", "changed", obj("DiagnosticsState", "Requested"));
                event("AutoDiag", "changed", obj("DiagnosticsState", "Complete"));
                return obj("status", true);
            case "AutoDiag:getDiagnosticsState": return obj("status", obj("DiagnosticsState", autoDiagState));
            case "AutoDiag:cancelDiagnostics":
                autoDiagState = "None";
                event("AutoDiag", "changed", obj("DiagnosticsState", "None"));
                return obj("status", true);
            case "AutoDiag:setUserInput": return obj("status", true);
            case "HomeLan:getStatus":
            case "HomeLan:getDevicesStatus":
            case "HomeLan:start":
            case "HomeLan:stop":
            case "HomeLan:startDevicesMonitoringTest":
            case "HomeLan:stopDevicesMonitoringTest":
            case "HomeLan:startInterfacesMonitoringTest":
            case "HomeLan:stopInterfacesMonitoringTest":
                return obj("status", true);
            case "HomeLan:getReadingInterval":
            case "HomeLan:getDevicesReadingInterval":
                return obj("status", 30);
            case "HomeLan:getMaxNumberOfRecords": return obj("status", 100);
            case "SpeedTest:get": return obj("status", obj("Enable", true));
            case "VoiceService.VoiceApplication:listTrunks":
                return obj("status", List.of(obj("name", "SIP-Trunk", "trunk_lines", List.of(obj("status", wanUp ? "Up" : "Down", "directoryNumber", phoneNumber)))));
            case "PnP:get": return obj("status", obj("Status", "OK", "MobilePhoneNumber", ""));
            case "SFP:get": return obj("status", obj("Status", "Up", "LinkStatus", "Up"));
            case "UserInterface:getState": return obj("status", obj("currentState", uiState));
            case "UserInterface:setState":
                uiState = str(p.get("currentState"));
                return obj("status", true);
            case "Screen:getShowWifiPassword": return obj("status", showWifiPassword);
            case "Screen:setShowWifiPassword":
                showWifiPassword = Boolean.TRUE.equals(p.get("Enable")) || Boolean.TRUE.equals(p.get("Show"));
                return obj("status", true);
            case "SSW.Steering:getRoamInfo": return obj("status", obj());
            case "SSW.FeatureConfig.AddOnMode:get": return obj("status", obj("Enable", false));
            case "eventmanager:open_channel": {
                int id = nextChannel++;
                channels.put(id, new ArrayList<>());
                return obj("status", obj("channelid", id));
            }
            default: return error(196618, "Function not found", key);
        }
    }

    private Map<String, Object> deviceInfo() {
        String product = "LB5".equals(model) ? "Livebox Fibre" : "LB4".equals(model) ? "Livebox 4" : "Livebox 3";
        String version = "LB5".equals(model) ? "SGFI-fr-6.2.10" : "LB4".equals(model) ? "SG40_sip-fr-6.2.1" : "SG30_sip-fr-5.17.3.1";
        return obj("Manufacturer", "Sagemcom", "ModelName", product, "ProductClass", product, "SerialNumber", "AN2212345678",
                "HardwareVersion", product, "SoftwareVersion", version, "UpTime", (System.currentTimeMillis() - bootTime) / 1000,
                "BaseMAC", baseMac, "DeviceStatus", "Up");
    }

    private boolean wifiOn() { return "Up".equals(vaps.get("wl0").get("VAPStatus")) || "Up".equals(vaps.get(fiveGhz()).get("VAPStatus")); }

    private boolean guestOn() { return "Up".equals(vaps.get("wlguest2").get("VAPStatus")); }

    /** NeMo view of the LAN: radios, access points and Ethernet ports, linked through "base". */
    private Map<String, Object> lanMibs() {
        String five = fiveGhz();
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("bridge", obj("Name", "bridge", "ULIntf", obj()));
        base.put("wifi0_bcm", obj("Name", "wifi0_bcm", "ULIntf", obj("wl0", obj("Name", "wl0"), "wlguest2", obj("Name", "wlguest2"))));
        base.put("wifi1_bcm", obj("Name", "wifi1_bcm", "ULIntf", obj(five, obj("Name", five), "wlguest5", obj("Name", "wlguest5"))));
        for (String i : new String[]{"wl0", five, "eth0", "eth1", "eth2", "eth3"}) base.put(i, obj("Name", i, "ULIntf", obj("bridge", obj("Name", "bridge"))));
        Map<String, Object> vap = new LinkedHashMap<>(vaps);
        return obj("base", base, "wlanvap", vap,
                "wlanradio", obj("wifi0_bcm", obj("OperatingFrequencyBand", "2.4GHz", "Channel", 6, "AutoChannelEnable", true, "PossibleChannels", "1,2,3,4,5,6,7,8,9,10,11,12,13"),
                        "wifi1_bcm", obj("OperatingFrequencyBand", "5GHz", "Channel", 36, "AutoChannelEnable", true, "PossibleChannels", "36,40,44,48")));
    }

    private Map<String, Object> devicesGet(Map<String, Object> expressions) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : expressions.entrySet()) {
            String expr = String.valueOf(e.getValue());
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> d : devices) if (matches(d, expr)) l.add(d);
            out.put(e.getKey(), l);
        }
        return out;
    }

    /** Tags named in the expression (any of them), and ".Active == true/false" when present. */
    private static boolean matches(Map<String, Object> d, String expr) {
        if (expr.contains(".Active == false") && Boolean.TRUE.equals(d.get("Active"))) return false;
        if (expr.contains(".Active == true") && !Boolean.TRUE.equals(d.get("Active"))) return false;
        List<String> tags = List.of(String.valueOf(d.get("Tags")).split(" "));
        boolean named = false;
        for (String word : expr.replaceAll("[()|&=]", " ").split("\\s+")) {
            if (word.isEmpty() || word.startsWith(".") || List.of("not", "self", "or", "and", "true", "false").contains(word)) continue;
            named = true;
            if (tags.contains(word)) return true;
        }
        return !named;
    }

    private Map<String, Object> device(String id, String method, Map<String, Object> p) {
        Map<String, Object> d = null;
        for (Map<String, Object> x : devices) if (x.get("Key").equals(id)) d = x;
        if (d == null) return error(196618, "Object not found", id);
        switch (method) {
            case "setName": d.put("Name", str(p.get("name"))); break;
            case "setType": d.put("DeviceType", str(p.get("type"))); break;
            case "setOwner": d.put("Owner", str(p.get("username"))); break;
            case "setTag":
            case "clearTag": {
                List<String> tags = new ArrayList<>(List.of(String.valueOf(d.get("Tags")).split(" ")));
                for (String t : str(p.get("tag")).split(" ")) {
                    tags.remove(t);
                    if ("setTag".equals(method)) tags.add(t);
                }
                d.put("Tags", String.join(" ", tags));
                break;
            }
            default: return error(196618, "Function not found", method);
        }
        return obj("status", true);
    }

    private Map<String, Object> stationStats(String intf) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> d : devices)
            if (intf.equals(d.get("Layer2Interface")) && Boolean.TRUE.equals(d.get("Active")))
                l.add(obj("MACAddress", d.get("PhysAddress"), "SignalStrength", -55, "Active", true));
        return obj("status", l);
    }

    private void event(String handler, String reason, Map<String, Object> attributes) {
        for (List<Object> q : channels.values())
            q.add(obj("data", obj("handler", handler, "object", obj("reason", reason, "attributes", attributes))));
        notifyAll();
    }

    /** Long poll: waits up to 2 s for events on the channel. */
    private synchronized Map<String, Object> getEvents(Map<String, Object> p) {
        int id = ((Number) p.getOrDefault("channelid", 0)).intValue();
        List<Object> q = channels.get(id);
        if (q == null) return error(196618, "Channel not found", String.valueOf(id));
        long end = System.currentTimeMillis() + 2000;
        while (q.isEmpty() && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        List<Object> out = new ArrayList<>(q);
        q.clear();
        return obj("status", obj("channelid", id, "events", out));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Iterator<Map.Entry<String, Object>> it = from.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> e = it.next();
            if (e.getValue() instanceof Map && into.get(e.getKey()) instanceof Map) merge(map(into.get(e.getKey())), map(e.getValue()));
            else into.put(e.getKey(), e.getValue());
        }
    }
}
