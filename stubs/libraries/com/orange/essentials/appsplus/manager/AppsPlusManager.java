// Stand-in for the AppsPlus (more apps) library's manager: keeps its configuration and tracking flag.
package com.orange.essentials.appsplus.manager;

public final class AppsPlusManager {
    private static final AppsPlusManager INSTANCE = new AppsPlusManager();
    private AppsPlusConfig mConfig;
    private boolean mTrackingEnabled;

    private AppsPlusManager() { }

    public static AppsPlusManager with(AppsPlusConfig config) {
        INSTANCE.mConfig = config;
        return INSTANCE;
    }

    public static AppsPlusManager getInstance() { return INSTANCE; }

    public AppsPlusConfig getConfig() { return mConfig; }
    public boolean isTrackingEnabled() { return mTrackingEnabled; }
    public void setTrackingEnabled(boolean enabled) { mTrackingEnabled = enabled; }
}
