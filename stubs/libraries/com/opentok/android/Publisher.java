// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

public class Publisher extends PublisherKit {
    Publisher(String name) { super(name); }
    public static class Builder {
        private String name;
        public Builder(android.content.Context context) {}
        public Builder name(String name) { this.name = name; return this; }
        public Builder capturer(BaseVideoCapturer capturer) { return this; }
        public Publisher build() { return new Publisher(name); }
    }
}
