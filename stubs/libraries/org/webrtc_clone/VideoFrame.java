// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public class VideoFrame {
    public interface Buffer { void release(); }
    public interface I420Buffer extends Buffer {}
    public interface TextureBuffer extends Buffer {
        enum Type { OES, RGB }
    }
    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;
    public VideoFrame(Buffer buffer, int rotation, long timestampNs) { this.buffer = buffer; this.rotation = rotation; this.timestampNs = timestampNs; }
    public Buffer getBuffer() { return buffer; }
    public void release() { buffer.release(); }
}
