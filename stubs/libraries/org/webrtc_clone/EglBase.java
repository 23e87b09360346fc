// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public class EglBase {
    public interface Context {}
    private final Context context = new Context() {};
    public Context getEglBaseContext() { return context; }
}
