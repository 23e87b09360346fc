// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

public class PeerConnectionFactory {
    public static class Options {}
    public static class InitializationOptions {
        public static Builder builder(android.content.Context context) { return new Builder(); }
        public static class Builder {
            public InitializationOptions createInitializationOptions() { return new InitializationOptions(); }
        }
    }
    public static class Builder {
        public Builder setOptions(Options options) { return this; }
        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) { return this; }
        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) { return this; }
        public PeerConnectionFactory createPeerConnectionFactory() { return new PeerConnectionFactory(); }
    }
    public static void initialize(InitializationOptions options) {}
    public static Builder builder() { return new Builder(); }
    public VideoSource createVideoSource(boolean isScreencast) { return new VideoSource(); }
    public VideoTrack createVideoTrack(String id, VideoSource source) { return new VideoTrack(); }
    public MediaStream createLocalMediaStream(String label) { return new MediaStream(label); }
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) { return new PeerConnection(observer); }
}
