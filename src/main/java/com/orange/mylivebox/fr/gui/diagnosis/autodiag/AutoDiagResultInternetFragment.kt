/*
 * Supplies the texts and continue button of the internet diagnosis result screen, chosen by
 * autodiagExitCode. For code 3 it runs a countdown of STEP_TIMER_DURATION seconds on the main
 * looper. startProgression draws the first state and schedules progressTimerTask. Each tick
 * reschedules itself, decrements remainingTime and redraws the bar and the remaining-time label
 * through updateStepProgressViews. stopProgression, called for other codes and from onDestroyView,
 * removes the pending tick.
 */
package com.orange.mylivebox.fr.gui.diagnosis.autodiag

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.orange.mylivebox.fr.R
import kotlin.math.max

class AutoDiagResultInternetFragment : AbstractAutoDiagResultFragment() {

    // Handle the progression message
    /**
     * The progress timer handler used for periodical update of the status
     */
    private val progressTimerHandler = Handler(Looper.getMainLooper())

    /**
     * The periodical update of the status task.
     */
    private val progressTimerTask: Runnable = object : Runnable {
        // The task reposts itself before doing its work, so it ticks once per STEP_TIMER_PERIOD
        // until removeCallbacks cancels it. It does not stop by itself when remainingTime reaches
        // zero.
        override fun run() {
            progressTimerHandler.postDelayed(this, STEP_TIMER_PERIOD.toLong())
            remainingTime--
            updateStepProgressViews()
        }
    }

    /**
     * The remaining time to complete the remaining steps.
     */
    private var remainingTime = STEP_TIMER_DURATION

    /**
     * Code 3 has no explanation here and gives an empty string.
     */
    override fun getExplanation(): String {
        return when (autodiagExitCode) {
            1 -> getString(R.string.diagnosis_autodiag_end_explain1)
            2 -> getString(R.string.diagnosis_autodiag_end_explain2)
            else -> ""
        }
    }

    /**
     * Only code 2 offers a _dyn wording; an unhandled code gives id 0 and therefore a null
     * subtitle.
     */
    override fun getSubtitle(autodiagWording: Boolean): String? {
        val resourceId = when (autodiagExitCode) {
            1 -> R.string.diagnosis_autodiag_end_subtitle1
            2 -> if (autodiagWording)
                R.string.diagnosis_autodiag_end_subtitle2_dyn
            else
                R.string.diagnosis_autodiag_end_subtitle2
            3 -> R.string.diagnosis_autodiag_end_subtitle3
            else -> 0
        }

        return if (resourceId > 0)
            getString(resourceId, convertServiceIdToString())
        else
            null
    }

    /**
     * Codes 1 and 2 share header1 and code 3 uses header2; any other code gives an empty header.
     */
    override fun getHeader(): String {
        return when (autodiagExitCode) {
            1, 2 -> getString(R.string.diagnosis_autodiag_end_header1)
            3 -> getString(R.string.diagnosis_autodiag_end_header2)
            else -> ""
        }
    }

    override fun getNextStep(): String {
        return when (autodiagExitCode) {
            1, 2 -> getString(R.string.diagnosis_autodiag_end_nextstep1)
            3 -> getString(R.string.diagnosis_autodiag_end_nextstep2)
            else -> ""
        }
    }

    override fun updateButtons() {
        // Change the text of the continue button
        view!!.findViewById<Button>(R.id.diagnosis_autodiag_end_continue_btn)?.text = getString(R.string.diagnosis_autodiag_end_start_internet_diag)

        // The continue button appears only for codes 1 and 2; code 3 hides it while the countdown
        // runs.
        when (autodiagExitCode) {
            1, 2 -> view!!.findViewById<Button>(R.id.diagnosis_autodiag_end_continue_btn)?.visibility = View.VISIBLE
            else -> view!!.findViewById<Button>(R.id.diagnosis_autodiag_end_continue_btn)?.visibility = View.GONE
        }
    }

    override fun onUserAnsweredNo() {
    }

    override fun onUserAnsweredYes() {
    }

    override fun updateSpecificViews() {
        updateProgress()
    }

    /**
     * For code 3 the bar is reset to 0 out of STEP_TIMER_DURATION before the countdown starts.
     * Other codes hide both views and cancel any pending tick.
     */
    private fun updateProgress() {
        when (autodiagExitCode) {
            3 -> {
                view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.progress = 0
                view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.max = STEP_TIMER_DURATION
                view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.diagnosis_autodiag_end_remaining_time)?.visibility = View.VISIBLE
                startProgression()
            }
            else -> {
                view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.visibility = View.GONE
                view!!.findViewById<TextView>(R.id.diagnosis_autodiag_end_remaining_time)?.visibility = View.GONE
                stopProgression()
            }
        }
    }

    override fun getButtonEventParameters(): Bundle? = null

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
    }

    override fun showMessage(messageResId: Int) {
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
    }

    /**
     * Resets the counter and draws the full remaining time at once, then schedules the first tick
     * one period later. For example, the label shows 0 min 5 s immediately and 0 min 4 s after one
     * second.
     */
    private fun startProgression() {
        remainingTime = STEP_TIMER_DURATION
        updateStepProgressViews()
        progressTimerHandler.postDelayed(progressTimerTask, STEP_TIMER_PERIOD.toLong())
    }

    private fun stopProgression() {
        progressTimerHandler.removeCallbacks(progressTimerTask)
    }

    /**
     * Removes pending ticks before the view is torn down, so the looping task no longer redraws a
     * destroyed view.
     */
    override fun onDestroyView() {
        stopProgression()
        super.onDestroyView()
    }

    private fun updateStepProgressViews() {
        // The null-view check guards against a tick that runs after the view is gone; activity
        // being null skips the update entirely.
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            // Once the count goes below zero, the bar is pinned at its max and the label shows 0
            // minutes and 0 seconds.
            if (remainingTime < 0) {
                view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.progress = view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.max ?: 0
                view!!.findViewById<TextView>(R.id.diagnosis_autodiag_end_remaining_time)?.text = getString(
                        R.string.livebox_reboot__remaining_time__label, 0,
                        0)
            } else {
                // Progress rises as time falls: with max 5 and remainingTime 2, progress is 3.
                // max(0, …) keeps it from going negative if max is smaller.
                view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.progress = max(0, (view!!.findViewById<ProgressBar>(R.id.diagnosis_autodiag_end_progress)?.max
                        ?: 0) - remainingTime)
                // With remainingTime 5 this gives 0 minutes and 5 seconds; a value of 75 would
                // give 1 and 15.
                val minutes = max(0, remainingTime / 60)
                val seconds = max(0, remainingTime % 60)
                view!!.findViewById<TextView>(R.id.diagnosis_autodiag_end_remaining_time)?.text = getString(
                        R.string.livebox_reboot__remaining_time__label, minutes, seconds)
            }
        }
    }

    companion object {

        /**
         * The period duration [ms]
         */
        private const val STEP_TIMER_PERIOD = 1000
        /**
         * The end duration [s.]
         */
        private const val STEP_TIMER_DURATION = 5
    }

}
