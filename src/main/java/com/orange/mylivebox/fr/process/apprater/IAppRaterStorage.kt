/*
 * Declares how rater prompt state is stored: launch and display counters, the minimum launches
 * before the next display, the last display and launch dates, and whether the user has rated. Each
 * value has a matching getter and setter.
 */
package com.orange.mylivebox.fr.process.apprater

import java.util.Date

/***
 * interface IAppRaterStorage
 *
 *
 * this interface implements handling AppRater storage
 */
interface IAppRaterStorage {

    fun setLastDisplayDate(aDate: Long)

    /**
     * The value is in milliseconds, as from Date.time, and setLastDisplayDate takes the same unit.
     */
    fun getLastDisplayDate(): Long

    fun setMinimumLaunchesBeforeNextDisplay(aNumber: Int)

    fun getMinimumLaunchesBeforeNextDisplay(): Int

    fun setLastLaunchDate(aDate: Date?)

    fun getLastLaunchDate(): Date?

    fun setNumberOfDisplays(aNumber: Int)

    fun getNumberOfDisplays(): Int

    fun setNumberOfLaunches(aNumber: Int)

    fun getNumberOfLaunches(): Int

    fun hasUserEverRated(): Boolean

    fun setHasRated(hasRated: Boolean)

    companion object {
        // These keys are prefixes. The implementations append the application version name, so
        // each version keeps its own values.
        const val LAST_LAUNCH_DATE = "com.orange.apprater.lastlaunchdate"
        const val APP_LAUNCHES_NB_KEY = "com.orange.apprater.nbapplaunches"
    }
}
