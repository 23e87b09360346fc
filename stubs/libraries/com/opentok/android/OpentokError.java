// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

public class OpentokError {
    private final String message;
    public OpentokError(String message) { this.message = message; }
    @Override public String toString() { return "OpentokError: " + message; }
}
