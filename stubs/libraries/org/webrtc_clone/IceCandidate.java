// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;
    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) { this.sdpMid = sdpMid; this.sdpMLineIndex = sdpMLineIndex; this.sdp = sdp; }
    @Override public String toString() { return sdpMid + ":" + sdpMLineIndex + ":" + sdp; }
}
