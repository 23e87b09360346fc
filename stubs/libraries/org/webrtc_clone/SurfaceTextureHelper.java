// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final Handler handler;
    private SurfaceTextureHelper(Handler handler) { this.handler = handler; }
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(new Handler(thread.getLooper()));
    }
    public Handler getHandler() { return handler; }
    public void dispose() { handler.getLooper().quit(); }
}
