// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);
        void onStreamDestroyed(PublisherKit publisher, Stream stream);
        void onError(PublisherKit publisher, OpentokError error);
    }
    private boolean publishVideo = true;
    PublisherListener listener;
    Stream stream;
    final String name;
    PublisherKit(String name) { this.name = name; }
    public boolean getPublishVideo() { return publishVideo; }
    public void setPublishVideo(boolean publishVideo) { this.publishVideo = publishVideo; }
    public void setPublisherListener(PublisherListener listener) { this.listener = listener; }
    public Stream getStream() { return stream; }
}
