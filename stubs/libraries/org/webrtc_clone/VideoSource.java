// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public class VideoSource {
    private final CapturerObserver observer = new CapturerObserver() {
        public void onCapturerStarted(boolean success) {}
        public void onCapturerStopped() {}
        public void onFrameCaptured(VideoFrame frame) {}
    };
    public CapturerObserver getCapturerObserver() { return observer; }
    public void dispose() {}
}
