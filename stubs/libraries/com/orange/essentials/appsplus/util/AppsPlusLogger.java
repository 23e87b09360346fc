// Stand-in for the AppsPlus (more apps) library's logger.
package com.orange.essentials.appsplus.util;

import android.util.Log;

public final class AppsPlusLogger {
    private AppsPlusLogger() { }

    public static void d(String message) { Log.d("AppsPlus", message); }
}
