/*
 * Shows the autodiag launch screen. It inflates the layout, fills the subtitle with the service
 * name, starts three endlessly looping horizontal scroll animations plus a magnifying-glass
 * animation, and tracks a launch page on each resume. The scroll animators are kept in
 * lineAnimators so that onDestroyView can cancel them. The answer, message and progress callbacks
 * do nothing.
 */
package com.orange.mylivebox.fr.gui.diagnosis.autodiag

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam

class AutoDiagStartFragment : AbstractStepFragment() {

    /**
     * Holds the scroll animators started in onViewCreated. It is cleared on view destruction, so a
     * recreated view does not pile up old entries.
     */
    private val lineAnimators = mutableListOf<ValueAnimator>()

    override fun onDestroyView() {
        // The animators repeat infinitely and run until cancelled, so they are stopped before the
        // view they scroll is released.
        lineAnimators.forEach { it.cancel() }
        lineAnimators.clear()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.diagnosis_autodiag_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.diagnosis_autodiag_start_subtitle)?.text = getString(R.string.diagnosis_autodiag_start_subtitle, convertServiceIdToString())

        // Animate hline bars
        val lineAnimator1 = ObjectAnimator.ofInt(this.view!!.findViewById<HorizontalScrollView>(R.id.horizontalBar1), "scrollX", 1800, 0)
        // Bar 1 scrolls from x 1800 to 0 over 6000 ms at a constant speed and repeats forever. Bar
        // 2 moves in the opposite direction and bar 3 matches bar 1.
        lineAnimator1.interpolator = LinearInterpolator()
        lineAnimator1.duration = 6000
        lineAnimator1.repeatCount = ValueAnimator.INFINITE

        val lineAnimator2 = ObjectAnimator.ofInt(this.view!!.findViewById<HorizontalScrollView>(R.id.horizontalBar2), "scrollX", 0, 1800)
        lineAnimator2.interpolator = LinearInterpolator()
        lineAnimator2.duration = 6000
        lineAnimator2.repeatCount = ValueAnimator.INFINITE

        val lineAnimator3 = ObjectAnimator.ofInt(this.view!!.findViewById<HorizontalScrollView>(R.id.horizontalBar3), "scrollX", 1800, 0)
        lineAnimator3.interpolator = LinearInterpolator()
        lineAnimator3.duration = 6000
        lineAnimator3.repeatCount = ValueAnimator.INFINITE

        // All three animators start together, so the bars stay in step, with bar 2 mirroring the
        // others.
        lineAnimator1.start()
        lineAnimator2.start()
        lineAnimator3.start()
        lineAnimators.addAll(listOf(lineAnimator1, lineAnimator2, lineAnimator3))

        // Animate the magnifying glass
        val animation = AnimationUtils.loadAnimation(activity, R.anim.wipers)
        // The result of findViewById is used without a null check, so the layout must contain
        // magnifyingGlass.
        this.view!!.findViewById<AppCompatImageView>(R.id.magnifyingGlass).startAnimation(animation)
    }

    override fun onResume() {
        super.onResume()

        val parameters = Bundle()

        // Add service_type tracking parameter
        val service = when (diagnosisSequencer.currentServiceDiagnosis) {
            IDiagnosisSequencer.ServiceDiagnosisID.INTERNET_SERVICE_ID -> "internet"
            IDiagnosisSequencer.ServiceDiagnosisID.WIFI_SERVICE_ID -> "wifi"
            else -> ""
        }
        // Only the internet and wifi ids map to a service type. Any other value leaves the
        // parameter out, and the event is still sent with an empty bundle.
        if(service.isNotEmpty()) {
            parameters.putString(TrackingParam.AUTODIAG_SERVICE_TYPE.toString(), service)
        }

        // This runs on every resume, so returning to this screen records the launch page again.
        trackingManager.track(TrackingPage.AUTODIAG_LAUNCH, parameters)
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
