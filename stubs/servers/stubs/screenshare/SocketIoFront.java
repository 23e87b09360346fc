// Stand-in for the screen-share service's socket.io endpoint (engine.io 3 over WebSocket only, as the SDK
// connects): the front port of ScreenShareServer; other HTTP requests are piped to its REST server.
package stubs.screenshare;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketIoFront {
    /** Open socket.io connections, and the event packets ("42[...]") the clients sent. */
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final int restPort;

    public SocketIoFront(int port, int restPort) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.restPort = restPort;
        thread(() -> { while (!server.isClosed()) { Socket s = server.accept(); thread(() -> serve(s)); } });
    }

    public int port() { return server.getLocalPort(); }
    public void stop() throws IOException { server.close(); }

    /** Sends a socket.io event with a JSON argument to every connected client. */
    public void emit(String event, String json) throws IOException {
        for (OutputStream out : clients) send(out, "42[\"" + event + "\"," + json + "]");
    }

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) { int b = in.read(); if (b < 0) return; head.write(b); }
        String h = head.toString(StandardCharsets.ISO_8859_1), key = null;
        for (String line : h.split("\r\n")) if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        if (key == null) { pipe(s, head.toByteArray()); return; }
        OutputStream out = s.getOutputStream();
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) { throw new IOException(e); }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        send(out, "0{\"sid\":\"" + Long.toHexString(System.nanoTime()) + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
        send(out, "40");
        clients.add(out);
        try {
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || (b0 & 0x0F) == 8) break;
                long len = b1 & 0x7F;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                byte[] data = in.readNBytes((int) len);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                String packet = new String(data, StandardCharsets.UTF_8);
                if (packet.equals("2")) send(out, "3");
                else if (packet.startsWith("42")) received.add(packet.substring(2));
            }
        } finally { clients.remove(out); s.close(); }
    }

    private static synchronized void send(OutputStream out, String text) throws IOException {
        byte[] p = text.getBytes(StandardCharsets.UTF_8);
        out.write(0x81);
        if (p.length < 126) out.write(p.length);
        else { out.write(126); out.write(p.length >> 8); out.write(p.length & 0xFF); }
        out.write(p);
        out.flush();
    }

    /** A plain HTTP request: its bytes go to the REST server and the answer comes back. */
    private void pipe(Socket s, byte[] head) throws IOException {
        Socket rest = new Socket("127.0.0.1", restPort);
        rest.getOutputStream().write(head);
        thread(() -> { try { s.getInputStream().transferTo(rest.getOutputStream()); } finally { rest.shutdownOutput(); } });
        try { rest.getInputStream().transferTo(s.getOutputStream()); } finally { rest.close(); s.close(); }
    }

    private interface IoTask { void run() throws IOException; }

    private static void thread(IoTask task) {
        Thread t = new Thread(() -> { try { task.run(); } catch (IOException ignored) { } });
        t.setDaemon(true);
        t.start();
    }
}
