package com.orange.mylivebox.fr.process.apprater

import com.orange.grd.storage.IStorage
import com.orange.tools.logger.Logger
import java.util.Date

/***
 * class AppRaterStorage
 *
 *
 * this class implements IAppRaterStorage to handle AppRater storage
 */
class AppRaterStorage: IAppRaterStorage {

    /**
     * Each key below gets the application version name appended, e.g. version "2.1" keeps the
     * display count under "com.orange.apprater.nbdisplay2.1". Values written under one version
     * name are never read under another.
     */
    companion object {
        /** Logger tag  */
        private val LOG_TAG = AppRaterStorage::class.java.name
        /** Key to use for storing if user has already rated the app  */
        private const val HAS_RATED_KEY = "com.orange.apprater.hasrated"
        /** Key to use for storing minimum number of app launches before displaying AppRater  */
        private const val MIN_LAUNCH_BEFORE_DISPLAY_NB_KEY = "com.orange.apprater.minlaunchbeforedisplay"
        /** Key to use for storing the number of times AppRater dialog has been displayed  */
        private const val DIALOG_DISPLAY_NB_KEY = "com.orange.apprater.nbdisplay"
        /** Key to use for storing date of last AppRater dialog display  */
        private const val LAST_DISPLAY_DATE_KEY = "com.orange.apprater.lastdisplaydate"

    }

    /** Entry point to Storage  */
    private var mStorage: IStorage? = null
    /** Storage for the application version name, that helps us to reset counters in case of new app version  */
    private var mApplicationVersion = ""


    /**
     * @see IAppRaterStorage.getNumberOfLaunches
     */
    override fun getNumberOfLaunches(): Int {
        // Falls back to 0 when no storage is set or nothing is stored. The cast expects the Int
        // that setNumberOfLaunches writes. This key is shared with NPSRaterStorage.
        val value = mStorage?.getNumberForKey(IAppRaterStorage.APP_LAUNCHES_NB_KEY + mApplicationVersion) as Int? ?: 0

        Logger.d(LOG_TAG, "getNumberOfLaunches() => $value")
        Logger.d(LOG_TAG, "App version: $mApplicationVersion")
        return value
    }

    /**
     * @see IAppRaterStorage.setNumberOfLaunches
     */
    override fun setNumberOfLaunches(aNumber: Int) {
        mStorage?.setNumberForKey(IAppRaterStorage.APP_LAUNCHES_NB_KEY + mApplicationVersion, aNumber)
    }


    /**
     * @see IAppRaterStorage.getNumberOfDisplays
     */
    override fun getNumberOfDisplays(): Int {
        val value = mStorage?.getNumberForKey(DIALOG_DISPLAY_NB_KEY + mApplicationVersion) as Int? ?: 0

        Logger.d(LOG_TAG, "getNumberOfDisplays() => $value")
        return value
    }

    /**
     * @see IAppRaterStorage.setNumberOfDisplays
     */
    override fun setNumberOfDisplays(aNumber: Int) {
        mStorage?.setNumberForKey(DIALOG_DISPLAY_NB_KEY + mApplicationVersion, aNumber)
    }


    /**
     * @see IAppRaterStorage.getMinimumLaunchesBeforeNextDisplay
     */
    override fun getMinimumLaunchesBeforeNextDisplay(): Int {
        val value = mStorage?.getNumberForKey(MIN_LAUNCH_BEFORE_DISPLAY_NB_KEY + mApplicationVersion) as Int? ?: 0

        Logger.d(LOG_TAG, "getMinimumLaunchesBeforeNextDisplay() => $value")
        return value
    }

    /**
     * @see IAppRaterStorage.setMinimumLaunchesBeforeNextDisplay
     */
    override fun setMinimumLaunchesBeforeNextDisplay(aNumber: Int) {
        mStorage?.setNumberForKey(MIN_LAUNCH_BEFORE_DISPLAY_NB_KEY + mApplicationVersion, aNumber)
    }


    /**
     * @see IAppRaterStorage.getLastDisplayDate
     */
    override fun getLastDisplayDate(): Long {
        // With nothing stored this returns the current time, so a dialog never shown reads as
        // shown just now. A caller measuring time since the last display then gets about zero.
        val value = mStorage?.getNumberForKey(LAST_DISPLAY_DATE_KEY + mApplicationVersion) as Long? ?: Date().time

        Logger.d(LOG_TAG, "getLastDisplayDate() => $value")
        return value
    }

    /**
     * @see IAppRaterStorage.setLastDisplayDate
     */
    override fun setLastDisplayDate(aDate: Long) {
        mStorage?.setNumberForKey(LAST_DISPLAY_DATE_KEY + mApplicationVersion, aDate)
    }

    /**
     * @see IAppRaterStorage.getLastLaunchDate
     */
    override fun getLastLaunchDate(): Date? {
        // Null both when no storage is set and when nothing is stored. The stored number is
        // Date.time in milliseconds, so it is read back as a Long.
        var number = mStorage?.getNumberForKey(IAppRaterStorage.LAST_LAUNCH_DATE + mApplicationVersion)
        var date: Date? = null;
        if (number != null) {
            date = Date(number as Long)
        }
        return date
    }

    /**
     * @see IAppRaterStorage.setLastLaunchDate
     */
    override fun setLastLaunchDate(aDate: Date?) {
        // A null date is passed to the storage as a null number. NPSRaterStorage skips the write
        // instead.
        mStorage?.setNumberForKey(IAppRaterStorage.LAST_LAUNCH_DATE + mApplicationVersion, aDate?.time)
    }

    /**
     * Until this is called, every getter returns its default and every setter does nothing.
     */
    fun setStorage(storage: IStorage) {
        this.mStorage = storage
    }

    /**
     * The name becomes part of every key, so a new version name starts all counters, dates and the
     * rated flag from their defaults.
     */
    fun setApplicationVersionName(applicationVersionName: String) {
        this.mApplicationVersion = applicationVersionName
    }


    /**
     * @see IAppRaterStorage.hasUserEverRated
     */
    override fun hasUserEverRated(): Boolean {
        // False when storage is unset or the key is missing. It reads false again under a new
        // version name.
        val value = mStorage?.getBooleanForKey(HAS_RATED_KEY + mApplicationVersion) ?: false

        return value.also {
            Logger.d(LOG_TAG, "hasUserEverRated() => $value")
        }

    }

    /**
     * @see IAppRaterStorage.setHasRated
     */
    override fun setHasRated(hasRated: Boolean) {
        mStorage?.setBooleanForKey(HAS_RATED_KEY + mApplicationVersion, hasRated)
    }

}
