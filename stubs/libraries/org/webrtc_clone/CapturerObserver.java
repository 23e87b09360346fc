// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);
    void onCapturerStopped();
    void onFrameCaptured(VideoFrame frame);
}
