/*
 * Supplies the header, subtitle, explanation, next step, continue button and footer of a diagnosis
 * result screen, each chosen by autodiagExitCode 1, 2 or 3. Other codes give empty strings or a
 * null subtitle. Most texts include the service name from convertServiceIdToString. The answer,
 * message and progress callbacks do nothing.
 */
package com.orange.mylivebox.fr.gui.diagnosis.autodiag

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R

class AutoDiagResultGenericFragment : AbstractAutoDiagResultFragment() {

    override fun getExplanation(): String {
        return when (autodiagExitCode) {
            3 -> getString(R.string.diagnosis_autodiag_end_explain3)
            else -> ""
        }
    }

    /**
     * Codes 2 and 3 use the _dyn string when autodiagWording is true, while code 1 ignores the
     * flag.
     */
    override fun getSubtitle(autodiagWording: Boolean): String? {
        val resourceId = when (autodiagExitCode) {
            1 -> R.string.diagnosis_autodiag_end_subtitle5
            2 -> if (autodiagWording)
                R.string.diagnosis_autodiag_end_subtitle2_dyn
            else
                R.string.diagnosis_autodiag_end_subtitle2
            3 -> if (autodiagWording)
                R.string.diagnosis_autodiag_end_subtitle4_dyn
            else
                R.string.diagnosis_autodiag_end_subtitle4
            else -> 0
        }
        // Id 0 marks an unhandled exit code, so null is returned and getString never receives an
        // invalid id.
        return if (resourceId > 0)
            getString(resourceId, convertServiceIdToString())
        else
            null
    }

    override fun getHeader(): String {
        return getString(R.string.diagnosis_autodiag_end_header2)
    }

    override fun getNextStep(): String {
        return when (autodiagExitCode) {
            // Codes 1 and 2 share the same next-step text, and every variant takes the service
            // name as its argument.
            1, 2 -> getString(R.string.diagnosis_autodiag_end_nextstep3, convertServiceIdToString())
            3 -> getString(R.string.diagnosis_autodiag_end_nextstep4, convertServiceIdToString())
            else -> ""
        }
    }

    /**
     * The continue button is made visible for every exit code, with a label naming the service;
     * view!! throws if this runs without a view.
     */
    override fun updateButtons() {
        // Change the text of the continue button
        view!!.findViewById<Button>(R.id.diagnosis_autodiag_end_continue_btn)?.text = getString(R.string.diagnosis_autodiag_end_start_diag, convertServiceIdToString())

        view!!.findViewById<Button>(R.id.diagnosis_autodiag_end_continue_btn)?.visibility = View.VISIBLE
    }

    override fun updateSpecificViews() {
        updateFooter()
    }

    /**
     * Only code 3 shows the info footer; every other code sets it to GONE explicitly, so an
     * earlier VISIBLE state is not kept.
     */
    private fun updateFooter() {
        when (autodiagExitCode) {
            3 -> view!!.findViewById<TextView>(R.id.diagnosis_autodiag_end_info)?.visibility = View.VISIBLE
            else -> view!!.findViewById<TextView>(R.id.diagnosis_autodiag_end_info)?.visibility = View.GONE
        }
    }

    override fun onUserAnsweredNo() {
    }

    override fun onUserAnsweredYes() {
    }

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
    }

    override fun getButtonEventParameters(): Bundle? = null

    override fun showMessage(messageResId: Int) {
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
    }
}
