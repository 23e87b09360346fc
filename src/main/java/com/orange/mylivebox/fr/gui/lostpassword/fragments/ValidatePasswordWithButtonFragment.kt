/*
 * Runs the last step of an admin password reset on a Livebox. While the screen is resumed, it
 * sends a stop request and then a start request for password reset, and repeats that pair 60 s
 * after each successful start. Pressing the button sends the new password taken from the fragment
 * arguments, retrying every 5 s until it succeeds or a 60 s timeout fires. The timeout task,
 * stopTimeout and the retry path share mTimedOut, which decides whether retries go on. Outcomes
 * reach the host activity through the listener interface it must implement.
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
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ValidatePasswordWithButtonFragment : AbstractToothpickFragment() {
    /**
     * Set in onAttach from the host context and cleared in onDetach; notifySuccess and notifyError
     * call it only while it is non-null.
     */
    private var mListener: ValidatePasswordWithButtonFragmentInteractionListener? = null
    /**
     * Read from the arguments in onCreateView; submitNewPassword asserts it non-null, so the
     * fragment needs ARG_PASSWORD, as set by newInstance.
     */
    private var mNewPassword: String? = null
    /**
     * Carries both the timeout task and the recovery restart task, so removeCallbacks on this
     * handler cancels either one.
     */
    private val mTimerHandler = Handler()
    /**
     * Source of the current Livebox; every request method fetches it again, and a null Livebox
     * counts as a failure of that step.
     */
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    /**
     * Fires VALIDATION_TIMEOUT seconds after validate unless cancelled. Setting mTimedOut first
     * makes any queued retry give up; then it hides progress and reports failure.
     */
    private val mTimeoutTask = Runnable {
        if (isAdded) {
            activity?.runOnUiThread {
                mTimedOut = true
                (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
                notifyError()
            }
        }
    }

    /**
     * False only between startTimeout and the next stopTimeout or timeout; while true, failed
     * submissions are not retried.
     */
    private var mTimedOut = false

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    interface ValidatePasswordWithButtonFragmentInteractionListener {
        fun onPasswordResetValidated()

        fun onPasswordResetFailure()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        if (arguments != null) {
            // A missing argument leaves mNewPassword null.
            mNewPassword = arguments?.getString(ARG_PASSWORD)
        }
        // Reset so a recreated view does not inherit an earlier timeout flag.
        mTimedOut = false
        return inflater.inflate(R.layout.confirm_password_reset_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.confirm_password__title)?.setBoldOrangeText(R.string.confirm_password_reset_subtitle)

        requireView().findViewById<Button>(R.id.confirm_password__validate__button)?.setOnClickListener{ validate() }

        // Arrow fade: after a 1000 ms offset it goes from alpha 0 to 1 in 350 ms, then back,
        // forever.
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 350
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation.startOffset = 1000
        requireView().findViewById<ImageView>(R.id.confirm_password__image_arrow)?.startAnimation(animation)

        (activity as AbstractGrdToothpickFragmentActivity?)?.mTrackingManager?.track(TrackingPage.ADMIN_INIT_PASSWORD_VALIDATION)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the listener interface throws, so the fragment cannot run
        // without a receiver for results.
        if (context is ValidatePasswordWithButtonFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement ConfirmPasswordResetFragmentInteractionListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh stop/start recovery cycle, and the button is re-enabled in
        // case a pause cut off a submission.
        restartRecovery()
        (activity as AbstractGrdToothpickFragmentActivity?)?.showScreenRef("FP_11")
        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
        enableGUI(true)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the timeout and sets mTimedOut, so a retry queued before the pause will not
        // resubmit; the pending recovery restart is dropped too.
        stopTimeout()
        mTimerHandler.removeCallbacks(mRestartRecoveryTask)
        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    private fun enableGUI(enable: Boolean) {
        requireView().findViewById<Button>(R.id.confirm_password__validate__button)?.isEnabled = enable
    }

    /**
     * Order matters: startTimeout clears mTimedOut before submitNewPassword runs, so an immediate
     * failure still schedules a retry.
     */
    private fun validate() {
        (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(true)
        enableGUI(false)
        startTimeout()
        submitNewPassword()
    }

    /**
     * First half of the recovery cycle. Only a finished, successful request whose result is true
     * leads to sendStartPasswordRecovery; any other finished outcome goes to
     * onStartPasswordRecoveryError.
     */
    private fun restartRecovery() {
        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {
            val stopRequest = livebox.stopResetLiveboxPassword()
            stopRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: LiveboxRequestStatus) {
                    // Status changes before the request finishes are ignored.
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {
                            if (request.result) {
                                Logger.i(LOG_TAG, "Reset password stop succeeded")
                                sendStartPasswordRecovery()
                                return
                            }
                        }
                        Logger.w(LOG_TAG, "Reset password stop failed")
                        onStartPasswordRecoveryError()
                    }
                }
            })
            // The request counts as sent only if it reports ready and the Livebox accepts it;
            // otherwise the error path runs at once.
            if (stopRequest.isReady && livebox.submitRequest(stopRequest)) {
                Logger.i(LOG_TAG, "Reset password stop request successfully sent")
            } else {
                Logger.e(LOG_TAG, "Reset password stop request couldn't be sent")
                onStartPasswordRecoveryError()
            }
        } else {
            onStartPasswordRecoveryError()
        }
    }

    /**
     * Second half of the cycle, with the same success rule as the stop request; success schedules
     * the next restart.
     */
    private fun sendStartPasswordRecovery() {
        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {
            val startRequest = livebox.startResetLiveboxPassword()
            startRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: LiveboxRequestStatus) {
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {
                            if (request.result) {
                                Logger.i(LOG_TAG, "Reset password start succeeded")
                                onStartPasswordRecoverySuccess()
                                return
                            }
                        }
                        Logger.w(LOG_TAG, "Reset password start failed")
                        onStartPasswordRecoveryError()
                    }
                }
            })
            if (startRequest.isReady && livebox.submitRequest(startRequest)) {
                Logger.i(LOG_TAG, "Reset password start request successfully sent")
            } else {
                Logger.e(LOG_TAG, "Reset password start request couldn't be sent")
                onStartPasswordRecoveryError()
            }
        } else {
            onStartPasswordRecoveryError()
        }
    }

    /**
     * Posted by onStartPasswordRecoverySuccess and removed in onPause; the isAdded check keeps a
     * detached fragment from starting a cycle.
     */
    private val mRestartRecoveryTask = Runnable {
        if (isAdded) {
            restartRecovery()
        }
    }

    private fun onStartPasswordRecoverySuccess() {
        // Restarts recovery every VALIDATION_TIMEOUT seconds (60 s, i.e. 60000 ms) while the
        // fragment is resumed; onResume starts the cycle again.
        if (isResumed && !mTimerHandler.postDelayed(mRestartRecoveryTask, TimeUnit.SECONDS.toMillis(VALIDATION_TIMEOUT.toLong()))) {
            Logger.w(LOG_TAG, "Failed adding post delayed for restart recovery task.")
        }
    }

    /**
     * Recovery failures are not retried. They hide progress and report failure, which also
     * re-enables the button. It may be called from a request callback, hence runOnUiThread.
     */
    private fun onStartPasswordRecoveryError() {
        if (isAdded) {
            activity?.runOnUiThread {
                (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
                notifyError()
            }
        }
    }

    /**
     * Sends mNewPassword under the same ready, accepted and true-result rules; the non-null
     * assertion throws if the argument was missing.
     */
    private fun submitNewPassword() {
        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {
            val passwordRequest = livebox.setAdminPassword(mNewPassword!!)
            passwordRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: LiveboxRequestStatus) {
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {
                            if (request.result) {
                                Logger.i(LOG_TAG, "Set password succeeded")
                                onSubmitPasswordSuccess()
                                return
                            }
                        }
                        Logger.w(LOG_TAG, "Set password failed")
                        onSubmitPasswordError()
                    }
                }
            })
            if (passwordRequest.isReady && livebox.submitRequest(passwordRequest)) {
                Logger.i(LOG_TAG, "Set password request successfully sent")
            } else {
                Logger.e(LOG_TAG, "Set password request couldn't be sent")
                onSubmitPasswordError()
            }
        } else {
            onSubmitPasswordError()
        }
    }

    /**
     * stopTimeout runs before notifySuccess, so the timeout task can no longer report a failure
     * afterwards.
     */
    private fun onSubmitPasswordSuccess() {
        if (isAdded) {
            activity?.runOnUiThread {
                (activity as AbstractGrdToothpickFragmentActivity?)?.displayProgression(false)
                stopTimeout()
                notifySuccess()
            }
        }
    }

    /**
     * mTimedOut is checked again when the retry runs, since a timeout or pause may have happened
     * during the 5 s wait. With instant failures, attempts start about every 5 s until the 60 s
     * timeout.
     */
    private fun onSubmitPasswordError() {
        if (!mTimedOut) {
            Handler(Looper.getMainLooper()).postDelayed({ if (!mTimedOut) submitNewPassword() }, TimeUnit.SECONDS.toMillis(RETRY_DELAY.toLong()))
        } else {
            Logger.d(LOG_TAG, "Nothing to do : already handled by timeout task.")
        }
    }

    /**
     * Clears any earlier timeout first, so repeated validations leave only one pending timeout
     * task.
     */
    private fun startTimeout() {
        stopTimeout()
        mTimedOut = false
        if (!mTimerHandler.postDelayed(mTimeoutTask, TimeUnit.SECONDS.toMillis(VALIDATION_TIMEOUT.toLong()))) {
            Logger.w(LOG_TAG, "Failed adding post delayed for validation tiemout.")
        }
    }

    // Marking as timed out also stops further password submission retries
    private fun stopTimeout() {
        mTimerHandler.removeCallbacks(mTimeoutTask)
        mTimedOut = true
    }

    private fun notifySuccess() {
        // Success is reported only while attached.
        if (isAdded) {
            mListener?.onPasswordResetValidated()
        }
    }

    private fun notifyError() {
        if (isAdded) {
            mListener?.onPasswordResetFailure()
            // Re-enabling the button lets the user try again after any failure path.
            enableGUI(true)
        }
    }

    companion object {
        private val LOG_TAG = ValidatePasswordWithButtonFragment::class.java.name

        const val ARG_PASSWORD = "ARG_PASSWORD"

        /**
         * Both values are in seconds and are converted with TimeUnit.SECONDS.toMillis where
         * posted.
         */
        private const val RETRY_DELAY = 5
        private const val VALIDATION_TIMEOUT = 60

        /**
         * Stores the password under ARG_PASSWORD, the key onCreateView reads back.
         */
        fun newInstance(newPassword: String): ValidatePasswordWithButtonFragment {
            val fragment = ValidatePasswordWithButtonFragment()
            val args = Bundle()
            args.putString(ARG_PASSWORD, newPassword)
            fragment.setArguments(args)
            return fragment
        }
    }
}
