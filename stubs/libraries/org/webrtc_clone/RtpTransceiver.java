// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public class RtpTransceiver {}
