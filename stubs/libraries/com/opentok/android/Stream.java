// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

public class Stream {
    private final String streamId, name;
    public Stream(String streamId, String name) { this.streamId = streamId; this.name = name; }
    public String getStreamId() { return streamId; }
    public String getName() { return name; }
}
