package com.orange.mylivebox.fr.process.apprater

import com.orange.grd.storage.IStorage
import com.orange.tools.logger.Logger
import java.util.Date

/***
 * class NPSRaterStorage
 *
 *
 * this class implements IAppRaterStorage to handle NPSRater storage
 */
class NPSRaterStorage : IAppRaterStorage {

    /**
     * The npsrater prefix keeps the display count, minimum launches, last display date and rated
     * flag separate from AppRaterStorage. Each key also gets the version name appended.
     */
    companion object {
        /** Logger tag  */
        private val LOG_TAG = NPSRaterStorage::class.java.name
        /** Key to use for storing if user has already rated the app  */
        private const val HAS_RATED_KEY = "com.orange.npsrater.hasrated"
        /** Key to use for storing minimum number of app launches before displaying AppRater  */
        private const val MIN_LAUNCH_BEFORE_DISPLAY_NB_KEY = "com.orange.npsrater.minlaunchbeforedisplay"
        /** Key to use for storing the number of times AppRater dialog has been displayed  */
        private const val DIALOG_DISPLAY_NB_KEY = "com.orange.npsrater.nbdisplay"
        /** Key to use for storing date of last AppRater dialog display  */
        private const val LAST_DISPLAY_DATE_KEY = "com.orange.npsrater.lastdisplaydate"

    }

    /** Entry point to Storage  */
    private var mStorage: IStorage? = null
    /** Storage for the application version name, that helps us to reset counters in case of new app version  */
    private var mApplicationVersion = ""


    /**
     * @see AppRaterStorage.getNumberOfLaunches
     */
    override fun getNumberOfLaunches(): Int {
        // This is the shared launch-count key from IAppRaterStorage, so it reads what
        // AppRaterStorage writes when both use one storage and version name. Defaults to 0 when
        // unset.
        val value = mStorage?.getNumberForKey(IAppRaterStorage.APP_LAUNCHES_NB_KEY + mApplicationVersion) as Int? ?: 0

        Logger.d(LOG_TAG, "getNumberOfLaunches() => $value")
        Logger.d(LOG_TAG, "App version: $mApplicationVersion")
        return value
    }

    /**
     * @see AppRaterStorage.setNumberOfLaunches
     */
    override fun setNumberOfLaunches(aNumber: Int) {
        mStorage?.setNumberForKey(IAppRaterStorage.APP_LAUNCHES_NB_KEY + mApplicationVersion, aNumber)
    }


    /**
     * @see AppRaterStorage.getNumberOfDisplays
     */
    override fun getNumberOfDisplays(): Int {
        val value = mStorage?.getNumberForKey(DIALOG_DISPLAY_NB_KEY + mApplicationVersion) as Int? ?: 0

        Logger.d(LOG_TAG, "getNumberOfDisplays() => $value")
        return value
    }

    /**
     * @see AppRaterStorage.setNumberOfDisplays
     */
    override fun setNumberOfDisplays(aNumber: Int) {
        mStorage?.setNumberForKey(DIALOG_DISPLAY_NB_KEY + mApplicationVersion, aNumber)
    }


    /**
     * @see AppRaterStorage.getMinimumLaunchesBeforeNextDisplay
     */
    override fun getMinimumLaunchesBeforeNextDisplay(): Int {
        val value = mStorage?.getNumberForKey(MIN_LAUNCH_BEFORE_DISPLAY_NB_KEY + mApplicationVersion) as Int? ?: 0

        Logger.d(LOG_TAG, "getMinimumLaunchesBeforeNextDisplay() => $value")
        return value
    }

    /**
     * @see AppRaterStorage.setMinimumLaunchesBeforeNextDisplay
     */
    override fun setMinimumLaunchesBeforeNextDisplay(aNumber: Int) {
        mStorage?.setNumberForKey(MIN_LAUNCH_BEFORE_DISPLAY_NB_KEY + mApplicationVersion, aNumber)
    }

    /**
     * @see AppRaterStorage.getLastDisplayDate
     */
    override fun getLastDisplayDate(): Long {
        // With nothing stored this returns the current time, so a dialog never shown reads as
        // displayed now. Time since the last display then starts near zero.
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
        // Null when storage is unset or nothing is stored. The number is milliseconds from
        // Date.time, read back as a Long.
        val number = mStorage?.getNumberForKey(IAppRaterStorage.LAST_LAUNCH_DATE + mApplicationVersion)
        var date: Date? = null
        if (number != null) {
            date = Date(number as Long)
        }
        return date;
    }

    /**
     * @see IAppRaterStorage.setLastLaunchDate
     */
    override fun setLastLaunchDate(aDate: Date?) {
        // A null date leaves the earlier stored value in place rather than clearing it, unlike
        // AppRaterStorage.
        if (aDate != null) {
            mStorage?.setNumberForKey(IAppRaterStorage.LAST_LAUNCH_DATE + mApplicationVersion, aDate.time)
        }
    }

    /**
     * Until this is called, every getter returns its default and every setter does nothing.
     */
    fun setStorage(storage: IStorage) {
        this.mStorage = storage
    }

    /**
     * The name becomes part of every key, so values written under one version name are not seen
     * under another.
     */
    fun setApplicationVersionName(applicationVersionName: String) {
        this.mApplicationVersion = applicationVersionName
    }


    /**
     * @see AppRaterStorage.hasUserEverRated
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
     * @see AppRaterStorage.setHasRated
     */
    override fun setHasRated(hasRated: Boolean) {
        mStorage?.setBooleanForKey(HAS_RATED_KEY + mApplicationVersion, hasRated)
    }

}
