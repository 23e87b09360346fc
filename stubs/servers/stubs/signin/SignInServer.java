// Stand-in for the operator sign-in service (the SSO "WT/userinfo/sdk" endpoint the sign-in SDK posts to).
package stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the signed form POST with the identity XML and a session cookie for an account it holds;
 * a wrong password gets error 1000, a blacklisted account 221. The box line ("wt-idcoll=yes") signs
 * in as the line account. A session cookie or tokenSDK sent back re-signs its account in.
 */
public class SignInServer {
    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Set<String> blacklisted = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();  // cookie or token -> login
    private volatile String lineAccount;
    private volatile Map<String, String> lastForm = new HashMap<>();

    public SignInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/WT/userinfo/sdk", this::userInfo);
    }

    public SignInServer start() { server.start(); return this; }
    public void stop() { server.stop(0); }
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    public void addAccount(String login, String password) { passwords.put(login, password); }
    public void blacklist(String login) { blacklisted.add(login); }
    public void setLineAccount(String login) { lineAccount = login; }
    public boolean isSession(String cookie) { return sessions.containsKey(cookie); }
    public String loginOf(String cookie) { return sessions.get(cookie); }
    public Map<String, String> lastForm() { return lastForm; }

    private void userInfo(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || ex.getRequestHeaders().getFirst("x-timestamp") == null
                || !String.valueOf(ex.getRequestHeaders().getFirst("x-signature")).startsWith("SDKAPI-")) {
            send(ex, 400, error("400", "unsigned request"), null);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) form.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        lastForm = form;
        String login = form.containsKey("wt-email") ? form.get("wt-email") : form.get("wt-msisdn");
        if (login != null) {
            if (blacklisted.contains(login)) { send(ex, 403, error("221", "account blacklisted"), null); return; }
            if (!String.valueOf(form.get("wt-pwd")).equals(passwords.get(login))) { send(ex, 403, error("1000", "invalid credentials"), null); return; }
        } else if ("yes".equals(form.get("wt-idcoll")) && lineAccount != null) {
            login = lineAccount;
        } else {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            String key = cookie != null && cookie.startsWith("wassup=") ? cookie.substring(7).split(";")[0] : form.get("tokenSDK");
            login = key == null ? null : sessions.get(key);
            if (login == null) { send(ex, 403, error("1000", "no valid session"), null); return; }
        }
        String cookie = "C" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        String token = "T" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        sessions.put(cookie, login);
        sessions.put(token, login);
        boolean email = login.contains("@");
        StringBuilder xml = new StringBuilder("<WTResponse>");
        ident(xml, "uit", "2"); ident(xml, "uip", "principal");
        ident(xml, "ulo", email ? login : "UNAVAILABLE"); ident(xml, "msisdn", email ? "UNAVAILABLE" : login);
        ident(xml, "cooses", cookie); ident(xml, "tokenSDK", token);
        ident(xml, "hashSDK", Integer.toHexString(login.hashCode())); ident(xml, "mss", "0");
        ident(xml, "lang", "fr"); ident(xml, "mco", "OFR");
        if (login.equals(lineAccount)) ident(xml, "pulo", login);
        send(ex, 200, xml.append("</WTResponse>").toString(), "wassup=" + cookie + "; Path=/");
    }

    private static void ident(StringBuilder xml, String name, String value) {
        xml.append("<ident name=\"").append(name).append("\" value=\"").append(value).append("\"/>");
    }

    private static String error(String code, String message) {
        return "<WTResponse><error><code>" + code + "</code><message>" + message + "</message></error></WTResponse>";
    }

    private static void send(HttpExchange ex, int status, String body, String setCookie) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        if (setCookie != null) ex.getResponseHeaders().set("Set-Cookie", setCookie);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** java stubs.signin.SignInServer PORT [login:password ...] */
    public static void main(String[] args) throws IOException {
        SignInServer s = new SignInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) { String[] lp = args[i].split(":", 2); s.addAccount(lp[0], lp[1]); }
        System.out.println("sign-in stand-in on " + s.start().baseUrl());
    }
}
