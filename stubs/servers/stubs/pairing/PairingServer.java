// Stand-in for the box's easy-pairing endpoint: POST /sendkey.html takes the phone's RSA public key (P=<base64 PEM>),
// GET /getdata.html answers the box's SSID and key 3DES-encrypted, the 3DES key and IV sent RSA-OAEP-encrypted in 8-byte parts.
package stubs.pairing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PairingServer {
    public final String ssid, key, mode;
    public volatile PublicKey phoneKey;
    private HttpServer server;

    public PairingServer(String ssid, String key, String mode) { this.ssid = ssid; this.key = key; this.mode = mode; }

    public PairingServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sendkey.html", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
            try {
                String pem = new String(Base64.getMimeDecoder().decode(body.substring(body.indexOf('=') + 1)), StandardCharsets.ISO_8859_1);
                String der = pem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
                phoneKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(der)));
                reply(ex, "Result = 0\n");
            } catch (Exception e) {
                reply(ex, "Result = 1\n");
            }
        });
        server.createContext("/getdata.html", ex -> {
            try {
                reply(ex, phoneKey == null ? "Result = 3\n" : data());
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private String data() throws Exception {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, phoneKey);
        StringBuilder out = new StringBuilder("Result = 0\n");
        String[] parts = {"Ekey1", "Ekey2", "Ekey3", "EIV"};
        for (int i = 0; i < 4; i++) {
            out.append(parts[i]).append(" = ").append(b64(rsa.doFinal(Arrays.copyOfRange(secret, i * 8, i * 8 + 8)))).append('\n');
        }
        Cipher des = Cipher.getInstance("DESede/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, 0, 24, "DESede"), new IvParameterSpec(secret, 24, 8));
        out.append("EPSK = ").append(b64(des.doFinal(pad(key)))).append('\n');
        out.append("ESSID = ").append(b64(des.doFinal(pad(ssid)))).append('\n');
        return out.append("Mode = ").append(mode).append('\n').toString();
    }

    /** Pads to a multiple of 8 with n bytes of value n, as the phone strips them. */
    private static byte[] pad(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        int n = 8 - b.length % 8;
        byte[] p = Arrays.copyOf(b, b.length + n);
        Arrays.fill(p, b.length, p.length, (byte) n);
        return p;
    }

    private static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
