/*
 * Shows the internet-problem home screen of the diagnosis flow inside a SelectSymptomActivity,
 * which it holds a reference to between attach and detach. Each resume sets the host's screen
 * reference and title, then redraws a header, icon, title and message in an OK or KO style based
 * on the host's internet service status. The repair button stops any running diagnosis sequence,
 * records a tracking event and opens InternetDiagnosisActivity for the no-connection symptom.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.InternetDiagnosisActivity
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger

import javax.inject.Inject

class DiagnosisInternetProblemFragment : AbstractToothpickFragment() {
    companion object {
        private val LOG_TAG: String = DiagnosisInternetProblemFragment::class.java.name
        private const val SCREEN_REF = "D_02"
    }

    @Inject lateinit var mTrackingManager: ITrackingManager
    @Inject lateinit var mDiagnosisSequencer: IDiagnosisSequencer
    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a null-safe call and does
     * nothing while the fragment is detached.
     */
    private var mActivity: SelectSymptomActivity? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The cast is rethrown with a message naming the context, so attaching to any other
            // host fails at once rather than later on a missing host.
            mActivity = activity as SelectSymptomActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be DiagnosisActivity")
        }
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The same fragment instance, with its injected fields, is reused across configuration
        // changes instead of being rebuilt.
        retainInstance = true
        return inflater.inflate(R.layout.diagnosis_internet_problem_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.diag_home_no_internet__repair__button)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                        Logger.i(LOG_TAG, "Open the diagnosis activity.")
                        // The sequence is stopped first so that no earlier sequence is still
                        // running when the new diagnosis activity opens.
                        if (mDiagnosisSequencer.isRunning) {
                            mDiagnosisSequencer.stopDiagnosis()
                        }
                        // This is null when no host is attached; the FROM parameter is then
                        // skipped and the event is tracked with null parameters.
                        val trackingParams = mActivity?.prepareTrackingEventParameters()
                        val intent = Intent(this@DiagnosisInternetProblemFragment.mActivity, InternetDiagnosisActivity::class.java)
                        // InternetDiagnosisActivity reads the symptom to diagnose under this key.
                        intent.putExtra("SymptomDiagnosisID", IDiagnosisSequencer.SymptomDiagnosisID.INTERNET_NO_CONNECTION)
                        trackingParams?.putString(TrackingParam.FROM.toString(), TrackingParam.ASSISTANCE_REPARER_INTERNET_PASCONNEXION.toString())
                        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER.toString(), trackingParams)
                        this@DiagnosisInternetProblemFragment.startActivity(intent)
                    }
        })

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the diagnosis activity refreshes the status
        // style.
        mActivity?.showScreenRef(SCREEN_REF)
        mActivity?.setTitle(R.string.diagnosis_home__title)
        updateGui()
    }

    /**
     * The redraw is posted to the host's UI thread; with no host attached, nothing is posted and
     * the views keep their current state.
     */
    fun updateGui() {
        mActivity?.runOnUiThread(object : Runnable {
            override fun run() {
                // Only an explicit true selects the OK style; false, or null because the host went
                // away before the runnable ran, selects the KO style.
                if (mActivity?.isInternetServiceStatusOk == true) {
                    requireView().findViewById<View>(R.id.diag_home_no_internet__header)?.apply {
                        setBackground(ContextCompat.getDrawable(requireContext(), R.color.new_brand_green_clear))
                    }
                    requireView().findViewById<ImageView>(R.id.diag_home_no_internet__header__image)?.apply {
                        setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_service_ok))
                    }
                    requireView().findViewById<TextView>(R.id.diag_home_no_internet__title)?.apply {
                        text = getString(R.string.diag_home_no_internet__ok__title)
                    }
                    requireView().findViewById<TextView>(R.id.diag_home_no_internet__message__part_1)?.apply {
                        text = getString(R.string.diag_home_no_internet__ok__message__part_1)
                    }
                } else {
                    // Only the KO branch records a page view, so one is sent on every refresh
                    // while the service status is not OK.
                    mActivity?.mTrackingManager?.track(TrackingPage.ASSISTANCE_INTERNET_HOME_KO)
                    requireView().findViewById<View>(R.id.diag_home_no_internet__header)?.apply {
                        setBackground(ContextCompat.getDrawable(requireContext(), R.color.new_brand_brown_9percent))
                    }
                    requireView().findViewById<ImageView>(R.id.diag_home_no_internet__header__image)?.apply {
                        setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_service_ko))
                    }
                    requireView().findViewById<TextView>(R.id.diag_home_no_internet__title)?.apply {
                        text = getString(R.string.diag_home_no_internet__ko__title)
                    }
                    requireView().findViewById<TextView>(R.id.diag_home_no_internet__message__part_1)?.apply {
                        text = getString(R.string.diag_home_no_internet__ko__message__part_1)

                    }
                }
            }
        })
    }
}
