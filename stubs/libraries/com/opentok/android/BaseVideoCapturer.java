// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

public abstract class BaseVideoCapturer {
    public static class CaptureSettings {
        public int fps, width, height, format;
    }
    public int framesProvided;
    public abstract void init();
    public abstract int startCapture();
    public abstract int stopCapture();
    public abstract boolean isCaptureStarted();
    public abstract CaptureSettings getCaptureSettings();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void destroy();
    protected void provideIntArrayFrame(int[] data, int format, int width, int height, int rotation, boolean mirrorX) { framesProvided++; }
}
