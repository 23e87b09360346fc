/*
 * Works out whether the app is starting after a clean install, after an update or neither. It
 * compares the installed version name with the one saved in storage. notifyFirstLaunchDone saves
 * the current version, so it has to run after getCurrentLaunchType for later launches to report
 * NONE. Forced-tutorial flags from the configuration override the computed type, and each one is
 * cleared once it has been applied.
 */
package com.orange.mylivebox.fr.process;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.storage.IStorage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class that manages the first launch type (clean installation, update, etc)
 */
@Singleton
public class FirstLaunchCheckManager {

    private static final String APPLICATION_VERSION_KEY = "com.orange.mylivebox.storage.appversion";
    @Inject
    IGrdConfiguration mAppConfiguration;
    @Inject
    Application mApplication;
    @Inject
    IStorage mStorage;

    @Inject
    public FirstLaunchCheckManager() { }

    /**
     * Returns the current launch type.
     */
    public final LaunchType getCurrentLaunchType() {
        // Stays null if the package lookup fails; with a stored version present, that case then
        // yields NONE rather than UPDATE.
        String currentVersion = null;
        String pkName = mApplication.getPackageName();
        LaunchType launchType = LaunchType.FIRST_INSTALL;

        try {
            PackageInfo pInfo;

            pInfo = mApplication.getPackageManager().getPackageInfo(pkName, 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("FirstLaunchCheckManager", e.toString());
        }

        // Despite its name, this holds the version name saved by notifyFirstLaunchDone, not a
        // BSSID.
        String storedBssid = mStorage.getStringForKey(APPLICATION_VERSION_KEY);
        // When no version is stored but this key has a value, earlier data exists, so the launch
        // counts as an update rather than a fresh install.
        String lastBssidRemote = mStorage.getStringForKey("LASTBSSID");

        if (storedBssid != null) {
            // Example: stored "2.0" and current "2.1" gives UPDATE; an equal or unknown current
            // version gives NONE.
            if (currentVersion != null && !currentVersion.equals(storedBssid)) {
                // update
                launchType = LaunchType.UPDATE;
            } else {
                launchType = LaunchType.NONE;
            }
        } else if (lastBssidRemote != null){
            launchType = LaunchType.UPDATE;
        }

        // The update override is checked first, so if both forced flags are set the result is
        // UPDATE.
        if (mAppConfiguration.isUpdateTutorialForced()) {
            launchType = LaunchType.UPDATE;
            mAppConfiguration.forgetTutorialForcedOption();
        } else if (mAppConfiguration.isNewInstallTutorialForced()) {
            launchType = LaunchType.FIRST_INSTALL;
            mAppConfiguration.forgetTutorialForcedOption();
        }

        return launchType;
    }

    /**
     * Notifies the manager that the first launch has been done.
     */
    public final void notifyFirstLaunchDone() {
        // mémorise le fait que l'on a lancé l'appli
        String currentVersion = null;
        String pkName = mApplication.getPackageName();

        try {
            PackageInfo pInfo;

            pInfo = mApplication.getPackageManager().getPackageInfo(pkName, 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("FirstLaunchCheckManager", e.toString());
        }

        // If the lookup failed, currentVersion is still null when it is written here.
        mStorage.setStringForKey(APPLICATION_VERSION_KEY, currentVersion);
    }

    /**
     * The possible launch types.
     */
    public enum LaunchType {
        /** A first installation of the application */
        FIRST_INSTALL,
        /** An update of an existing app */
        UPDATE,
        /** No installation NOR update */
        NONE
    }

}
