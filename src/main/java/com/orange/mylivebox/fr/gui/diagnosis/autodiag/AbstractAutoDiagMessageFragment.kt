/*
 * Renders one step of an automatic diagnosis session from the AutoDiagData in `data` and sends the
 * user's answer back through the injected connectivity manager. updateGui runs on the UI thread
 * and picks one of two layouts. Type 5 gets the reboot layout; any other type gets the normal
 * layout, built from the header, subtitles, question, countdown and image. It then re-enables the
 * buttons and hides the activity's progression. A button click disables the buttons and shows
 * progression until the request fails or the next updateGui call. A main-looper Handler ticks
 * every second to redraw the countdown, and it is restarted for each step and removed in
 * onDestroyView.
 */
package com.orange.mylivebox.fr.gui.diagnosis.autodiag

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.diagnosis.common.autodiag.AutoDiagData
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.AbstractDiagnosisActivity
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.loadImageAsync
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * Subclasses only supply convertImageNameToResourceId. `data` must be assigned before the view is
 * created for the first step to render without an explicit updateGui call.
 */
abstract class AbstractAutoDiagMessageFragment : AbstractStepFragment() {

    /**
     * lateinit, so using it before injection throws UninitializedPropertyAccessException. Only
     * sendUserInput reads it.
     */
    @Inject
    lateinit var connectivity: ILiveboxConnectivityManager

    /**
     * Read afresh by every update helper, so assign the new step here before calling updateGui.
     * When it is null or has type -1, onViewCreated skips the first render.
     */
    var data: AutoDiagData? = null

    private val progressTimerHandler = Handler(Looper.getMainLooper())
    /**
     * run re-posts itself before doing any work, so it keeps ticking every STEP_TIMER_PERIOD until
     * removeCallbacks is called. It never stops by itself at zero. remainingTime keeps going
     * negative, and updateStepProgressViews clamps the display for that case.
     */
    private val progressTimerTask = object : Runnable {
        override fun run() {
            progressTimerHandler.postDelayed(this, STEP_TIMER_PERIOD.toLong())
            remainingTime--
            updateStepProgressViews()
        }
    }
    /**
     * Seconds left in the current step's countdown. It is reset from data.duree by
     * startProgression and decremented once per tick.
     */
    private var remainingTime: Int = 0

    override fun getButtonEventParameters(): Bundle? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.diagnosis_autodiag_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        data?.takeIf { it.type != -1 }?.run {
            updateGui()
        }

        // Both the yes button and the reboot button send "oui". In the reboot layout this "no"
        // button is relabelled Cancel, so cancelling a reboot sends "non".
        view.findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.setOnClickListener {
            sendUserInput("non")
        }

        view.findViewById<Button>(R.id.diagnosis_autodiag_step_yes_btn)?.setOnClickListener {
            sendUserInput("oui")
        }

        view.findViewById<Button>(R.id.diagnosis_autodiag_step_reboot_btn)?.setOnClickListener {
            sendUserInput("oui")
        }
    }

    override fun onUserAnsweredNo() {
        // unused, fragment is handling click itself
    }

    override fun onUserAnsweredYes() {
        // unused, fragment is handling click itself
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
        // unused, fragment is handling progress itself
    }

    override fun showMessage(messageResId: Int) {
        // unused, not used in this page
    }

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
        // unused, not used in this page
    }

    /**
     * Tracking fires on every resume, not only on the first display.
     */
    override fun onResume() {
        super.onResume()

        trackingManager.track(TrackingPage.AUTODIAG_STEPS)
    }

    override fun onDestroyView() {
        // Removing the runnable before the view goes away keeps a pending tick from reaching
        // requireView(), which would throw once the view is destroyed.
        stopProgression()
        super.onDestroyView()
    }

    /**
     * Buttons are disabled and the progression shown before sending. If the request is submitted,
     * they stay disabled until the next updateGui re-enables them, or until the request fails.
     */
    private fun sendUserInput(value: String) {
        // Buttons are disabled before the request exists, so a second tap cannot queue another
        // answer while this one is pending.
        enableGui(false)
        (activity as? AbstractDiagnosisActivity)?.displayProgression(true)

        // Null when there is no connected box. The null check in the final condition then restores
        // the buttons.
        val request = connectivity.livebox?.setUserInput(value)
        // The listener is attached before submission so it cannot miss a status change. On success
        // it only logs, because re-enabling is left to the updateGui call for the next step.
        request?.setListener(object : ILiveboxRequestListener<Boolean> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>?, newStatus: ILiveboxRequest.LiveboxRequestStatus?) {
                if (request?.hasSucceeded() == true) {
                    Logger.v(LOG_TAG, "User input sent successfully")
                } else if (request?.isFinished == true) {
                    Logger.v(LOG_TAG, "User input sent with failure")
                    // The callback may arrive off the main thread, hence runOnUiThread. The view
                    // check avoids requireView() throwing when the view was destroyed while the
                    // request was in flight.
                    activity?.runOnUiThread {
                        if (view != null) enableGui(true)
                        (activity as? AbstractDiagnosisActivity)?.displayProgression(false)
                    }
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>?, progression: Int) {
                // nothing to do here
            }
        })

        // Three failures share one rollback: no request at all, a request that is not ready, or
        // submitRequest not returning true. The buttons are re-enabled immediately on the calling
        // thread.
        if (request == null || !request.isReady || connectivity.livebox?.submitRequest(request) != true) {
            Logger.v(LOG_TAG, "Send AutoDiag user input request not sent")
            enableGui(true)
            (activity as? AbstractDiagnosisActivity)?.displayProgression(false)
        } else {
            Logger.v(LOG_TAG, "Send AutoDiag user input request sent")
        }
    }

    fun updateGui() {
        // Posting to runOnUiThread lets callers on any thread use this method. If the fragment has
        // no activity, the call does nothing.
        activity?.runOnUiThread {
            updateHeader()

            if (data?.type == 5) {
                displayRebootViews()
            } else {
                hideRebootViews()
                updateSubtitles()
                updateQuestion()
                updateProgress()
                updateStepImage()
            }

            enableGui(true)
            (activity as? AbstractDiagnosisActivity)?.displayProgression(false)
        }
    }

    private fun updateHeader() {
        // A null etape becomes -1 and hides the header. For example, etape 2 with nbetape 5 fills
        // the header string with 2 and 5 and shows it.
        if ((data?.etape ?: -1) >= 0) {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_header)?.text = getString(R.string.diagnosis_autodiag_step_header, data?.etape ?: -1, data?.nbetape ?: -1)
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_header)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_header)?.visibility = View.GONE
        }
    }
    /**
     * Reuses the subtitle view with a fixed reboot text and relabels the no button as Cancel. It
     * swaps the yes button for the reboot button, and hides the countdown and image while stopping
     * the timer.
     */
    private fun displayRebootViews() {
        requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.text = getString(R.string.diagnosis_autodiag_step_reboot_subtitle)
        requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.setBoldBlackText()
        requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.visibility = View.VISIBLE
        requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle2)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_reboot_subtitle)?.setBoldOrangeText()
        requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_reboot_subtitle)?.visibility = View.VISIBLE
        requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_next)?.visibility = View.GONE
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.text = getString(R.string.common_cancel)
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_yes_btn)?.visibility = View.GONE
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_reboot_btn)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_remaining_time)?.visibility = View.GONE
        stopProgression()
        requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_step_img)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_info)?.visibility = View.VISIBLE
    }

    private fun hideRebootViews() {
        // Hides the reboot-only views, including the no button. updateQuestion shows that button
        // again only when a question exists, and it also restores the label that the reboot layout
        // changed to Cancel.
        requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_reboot_subtitle)?.visibility = View.GONE
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.visibility = View.GONE
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_reboot_btn)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_info)?.visibility = View.GONE
    }

    private fun updateSubtitles() {
        // Null and empty strings both count as length 0 and hide the view. The same rule applies
        // to infodiag below.
        if ((data?.titre?.length ?: 0) > 0) {
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.text = data?.titre
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.setBoldOrangeText()
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle)?.visibility = View.GONE
        }

        if ((data?.infodiag?.length ?: 0) > 0) {
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle2)?.text = data?.infodiag
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle2)?.setBoldOrangeText()
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle2)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_subtitle2)?.visibility = View.GONE
        }
    }

    private fun updateQuestion() {
        // Without a question the normal layout shows neither answer button. The user then cannot
        // reply until a later updateGui brings a step that has one.
        if ((data?.question?.length ?: 0) > 0) {
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_next)?.text = data?.question
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_next)?.setBoldOrangeText()
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_next)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.text = getString(R.string.real_no)
            requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_yes_btn)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<GrdTextViewWithImagesInside>(R.id.diagnosis_autodiag_step_next)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_yes_btn)?.visibility = View.GONE
        }
    }

    private fun updateProgress() {
        // duree is taken as seconds, because one tick lasts 1000 ms and removes one from
        // remainingTime. The bar's max is set to duree and its progress counts elapsed seconds. A
        // null, zero or negative duree hides the countdown and stops the timer.
        if ((data?.duree ?: -1) > 0) {
            requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.progress = 0
            requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.max = data?.duree ?: 0
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_remaining_time)?.visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.visibility = View.VISIBLE

            startProgression()
        } else {
            requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_remaining_time)?.visibility = View.GONE
            stopProgression()
        }
    }

    private fun updateStepImage() {
        // A null visuel is passed as an empty string. Only ids above zero are loaded; zero or
        // negative hides the image.
        val imageId = convertImageNameToResourceId(data?.visuel ?: "")
        if (imageId > 0) {
            requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_step_img)?.loadImageAsync(imageId, true)

            requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_step_img)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.diagnosis_autodiag_step_img)?.visibility = View.GONE
        }
    }

    private fun updateStepProgressViews() {
        activity?.runOnUiThread {
            // Once the count drops below zero, the bar is pinned full and the label reads 0:00 on
            // every later tick.
            if (remainingTime < 0) {
                requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.progress = requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.max ?: 0
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_remaining_time)?.text = getString(R.string.livebox_reboot__remaining_time__label, 0, 0)
            } else {
                // Progress equals max minus remainingTime. For example, with duree 90 and
                // remainingTime 75, progress is 15 and the label gets minutes 1 and seconds 15.
                requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.progress = Math.max(0, (requireView().findViewById<ProgressBar>(R.id.diagnosis_autodiag_step_progress)?.max ?: 0) - remainingTime)
                val displayedMinutes = Math.max(0, remainingTime / 60)
                val displayedSeconds = Math.max(0, remainingTime % 60)
                requireView().findViewById<TextView>(R.id.diagnosis_autodiag_step_remaining_time)?.text = getString(R.string.livebox_reboot__remaining_time__label, displayedMinutes, displayedSeconds)
            }
        }
    }

    private fun startProgression() {
        // Stopping first keeps repeated calls from posting a second runnable, which would make the
        // count drop twice per second.
        stopProgression()

        remainingTime = data?.duree ?: 0
        // Draws the full duration at once, since the first tick only runs one period later.
        updateStepProgressViews()

        progressTimerHandler.postDelayed(progressTimerTask, STEP_TIMER_PERIOD.toLong())
    }

    private fun stopProgression() {
        progressTimerHandler.removeCallbacks(progressTimerTask)
    }

    private fun enableGui(enable: Boolean) {
        // requireView() throws if the view is gone. The asynchronous failure path therefore checks
        // view before calling this.
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_no_btn)?.isEnabled = enable
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_yes_btn)?.isEnabled = enable
        requireView().findViewById<Button>(R.id.diagnosis_autodiag_step_reboot_btn)?.isEnabled = enable
    }

    /**
     * Maps the step's visuel name to a drawable id. Any value at or below zero hides the step
     * image.
     */
    protected abstract fun convertImageNameToResourceId(imageName: String): Int

    companion object {
        internal val LOG_TAG = AbstractAutoDiagMessageFragment::class.java.name
        /**
         * Timer period in milliseconds, converted to Long for postDelayed.
         */
        private const val STEP_TIMER_PERIOD = 1000
    }
}
