// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    private final String id;
    MediaStream(String id) { this.id = id; }
    public String getId() { return id; }
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    public boolean addTrack(VideoTrack track) { return videoTracks.add(track); }
    public void dispose() { videoTracks.clear(); }
}
