/*
 * Decides when the store rating dialog may appear, with its launch and display counters kept in
 * AppRaterStorage. increment(), called from shouldDisplay(), adds a launch only once the minimum
 * interval has passed since the last counted launch. Display is allowed at 3 counted launches the
 * first time, then whenever the count reaches the threshold that buildPopup() sets 5 launches past
 * each display, up to 4 displays or until the user has rated. doNotShowAgain() does nothing, so
 * choices 1 and 3 leave the counters unchanged, and the inherited getDialog() still applies the
 * shared grace period.
 */
package com.orange.mylivebox.fr.process.survey

import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesResourceIds
import com.orange.mylivebox.fr.process.apprater.AppRaterStorage
import com.orange.tools.logger.Logger

import java.util.Date

class StoreSurvey(
    private val forceDisplay: Boolean,
    private val appRaterStorage: AppRaterStorage,
    storageInstance: IStorage
) : PoPoll(storageInstance) {

    companion object {
        private const val LOG_TAG = "StoreSurvey"

        // Minimum intervals expressed in minute.
        private const val MINIMUM_LAUNCHES_INTERVAL = 1440
        /**
         * 2 minutes replaces the 1440-minute (24 hour) interval after PoPoll.reduceTimers(true).
         */
        private const val MINIMUM_LAUNCHES_INTERVAL_DEBUG = 2

        // Minimum occurrence before the first display of the dialog does not change after the first display.
        private const val MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY = 3

        // The maximum number of times the dialog has to be displayed.
        private const val MAXIMUM_NUMBER_OF_DISPLAY = 4
    }

    override fun increment() {
        if (hasEnoughTimePassedSinceLastLaunch()) {
            appRaterStorage.setNumberOfLaunches(appRaterStorage.getNumberOfLaunches().plus(1))
        }
    }

    override fun reset() {
        //Nothing : no need to reset for this dialog
    }

    override fun doNotShowAgain() {
        //Nothing : no need to save for this dialog
    }

    override fun shouldDisplay(): Boolean {
        var isDisplayAllowed = false
        var detailsMsg = ""

        // Once the user has rated or the display limit is reached, no launch is counted and only
        // forceDisplay can still make this return true.
        if (appRaterStorage.hasUserEverRated() || appRaterStorage.getNumberOfDisplays() >= MAXIMUM_NUMBER_OF_DISPLAY) {
            // NOTHING
        } else {
            // Launch counting is tied to this call, so it only happens while the dialog can still
            // be offered.
            increment()
            val numberOfLaunches = appRaterStorage.getNumberOfLaunches()
            Logger.v(LOG_TAG, "Number of launches $numberOfLaunches")

            // The first display needs 3 counted launches, for example three launches on three
            // different days with the normal interval.
            if (appRaterStorage.getNumberOfDisplays() == 0 && numberOfLaunches >= MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY) {
                detailsMsg = "numberOfLaunches == $MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY"
                isDisplayAllowed = true
            } else if (appRaterStorage.getNumberOfDisplays() > 0 && numberOfLaunches >= appRaterStorage.getMinimumLaunchesBeforeNextDisplay()) {
                detailsMsg =
                    " numberOfLaunches matches every 5 launches after $MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY minimum launches"
                isDisplayAllowed = true
            }
        }

        Logger.i(LOG_TAG, "apply() => $isDisplayAllowed because $detailsMsg")

        // forceDisplay makes this true even after rating or the display limit, but getDialog()
        // still checks the grace period.
        return forceDisplay || isDisplayAllowed
    }

    override fun buildPopup(): ThreeChoicesDialog{
        // Within this class the display count grows only here, which runs from getDialog() when
        // the dialog is built.
        appRaterStorage.setNumberOfDisplays(appRaterStorage.getNumberOfDisplays() + 1)
        appRaterStorage.setMinimumLaunchesBeforeNextDisplay(appRaterStorage.getNumberOfLaunches() + 5)
        return ThreeChoicesDialog.newInstance(
            ThreeChoicesResourceIds.Builder()
                .setTitle(R.string.dialog_rate_application__message__title)
                .setMessage(R.string.dialog_rate_application__message__label)
                .setChoice1(R.string.dialog_rate_application__action_like__label)
                .setChoice2(R.string.dialog_rate_application__action_improve__label)
                .setChoice3(R.string.dialog_rate_application__action_recall_later__label)
                .build()
        )
    }

    private fun getTimeInterval(aFirstDate: Date?, aSecondDate: Date?): Int {
        if (aFirstDate != null && aSecondDate != null) {
            val timeInterval = Math.abs(aFirstDate.time - aSecondDate.time)
            // The absolute difference is cut to whole minutes, so 23 hours 59 minutes 59 seconds
            // counts as 1439 and is still below the normal interval.
            return (timeInterval / 1000 / 60).toInt()
        }
        return 0
    }

    private fun hasEnoughTimePassedSinceLastLaunch(): Boolean {
        val currentDate = Date()
        val lastReferenceDate =
            appRaterStorage.getLastLaunchDate()
        var result = true

        val interval = if (reduceTimerDuration) MINIMUM_LAUNCHES_INTERVAL_DEBUG else MINIMUM_LAUNCHES_INTERVAL

        // With no stored date the first call always counts and stores the current date.
        if (lastReferenceDate != null) {
            if (getTimeInterval(lastReferenceDate, currentDate) < interval) {
                result = false
            }
        }
        // Only counted launches move the reference date, so each launch is measured against the
        // last counted one.
        if (result) {
            appRaterStorage.setLastLaunchDate(currentDate)
        }

        return result
    }
}
