// Stand-in for the renamed WebRTC copy org.webrtc_clone (not served): called members only, no media.
package org.webrtc_clone;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        public final String key, value;
        public KeyValuePair(String key, String value) { this.key = key; this.value = value; }
    }
    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
