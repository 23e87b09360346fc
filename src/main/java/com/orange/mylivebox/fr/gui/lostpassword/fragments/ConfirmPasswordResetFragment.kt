/*
 * Runs the last step of a Livebox admin password reset. While the fragment is resumed, it keeps a
 * recovery cycle going on the box, and when the user validates, it sets the new admin password,
 * retrying until a deadline. On each resume, restartRecovery sends a stop request and then a start
 * request; after a successful start it schedules itself again 60 seconds later, until onPause
 * removes it. Validation disables the button, arms a 60 s timeout on mTimerHandler and calls
 * submitNewPassword, whose failures re-submit every 5 s while mTimedOut is false. mTimedOut is the
 * shared stop flag: the timeout task and stopTimeout set it, and startTimeout clears it. Every
 * outcome ends in either a success dialog, which calls the host's onPasswordResetValidated when
 * closed, or a failure dialog, which re-enables the button.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.lostpassword.dialogs.InformPasswordRecoveryFailure
import com.orange.mylivebox.fr.gui.lostpassword.dialogs.InformPasswordRecoverySuccess
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The host activity must implement ConfirmPasswordResetFragmentInteractionListener, which onAttach
 * checks. It is also cast to AbstractGrdToothpickFragmentActivity for the progress display, the
 * screen reference and tracking; a null activity just skips those calls.
 */
class ConfirmPasswordResetFragment : AbstractToothpickFragment() {
    /**
     * Injected connectivity manager. Each request method asks it for the current Livebox afresh
     * and treats a null box as a failure.
     */
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    /**
     * Set in onAttach and cleared in onDetach, so the success dialog's close callback does nothing
     * once the fragment is detached.
     */
    private var mListener: ConfirmPasswordResetFragmentInteractionListener? = null
    private var mNewPassword: String? = null
    /**
     * Set both by the deadline and by stopTimeout on success or pause. A true value therefore
     * means "stop retrying", not only that the deadline passed.
     */
    private var mTimedOut = false
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. It carries only the timeout task and the restart task.
     */
    private val mTimerHandler = Handler()

    /**
     * Runs 60 s after startTimeout unless removed first. The isAdded check skips it once the
     * fragment has left its activity.
     */
    private val mTimeoutTask: Runnable = object : Runnable {
        override fun run() {
            if (isAdded) {
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Setting the flag before the error dialog makes any queued retry skip its
                        // submit.
                        mTimedOut = true
                        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
                        notifyError()
                    }
                })
            }
        }
    }

    /**
     * Posted 60 s after each successful start request to repeat the stop/start cycle; onPause
     * removes it.
     */
    private val mRestartRecoveryTask: Runnable = object : Runnable {
        override fun run() {
            if (isAdded) {
                restartRecovery()
            }
        }
    }

    /**
     * Without arguments mNewPassword stays null and an empty password is passed to setAdminPassword.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments != null) {
            val args = arguments
            mNewPassword = args!!.getString(ARG_PASSWORD)
        }
        // Lets a recreated view start with retries allowed; startTimeout clears the flag again on
        // each validation anyway.
        mTimedOut = false
        return inflater.inflate(R.layout.confirm_password_reset_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subtitle: TextView? = view.findViewById(R.id.confirm_password__title)
        subtitle?.let {
            it.text = VariousFormatter.generateStyledString(getString(R.string.confirm_password_reset_subtitle), resources.getColor(R.color.new_brand_orange_darker), true)
        }
        val validate: Button? = view.findViewById(R.id.confirm_password__validate__button)
        validate?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    validate()
                }
            })
        }
        // Makes the arrow blink: alpha goes from 0 to 1 in 350 ms, then reverses, repeating
        // forever. One fade-in plus fade-out takes 700 ms, and the first one starts after a 1000
        // ms offset.
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f).also {
            it.duration = 350
            it.interpolator = LinearInterpolator()
            it.repeatCount = Animation.INFINITE
            it.repeatMode = Animation.REVERSE
            it.startOffset = 1000
        }
        val arrow: ImageView? = view.findViewById(R.id.confirm_password__image_arrow)
        arrow?.startAnimation(alphaAnimation)

        (activity as AbstractGrdToothpickFragmentActivity?)?.let {
            // Tracking is skipped when the host has no tracking manager.
            val trackingManager = it.mTrackingManager
            trackingManager?.track(TrackingPage.ADMIN_INIT_PASSWORD_VALIDATION)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time, so later uses of mListener can count on a host that implements the
        // interface.
        if (context is ConfirmPasswordResetFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement ConfirmPasswordResetFragmentInteractionListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh stop/start cycle. onPause removed any scheduled restart, and
        // onStartPasswordRecoverySuccess only schedules one while resumed.
        restartRecovery()

        (activity as AbstractGrdToothpickFragmentActivity?)?.showScreenRef("FP_11")

        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
        // Re-enables the validate button that validate() disables, in case a pause interrupted a
        // validation.
        enableGUI(true)
    }

    override fun onPause() {
        super.onPause()
        // stopTimeout also sets mTimedOut, so password retries still pending submit nothing after
        // a pause. The next line cancels the scheduled recovery restart.
        stopTimeout()
        mTimerHandler.removeCallbacks(mRestartRecoveryTask)

        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    internal fun enableGUI(enable: Boolean) {
        // requireView throws when no view exists, so callers must run while the view is created.
        val validate: Button? = requireView().findViewById(R.id.confirm_password__validate__button)
        validate?.let {
            it.isEnabled = enable
        }
    }

    /**
     * Order matters: startTimeout runs before submitNewPassword, so mTimedOut is already false
     * when the first failure decides whether to retry.
     */
    private fun validate() {
        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(true)
        enableGUI(false)
        startTimeout()
        submitNewPassword()
    }

    private fun restartRecovery() {
        val livebox = mConnectivityInstance.getLivebox()
        if(livebox != null) {
            val request = livebox.stopResetLiveboxPassword()
            request.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    // Intermediate status changes are ignored; only a finished request is judged.
                    if(request.isFinished) {
                        when{
                            // Success needs both a succeeded status and a true result, so a
                            // succeeded request returning false counts as failure. result!!
                            // requires a succeeded request to carry a non-null result.
                            request.hasSucceeded() && request.result!! -> {
                                Logger.i(LOG_TAG, "Reset password stop succeeded")
                                // Only a successful stop leads to the start request, so the chain
                                // is stop, then start, then a 60 s wait.
                                sendStartPasswordRecovery()
                                return
                            }
                            else -> {
                                Logger.w(LOG_TAG, "Reset password stop failed")
                                onStartPasswordRecoveryError()
                                return
                            }
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progressPercent: Int) {}

            })
            when {
                // When the request is not ready, submitRequest is never called. Both that case and
                // a refused submit go through the same error path as a failed response.
                request.isReady() && livebox.submitRequest(request) -> Logger.i(LOG_TAG, "Reset password stop request successfully sent")
                else -> {
                    Logger.e(LOG_TAG, "Reset password stop request couldn't be sent")
                    onStartPasswordRecoveryError()
                }
            }
        } else {
            // With no Livebox available, the error is reported without sending any request.
            onStartPasswordRecoveryError()
        }
    }

    /**
     * Second half of the cycle, built the same way as restartRecovery, but a success schedules the
     * next restart instead of sending another request.
     */
    private fun sendStartPasswordRecovery() {
        val livebox = mConnectivityInstance.getLivebox()
        if(livebox != null) {
            val request = livebox.startResetLiveboxPassword()
            request.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if(request.isFinished) {
                        when{
                            request.hasSucceeded() && request.result!! -> {
                                Logger.i(LOG_TAG, "Reset password start succeeded")
                                onStartPasswordRecoverySuccess()
                                return
                            }
                            else -> {
                                Logger.w(LOG_TAG, "Reset password start failed")
                                onStartPasswordRecoveryError()
                                return
                            }
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progressPercent: Int) {}

            })
            when {
                request.isReady() && livebox.submitRequest(request) -> Logger.i(LOG_TAG, "Reset password start request successfully sent")
                else -> {
                    Logger.e(LOG_TAG, "Reset password start request couldn't be sent")
                    onStartPasswordRecoveryError()
                }
            }
        } else {
            onStartPasswordRecoveryError()
        }
    }

    private fun onStartPasswordRecoverySuccess() {
        // Schedules the next restart 60 s (60,000 ms) later, but only while resumed. postDelayed
        // returns false when the looper is exiting, and that is only logged.
        if (isResumed && !mTimerHandler.postDelayed(mRestartRecoveryTask, TimeUnit.SECONDS.toMillis(VALIDATION_TIMEOUT.toLong()))) {
            Logger.w(LOG_TAG, "Failed adding post delayed for restart recovery task.")
        }
    }

    /**
     * Any stop or start failure shows the failure dialog. No restart is scheduled from here, so
     * the cycle begins again only on the next onResume.
     */
    private fun onStartPasswordRecoveryError() {
        when {
            // The UI work is wrapped in runOnUiThread, so it runs on the main thread whichever
            // thread the request listener calls from.
            isAdded -> activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
                    notifyError()
                }
            })
        }
    }

    /**
     * Called once by validate() and again by each retry; every call builds a new request and
     * listener.
     */
    private fun submitNewPassword() {
        val livebox = mConnectivityInstance.getLivebox()
        if(livebox != null) {
            val request = livebox.setAdminPassword(mNewPassword.orEmpty())
            request.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if(request.isFinished) {
                        when{
                            request.hasSucceeded() && request.result!! -> {
                                Logger.i(LOG_TAG, "Set password succeeded")
                                onSubmitPasswordSuccess()
                                return
                            }
                            else -> {
                                Logger.w(LOG_TAG, "Set password failed")
                                onSubmitPasswordError()
                                return
                            }
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progressPercent: Int) {}

            })
            when {
                request.isReady() && livebox.submitRequest(request) -> Logger.i(LOG_TAG, "Set password request successfully sent")
                else -> {
                    Logger.e(LOG_TAG, "Set password request couldn't be sent")
                    onSubmitPasswordError()
                }
            }
        } else {
            onSubmitPasswordError()
        }
    }

    /**
     * Hides the spinner first. stopTimeout then removes the deadline and sets mTimedOut, so a
     * retry still queued from an earlier failure submits nothing.
     */
    private fun onSubmitPasswordSuccess() {
        when {
            isAdded -> activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
                    stopTimeout()
                    notifySuccess()
                }
            })
        }
    }

    /**
     * Retries every RETRY_DELAY seconds (5000 ms) until mTimedOut is set by the timeout task, a
     * success or onPause. Within the 60 s window that is at most about 12 attempts, fewer since
     * each request's own time adds up. This posts on a separate main-looper Handler, so onPause
     * does not cancel an already queued retry. That retry checks mTimedOut when it runs and
     * submits nothing once it is true.
     */
    private fun onSubmitPasswordError() {
        when {
            !mTimedOut -> {
                Handler(Looper.getMainLooper()).postDelayed(
                        {
                            if (!mTimedOut) submitNewPassword()
                        },
                        TimeUnit.SECONDS.toMillis(RETRY_DELAY.toLong()))
            }
        }
    }

    private fun startTimeout() {
        // Removing the old task first keeps at most one timeout pending if validate runs again. It
        // also sets mTimedOut, which the next line must undo, or the first failure would not
        // retry.
        stopTimeout()
        mTimedOut = false
        // 60 s becomes 60,000 ms. If posting fails, only a warning is logged and no deadline
        // exists, so retries go on until a success or a pause.
        if (!mTimerHandler.postDelayed(mTimeoutTask, TimeUnit.SECONDS.toMillis(VALIDATION_TIMEOUT.toLong()))) {
            Logger.w(LOG_TAG, "Failed adding post delayed for validation tiemout.")
        }
    }

    /**
     * Removes only the pending timeout. Retries already posted on other Handlers stay queued,
     * disarmed by the flag.
     */
    private fun stopTimeout() {
        mTimerHandler.removeCallbacks(mTimeoutTask)
        mTimedOut = true
    }

    private fun notifySuccess() {
        when {
            isAdded -> {
                // The tracking parameters carry the box form factor under "type" when a Livebox is
                // known; otherwise the bundle stays empty.
                val params = Bundle()
                mConnectivityInstance.getLivebox()?.let {
                    params.putString("type", it.formFactor.toString())
                }
                (activity as AbstractGrdToothpickFragmentActivity?)?.let {
                    val trackingManager = it.mTrackingManager
                    trackingManager?.track(TrackingPage.ADMIN_INIT_PASSWORD_SUCCESS, params)
                }

                val popup = InformPasswordRecoverySuccess().also {
                    it.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                        override fun onDialogClosed() {
                            // Hands control to the host once the user closes the dialog.
                            mListener?.onPasswordResetValidated()
                        }
                    })
                }
                // The dialog is tagged with its class simple name and is not shown when there is
                // no activity.
                activity?.supportFragmentManager?.let { popup.show(it, InformPasswordRecoverySuccess::class.java.simpleName) }
            }
        }
    }

    /**
     * Reached from the timeout task and from recovery-cycle errors. The dialog it shows is the
     * only path that re-enables the button after a failure while resumed.
     */
    internal fun notifyError() {
        when {
            isAdded -> {
                val params = Bundle()
                mConnectivityInstance.getLivebox()?.let {
                    params.putString("type", it.formFactor.toString())
                }
                (activity as AbstractGrdToothpickFragmentActivity?)?.let {
                    val trackingManager = it.mTrackingManager
                    trackingManager?.track(TrackingPage.ADMIN_INIT_PASSWORD_ERROR, params)
                }

                val popup = InformPasswordRecoveryFailure().also {
                    it.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                        override fun onDialogClosed() {
                            when{
                                // The button comes back only if the fragment is still added when
                                // the dialog closes, letting the user validate again.
                                isAdded -> {
                                    activity?.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            enableGUI(true)
                                        }
                                    })
                                }
                            }
                        }
                    })
                }
                activity?.supportFragmentManager?.let { popup.show(it, InformPasswordRecoveryFailure::class.java.simpleName) }
            }
        }
    }

    /**
     * Implemented by the host activity and called after the success dialog closes.
     */
    interface ConfirmPasswordResetFragmentInteractionListener {
        fun onPasswordResetValidated()
    }

    companion object {
        private val LOG_TAG = ConfirmPasswordResetFragment::class.java.name
        const val ARG_PASSWORD = "ARG_PASSWORD"
        /**
         * Wait in seconds between password retries.
         */
        private const val RETRY_DELAY = 5 //seconds
        /**
         * Used both as the validation deadline and as the interval between recovery restarts.
         */
        private const val VALIDATION_TIMEOUT = 60 //seconds

        /**
         * Passes the password through the fragment arguments, which the framework keeps across
         * recreation; onCreateView reads it back.
         */
        fun newInstance(newPassword: String): ConfirmPasswordResetFragment {
            val fragment = ConfirmPasswordResetFragment()
            val args = Bundle()
            args.putString(ARG_PASSWORD, newPassword)
            fragment.arguments = args
            return fragment
        }
    }
}
