// Stand-in for the AppsPlus (more apps) library's configuration.
package com.orange.essentials.appsplus.manager;

import android.content.Context;

public class AppsPlusConfig {
    public final Context context;
    public final String appId;

    public AppsPlusConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }
}
