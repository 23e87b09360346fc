// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

import java.util.UUID;

public class Session {
    public interface SessionListener {
        void onConnected(Session session);
        void onDisconnected(Session session);
        void onStreamReceived(Session session, Stream stream);
        void onStreamDropped(Session session, Stream stream);
        void onError(Session session, OpentokError error);
    }
    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);
        void onConnectionDestroyed(Session session, Connection connection);
    }
    public static class Builder {
        private final String sessionId;
        public Builder(android.content.Context context, String apiKey, String sessionId) { this.sessionId = sessionId; }
        public Session build() { return new Session(sessionId); }
    }

    private final String sessionId;
    private SessionListener sessionListener;
    private ConnectionListener connectionListener;
    private boolean connected;

    Session(String sessionId) { this.sessionId = sessionId; }
    public String getSessionId() { return sessionId; }
    public void setSessionListener(SessionListener listener) { sessionListener = listener; }
    public void setConnectionListener(ConnectionListener listener) { connectionListener = listener; }
    public void connect(String token) {
        if (token == null || token.isEmpty()) {
            if (sessionListener != null) sessionListener.onError(this, new OpentokError("no token"));
            return;
        }
        connected = true;
        if (sessionListener != null) sessionListener.onConnected(this);
    }
    public void disconnect() {
        if (!connected) return;
        connected = false;
        if (sessionListener != null) sessionListener.onDisconnected(this);
    }
    public void publish(PublisherKit publisher) {
        publisher.stream = new Stream(UUID.randomUUID().toString(), publisher.name);
        if (publisher.listener != null) publisher.listener.onStreamCreated(publisher, publisher.stream);
    }
    public void unpublish(PublisherKit publisher) {
        Stream stream = publisher.stream;
        publisher.stream = null;
        if (stream != null && publisher.listener != null) publisher.listener.onStreamDestroyed(publisher, stream);
    }
}
