/*
 * Shared result screen for an auto-diagnosis run. Once the view exists, it reads the sequencer's
 * auto-diag report and turns the report's exit code string into 1 to 4, or -1. updateGui then
 * fills a fixed layout: first the common parts (service icon, status icon, subtitle and wording,
 * explanation, header, next step), then the subclass hooks for buttons and specific views.
 * Subclasses supply the texts through the abstract getters, and a null or empty text hides its
 * view. The stored exit code is used again in onResume to pick the tracking page. The continue
 * button forwards a continue event to the sequencer.
 */
package com.orange.mylivebox.fr.gui.diagnosis.autodiag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView

import com.orange.grd.diagnosis.IDiagnosisGuiListener
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage

abstract class AbstractAutoDiagResultFragment : AbstractStepFragment() {

    /**
     * Numeric exit code parsed from the report. It stays -1 when there is no report, the code is
     * empty, or no known pattern matches; in that case no tracking page and no status icon are
     * used.
     */
    internal var autodiagExitCode = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.diagnosis_autodiag_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no report, or with a null or empty exit code, updateGui is never called and all
        // views keep their layout defaults. Only the continue button is wired in that case.
        if (null != getDiagnosisSequencer().autoDiagReport) {
            getDiagnosisSequencer().autoDiagReport?.let { autoDiagReport ->
                if (autoDiagReport.exitCode.isNullOrEmpty()) return@let
                val exitCodeString = getDiagnosisSequencer().autoDiagReport?.exitCode
                if (exitCodeString != null) {
                    // Patterns are tested in order and the first match wins. A code such as
                    // "X_03_Y" gives 3, while one containing both "_01_" and "_03_" gives 1.
                    autodiagExitCode = when {
                        exitCodeString.contains("_01_") -> 1
                        exitCodeString.contains("_02_") -> 2
                        exitCodeString.contains("_03_") -> 3
                        exitCodeString.contains("_04_") -> 4
                        else -> -1
                    }
                }
                // Runs only after the exit code has been set, because updateServiceStatus picks
                // the status icon from it.
                updateGui()
            }
        }
        // Continue is always sent with null parameters; getButtonEventParameters is not consulted
        // here.
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_end_continue_btn)?.setOnClickListener {
            getDiagnosisSequencer().onButtonClicked(
                IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, null
            )
        }
    }

    /**
     * onResume follows onViewCreated in the fragment lifecycle, so the parsed code is available
     * here. Each resume tracks the page again, and codes other than 1 to 4 track nothing.
     */
    override fun onResume() {
        super.onResume()
        when (autodiagExitCode) {
            1 -> trackingManager.track(TrackingPage.AUTODIAG_EXITCODE_1)
            2 -> trackingManager.track(TrackingPage.AUTODIAG_EXITCODE_2)
            3 -> trackingManager.track(TrackingPage.AUTODIAG_EXITCODE_3)
            4 -> trackingManager.track(TrackingPage.AUTODIAG_EXITCODE_4)
            else -> {}
        }
    }

    /**
     * No extra parameters accompany button events from this screen.
     */
    override fun getButtonEventParameters(): Bundle? {
        return null
    }

    private fun updateGui() {
        updateServiceStatus()
        updateSubtitle()
        updateExplanation()
        updateHeader()
        updateNextStep()
        updateButtons()
        // The subclass hooks run last, after all common views are filled, so they can still change
        // any of them.
        updateSpecificViews()
    }

    private fun updateServiceStatus() {
        getDiagnosisSequencer().currentServiceDiagnosis.let {
            // An unknown or null service maps to 0, which hides the service image instead of
            // leaving an empty one.
            val icon = when (it) {
                IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID -> R.drawable.ic_service_internet
                IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID -> R.drawable.ic_perf_wifi_help_wifi
                IDiagnosisSequencer.ServiceDiagnosisID.VOIP_SERVICE_ID -> R.drawable.ic_service_phone
                IDiagnosisSequencer.ServiceDiagnosisID.TV_SERVICE_ID -> R.drawable.ic_dash_tv
                else -> 0
            }
            if (icon > 0) {
                requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_end_wan_img)?.apply {
                    setImageDrawable(AppCompatResources.getDrawable(requireContext(), icon))
                }
                requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_end_wan_img)?.visibility =
                    View.VISIBLE
            } else requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_end_wan_img)?.visibility =
                View.GONE
        }
        // Exit codes 1 and 2 show the OK icon and 3 shows the KO icon. Codes 4 and -1 hide the
        // status image.
        val status = when (autodiagExitCode) {
            1, 2 -> R.drawable.ic_service_ok
            3 -> R.drawable.ic_service_ko
            else -> 0
        }
        if (status > 0) {
            requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_end_wan_status)
                ?.apply {
                    setImageDrawable(AppCompatResources.getDrawable(requireContext(), status))
                }
            requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_end_wan_status)?.visibility =
                View.VISIBLE
        } else
            requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_end_wan_status)?.visibility =
                View.GONE
    }

    private fun updateSubtitle() {
        // A null report or null wording becomes the empty string.
        val wording = getDiagnosisSequencer().autoDiagReport?.wording.orEmpty()
        // The subclass is told only whether wording exists. A null or empty subtitle hides the
        // subtitle view.
        getSubtitle(wording.isNotEmpty())?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_subtitle)?.text = it
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_subtitle)?.visibility =
                    View.VISIBLE
            } else requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_subtitle)?.visibility =
                View.GONE

        } ?: run {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_subtitle)?.visibility =
                View.GONE
        }
        // The wording view is checked with isNotBlank, while the flag above uses isNotEmpty. So
        // whitespace-only wording passes true to getSubtitle, yet the wording view is hidden.
        if (wording.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_wording)?.text = wording
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_wording)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_wording)?.visibility =
                View.GONE
        }
    }

    private fun updateExplanation() {
        // Null and empty explanations both hide the view; header and next step follow the same
        // rule.
        getExplanation()?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_explain)?.text = it
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_explain)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_explain)?.visibility =
                    View.GONE
            }
        } ?: run {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_explain)?.visibility =
                View.GONE
        }
    }

    private fun updateHeader() {
        // The header text is set and shown only when it is non-null and non-empty.
        getHeader()?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_header)?.text = it
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_header)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_header)?.visibility =
                    View.GONE
            }
        } ?: run {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_header)?.visibility =
                View.GONE
        }
    }

    private fun updateNextStep() {
        // The next-step text follows the same rule: null or empty hides its view.
        getNextStep()?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_nextstep)?.text = it
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_nextstep)?.visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_nextstep)?.visibility =
                    View.GONE
            }
        } ?: run {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_end_nextstep)?.visibility =
                View.GONE
        }
    }

    /**
     * Called from updateGui after the common views are filled; the subclass sets up this screen's
     * buttons here.
     */
    abstract fun updateButtons()

    /**
     * Last step of updateGui, for views that only a particular subclass fills.
     */
    abstract fun updateSpecificViews()

    /**
     * autodiagWording is true when the report carries non-empty wording, so a subclass can return
     * different subtitles with and without it.
     */
    abstract fun getSubtitle(autodiagWording: Boolean): String?

    abstract fun getExplanation(): String?

    abstract fun getNextStep(): String?

    abstract fun getHeader():String?

    override fun showMessage(messageResId: Int) {
    }

    /**
     * The message, progress and yes/no callbacks are empty here, so such calls have no effect on
     * this screen.
     */
    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
    }

    override fun onUserAnsweredYes() {
    }

    override fun onUserAnsweredNo() {
    }
}
