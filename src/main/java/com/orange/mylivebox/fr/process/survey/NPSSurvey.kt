/*
 * Decides when the NPS survey dialog may appear, keeping its counters in NPSRaterStorage rather
 * than in the generic storage. shouldDisplay() first calls increment(), which counts a launch only
 * if at least the minimum interval has passed since the last counted launch. It allows the first
 * display after 3 counted launches, and later ones once the count reaches the threshold that
 * buildPopup() stored. buildPopup() records each display and sets that threshold 5 launches ahead,
 * while doNotShowAgain() stops further displays by setting the display count to the maximum.
 */
package com.orange.mylivebox.fr.process.survey

import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesResourceIds
import com.orange.mylivebox.fr.process.apprater.NPSRaterStorage
import com.orange.tools.logger.Logger

import java.util.Date

class NPSSurvey(
    private val forceDisplay: Boolean,
    private val npsStorage: NPSRaterStorage,
    storageInstance: IStorage
) : PoPoll(storageInstance) {

    companion object {
        private const val LOG_TAG = "NPSSurvey"

        // Minimum intervals expressed in minute.
        private const val MINIMUM_LAUNCHES_INTERVAL = 1440
        /**
         * Used instead of the 1440-minute (24 hour) interval once PoPoll.reduceTimers(true) has
         * been called.
         */
        private const val MINIMUM_LAUNCHES_INTERVAL_DEBUG = 2

        // Minimum occurrence before the first display of the dialog does not change after the first display.
        private const val MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY = 3

        // The maximum number of times the dialog has to be displayed.
        private const val MAXIMUM_NUMBER_OF_DISPLAY = 4
    }

    override fun increment() {
        if (hasEnoughTimePassedSinceLastLaunch()) {
            npsStorage.setNumberOfLaunches(npsStorage.getNumberOfLaunches().plus(1))
        }
    }

    override fun reset() {
        //Nothing : no need to reset for this survey
    }

    override fun doNotShowAgain() {
        npsStorage.setNumberOfDisplays(MAXIMUM_NUMBER_OF_DISPLAY)
    }

    override fun shouldDisplay(): Boolean {
        var isDisplayAllowed = false
        var detailsMsg = ""

        // A user who has rated, or who has been shown the dialog the maximum number of times, is
        // not offered it again unless forceDisplay is set, and increment() is skipped in that
        // case.
        if (npsStorage.hasUserEverRated() || npsStorage.getNumberOfDisplays() >= MAXIMUM_NUMBER_OF_DISPLAY) {
            // NOTHING
        } else {
            // Counting happens here, so a launch is only counted when shouldDisplay() is called
            // and display is still possible.
            increment()
            val numberOfLaunches = npsStorage.getNumberOfLaunches()
            Logger.v(LOG_TAG, "Number of launches $numberOfLaunches")

            if (npsStorage.getNumberOfDisplays() == 0 && numberOfLaunches >= MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY) {
                detailsMsg = "numberOfLaunches == $MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY"
                isDisplayAllowed = true
            } else if (npsStorage.getNumberOfDisplays() > 0 && numberOfLaunches >= npsStorage.getMinimumLaunchesBeforeNextDisplay()) {
                detailsMsg =
                    " numberOfLaunches matches every 5 launches after $MINIMUM_NUMBER_OF_LAUNCHES_BEFORE_DISPLAY minimum launches"
                isDisplayAllowed = true
            }
        }

        Logger.i(LOG_TAG, "apply() => $isDisplayAllowed because $detailsMsg")

        return forceDisplay || isDisplayAllowed
    }

    override fun buildPopup(): ThreeChoicesDialog{
        npsStorage.setNumberOfDisplays(npsStorage.getNumberOfDisplays() + 1)
        // The next display becomes possible 5 counted launches after the current count.
        npsStorage.setMinimumLaunchesBeforeNextDisplay(npsStorage.getNumberOfLaunches() + 5)
        return ThreeChoicesDialog.newInstance(
            ThreeChoicesResourceIds.Builder()
                .setTitle(R.string.dialog_nps_survey__message__title)
                .setMessage(R.string.dialog_nps_survey__message__label)
                .setChoice1(R.string.dialog_nps_survey__action_ok__label)
                .setChoice2(R.string.dialog_nps_survey__action_later__label)
                .setChoice3(R.string.dialog_nps_survey__action_never__label).build()
        )
    }


    private fun getTimeInterval(aFirstDate: Date?, aSecondDate: Date?): Int {
        if (aFirstDate != null && aSecondDate != null) {
            // The order of the dates does not matter, and the absolute difference is truncated to
            // whole minutes, so 119999 ms gives 1.
            val timeInterval = Math.abs(aFirstDate.time - aSecondDate.time)
            return (timeInterval / 1000 / 60).toInt()
        }
        // A missing date gives 0, which is below any positive interval.
        return 0
    }

    private fun hasEnoughTimePassedSinceLastLaunch(): Boolean {
        val currentDate = Date()
        val lastReferenceDate =
            npsStorage.getLastLaunchDate()
        // With no stored date the launch counts and its date becomes the first reference.
        var result = true

        val interval = if (reduceTimerDuration) MINIMUM_LAUNCHES_INTERVAL_DEBUG else MINIMUM_LAUNCHES_INTERVAL

        if (lastReferenceDate != null) {
            if (getTimeInterval(lastReferenceDate, currentDate) < interval) {
                result = false
            }
        }
        // The reference date moves only when a launch is counted, so launches within the interval
        // are measured from the last counted one rather than from the previous launch.
        if (result) {
            npsStorage.setLastLaunchDate(currentDate)
        }

        return result
    }
}
