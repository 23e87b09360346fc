// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

import android.graphics.Matrix;
import android.os.Handler;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int id;
    private final Runnable releaseCallback;
    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler, YuvConverter yuvConverter, Runnable releaseCallback) {
        this.id = id;
        this.releaseCallback = releaseCallback;
    }
    public int getTextureId() { return id; }
    @Override public void release() { if (releaseCallback != null) releaseCallback.run(); }
}
