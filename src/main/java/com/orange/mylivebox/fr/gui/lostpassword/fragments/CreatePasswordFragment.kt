/*
 * Collects a new admin password twice and checks it against the connected livebox's length limits
 * and validity pattern. If the check passes, it hands the password to the hosting activity.
 * onAttach binds the host as the listener, and onViewCreated wires the toggles, the continue
 * button, the keyboard Done action and a shared text watcher. Each onResume clears both fields,
 * disables the button and asks the livebox how long password changes stay locked. A positive
 * answer starts a countdown that keeps the button from being re-enabled until it ends. Validation
 * writes its outcome into mErrorStatus and the two filled flags, and refreshGui turns that state
 * into field errors.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.common.fragments.ChangePasswordErrorStatus
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * One onClick serves the continue button and both visibility toggles, and the keyboard Done
 * handler reuses it by passing the continue button as the view.
 */
class CreatePasswordFragment : AbstractToothpickFragment(), View.OnClickListener {

    // Injection
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager
    /**
     * Used twice: for a page view when the livebox is an LB5, and for an event each time continue
     * is pressed.
     */
    @Inject
    lateinit var mTrackingManager: ITrackingManager
    // UI
    private var mListener: CreatePasswordFragmentInteractionListener? = null
    /**
     * Holds the last validation outcome; refreshGui reads it to decide which wrapper errors to
     * show, and both seemsCredentialsOk and setError write it.
     */
    private lateinit var mErrorStatus: ChangePasswordErrorStatus
    /**
     * Becomes false only when seemsCredentialsOk finds the new-password field empty; the
     * FIELD_NOT_FILLED branch of refreshGui uses it to choose which field gets the message.
     */
    private var mNewPasswordFilled: Boolean = false
    private var mNewConfirmPasswordFilled: Boolean = false
    /**
     * Stays 0 when no livebox is connected in onViewCreated, so any length, even empty, then
     * passes isPasswordLengthOKToValidate.
     */
    private var mMinPasswordLength: Int = 0
    /**
     * Set true when the livebox reports a positive lock time and reset in the countdown's
     * onFinish; the text watcher and the Done action both refuse to enable or continue while it is
     * true.
     */
    private var isPasswordChangeProcessLocked = false
    /**
     * Created only when a lock is reported, which is why onDestroy and the lock callback test
     * isInitialized before cancelling it.
     */
    private lateinit var mCountDownTimer: CountDownTimer

    /**
     * Runs at construction, before any view exists, so only plain state is set here.
     */
    init {
        Logger.d(LOG_TAG, "entering default constructor")
        mErrorStatus = ChangePasswordErrorStatus.NO_ERROR
        // Both fields are considered filled until they are validated
        mNewPasswordFilled = true
        mNewConfirmPasswordFilled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d(LOG_TAG, "entering")

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.create_password_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.create_password__toggle_show).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.create_password__toggle_hide).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.create_password__continue__button).setOnClickListener(this)

        // Stays FORMFACTOR_UNKNOWN when no livebox is connected, which skips the page tracking
        // below.
        var currentLiveboxFormFactor = LiveboxFormFactor.FORMFACTOR_UNKNOWN
        mConnectivityInstance.livebox?.let { livebox ->
            mMinPasswordLength = livebox.capabilities.adminPasswordMinLength
            currentLiveboxFormFactor = livebox.formFactor
        }
        if (currentLiveboxFormFactor == LiveboxFormFactor.FORMFACTOR_LB5) {
            mTrackingManager.track(TrackingPage.ADMIN_INIT_PASSWORD_NEW_FORMAT)
        }

        val tvSubTitle = requireView().findViewById<TextView>(R.id.create_password__title)
        tvSubTitle.setBoldOrangeText(R.string.create_password_subtitle)

        // Pressing Done on the confirmation field submits only when both lengths reach the minimum
        // and no lock is active. Returning false leaves the editor action unconsumed.
        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                if (i == EditorInfo.IME_ACTION_DONE) { // Validate button clicked
                    if (isPasswordLengthOKToValidate() && !isPasswordChangeProcessLocked) { // Check that the minimum is reached before validating
                        onClick(requireView().findViewById(R.id.create_password__continue__button))
                    }
                } // else, the keyboard will simply close, the user can click on Validate button to get the validation error display
                return false
            }
        })

        // The same watcher is attached to both fields. Every keystroke re-evaluates whether
        // continue may be enabled and resets any shown error through setError(NO_ERROR), so an old
        // message vanishes as soon as the user edits. Example with a minimum of 8: a new password
        // of 8 characters and a confirmation of 5 keeps the button disabled.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val continueButton = requireView().findViewById<Button>(R.id.create_password__continue__button)
                continueButton.isEnabled = (isPasswordLengthOKToValidate() && !isPasswordChangeProcessLocked)

                setError(ChangePasswordErrorStatus.NO_ERROR)
            }

            override fun afterTextChanged(s: Editable) {}
        }

        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext).addTextChangedListener(textWatcher)
        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).addTextChangedListener(textWatcher)
    }

    /**
     * The host must implement the interaction listener, otherwise attaching throws, so only such
     * activities can show this fragment.
     */
    override fun onAttach(context: Context) {
        Logger.d(LOG_TAG, "entering")
        super.onAttach(context)
        if (context is CreatePasswordFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement CreatePasswordFragmentInteractionListener")
        }
    }

    /**
     * Every resume starts from empty, disabled fields, then queries the lock state again.
     */
    override fun onResume() {
        Logger.d(LOG_TAG, "entering $this")
        super.onResume()

        // The screen reference is shown only when the host is that activity type; other hosts skip
        // it.
        val activity = activity as? AbstractGrdToothpickFragmentActivity
        activity?.showScreenRef(SCREEN_REF)

        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext)?.text?.clear()
        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext)?.text?.clear()

        requireView().findViewById<Button>(R.id.create_password__continue__button)?.isEnabled = false

        // Check if the creation of password is locked
        // and launch the routine to show this locking period and disable the UI as long as it is locked
        getRemainingPasswordLockedTime()
    }

    /**
     * Cancelling stops the countdown from firing further ticks and its finish callback after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        if (::mCountDownTimer.isInitialized) {
            mCountDownTimer.cancel()
        }
        super.onDestroy()
    }

    /**
     * After detach mListener is null, and onClick calls it through ?., so a late click does not
     * hand the password to anyone.
     */
    override fun onDetach() {
        Logger.d(LOG_TAG, "entering")
        super.onDetach()
        mListener = null
    }

    // Listener
    override fun onClick(v: View) {
        when (v.id) {
            // Continue: hide the keyboard, track the event, validate, then either pass the
            // password on or display the reason stored in mErrorStatus.
            R.id.create_password__continue__button -> {
                // Hide the keyboard
                if (activity != null) {
                    val imm: InputMethodManager?
                    val view = requireActivity().currentFocus
                    if (view != null) {
                        imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }

                // The bundle stays empty when no livebox is connected; otherwise "type" carries
                // the form factor name.
                val bundle = Bundle()
                mConnectivityInstance.livebox?.let { livebox ->
                    bundle.putString("type", livebox.formFactor.toString())
                }
                mTrackingManager.trackEvent(TrackingEvent.ADMIN_INIT_PASSWORD_SET.toString(), bundle)

                // Check seems data ok
                val seemCredentialsOK = seemsCredentialsOk()

                // If ok, pass the new password to the listener
                if (seemCredentialsOK) {
                    setError(ChangePasswordErrorStatus.NO_ERROR)

                    // Only the first field is sent, which is enough because seemsCredentialsOk has
                    // already required both texts to be equal.
                    mListener?.onCreatePasswordFragmentContinue(requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext)?.text?.toString() ?: "")
                } else {
                    // A failed check leaves its reason in mErrorStatus, and refreshGui renders it.
                    refreshGui()
                }
            }
            R.id.create_password__toggle_show -> this.togglePasswordsDisplay(true)
            R.id.create_password__toggle_hide -> this.togglePasswordsDisplay(false)

            else -> {
            }
        }
    }

    /**
     * Maps mErrorStatus to TextInputLayout errors and focus, and does nothing while the fragment
     * has no activity. An empty string is assigned to clear an error.
     */
    private fun refreshGui() {
        if (activity != null) {
            when (mErrorStatus) {
                // Both mismatch and pattern failure put the same message on both fields and move
                // focus to the confirmation field.
                ChangePasswordErrorStatus.PASSWORD_IS_NOT_VALID, ChangePasswordErrorStatus.NEW_PASSWORDS_DIFFERENTS -> {
                    // Display a standard error
                    val error_text = requireActivity().resources.getString(mErrorStatus.stringId)
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).error = error_text
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).error = error_text
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).requestFocus()
                }
                ChangePasswordErrorStatus.NO_ERROR -> {
                    // Reset error
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).error = ""
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).error = ""
                }
                // Confirmation is handled before the new password, so when both are empty both
                // show the message and focus ends on the new-password field, because the last
                // requestFocus wins.
                ChangePasswordErrorStatus.FIELD_NOT_FILLED -> {
                    // Clear Error on both fields
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).error = ""
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).error = ""
                    // Set error to the fields not filled only
                    if (!mNewConfirmPasswordFilled) {
                        requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).error = requireActivity().resources.getString(mErrorStatus.stringId)
                        requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).requestFocus()
                    }
                    if (!mNewPasswordFilled) {
                        requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).error = requireActivity().resources.getString(mErrorStatus.stringId)
                        requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).requestFocus()
                    }
                }
                // The length-range error marks both fields but focuses the new-password field.
                ChangePasswordErrorStatus.WRONG_NEW_PASSWORD_8 -> {
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).error = requireActivity().resources.getString(mErrorStatus.stringId)
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password_confirm__edittext_wrapper).error = requireActivity().resources.getString(mErrorStatus.stringId)
                    requireView().findViewById<TextInputLayout>(R.id.create_password__new_password__edittext_wrapper).requestFocus()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Switches both fields between masked and visible text and swaps which toggle icon is shown.
     * The focused field's cursor position is captured before the inputType change and put back
     * afterwards.
     */
    private fun togglePasswordsDisplay(isVisible: Boolean) {
        // Find the focused field (used to restore the cursor position at the end of the function)
        var focusedField: EditText? = null
        if (requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext).hasFocus()) {
            focusedField = requireView().findViewById(R.id.create_password__new_password__edittext)
        } else if (requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).hasFocus()) {
            focusedField = requireView().findViewById(R.id.create_password__new_password_confirm__edittext)
        }
        // Stays -1 when neither field has focus or no selection exists, which skips the restore at
        // the end.
        val focusedFieldCursorPosition: Int = focusedField?.selectionStart?.takeIf { it > -1 } ?: -1

        val newInputType: Int = if (isVisible) {
            // The variation is combined with TYPE_CLASS_TEXT because a variation flag alone names
            // no input class.
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }

        // Change the inputType of both fields
        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext).inputType = newInputType
        requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).inputType = newInputType

        // Display the correct toggle icon
        if (isVisible) {
            requireView().findViewById<ImageView>(R.id.create_password__toggle_show).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.create_password__toggle_hide).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.create_password__toggle_show).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.create_password__toggle_hide).visibility = View.GONE
        }

        // Reset the cursor
        focusedField?.takeIf { focusedFieldCursorPosition > -1 }?.setSelection(focusedFieldCursorPosition)
    }

    /**
     * Both the text watcher (with NO_ERROR) and external callers use this to change the status and
     * redraw in one step.
     */
    fun setError(error: ChangePasswordErrorStatus) {
        mErrorStatus = error
        refreshGui()
    }

    /**
     * Only lengths are compared here; equality and pattern are left to seemsCredentialsOk. Example
     * with a minimum of 8: "abcdefgh" and "abc" give false.
     */
    private fun isPasswordLengthOKToValidate(): Boolean {
        return requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext).length() >= mMinPasswordLength
                && requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).length() >= mMinPasswordLength
    }

    // Ensure that the fields have been filled
    // But also that the new password entered in the 2 fields are identical and valid
    internal fun seemsCredentialsOk(): Boolean {
        // The flags are reset each call so a previous empty-field result does not linger. Both
        // emptiness checks always run, so both flags can end up false together.
        var isOk = true
        mNewPasswordFilled = true
        mNewConfirmPasswordFilled = true

        // Validate the new password
        if (requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext).length() == 0) {
            mErrorStatus = ChangePasswordErrorStatus.FIELD_NOT_FILLED
            mNewPasswordFilled = false
            isOk = false
        }

        // Validate the confirmation of the new password
        if (requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).length() == 0) {
            mErrorStatus = ChangePasswordErrorStatus.FIELD_NOT_FILLED
            mNewConfirmPasswordFilled = false
            isOk = false
        }

        // Validate the equality of the two new passwords
        if (isOk) {
            val livebox = mConnectivityInstance.livebox
            // Null when no livebox is connected or the capabilities provide no pattern, and then
            // the pattern check is skipped.
            val validityPattern = livebox?.capabilities?.adminPasswordValidityPattern

            if (requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).text.toString() != requireView().findViewById<TextInputEditText>(R.id.create_password__new_password__edittext).text.toString()) {
                mErrorStatus = ChangePasswordErrorStatus.NEW_PASSWORDS_DIFFERENTS
                return false
            } else if (validityPattern != null && !validityPattern.matcher(requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).text.toString()).matches()) {
                mErrorStatus = ChangePasswordErrorStatus.PASSWORD_IS_NOT_VALID
                return false
            } else if (livebox != null) {
                val maxPwSize = livebox.capabilities.adminPasswordMaxLength
                val minPwSize = livebox.capabilities.adminPasswordMinLength
                // Both bounds are inclusive. With a minimum of 8 and a maximum of 16, a
                // 20-character or a 5-character password gives WRONG_NEW_PASSWORD_8, while 8 or 16
                // characters pass.
                if (requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).length() > maxPwSize || requireView().findViewById<TextInputEditText>(R.id.create_password__new_password_confirm__edittext).length() < minPwSize) {
                    mErrorStatus = ChangePasswordErrorStatus.WRONG_NEW_PASSWORD_8
                    return false
                }
            } else {
                // No livebox to check the length against
                return false
            }
        }

        return isOk
    }

    /**
     * Builds the remaining-lock-time request from the current livebox, attaches a listener that
     * starts the countdown, and submits it. A missing livebox, a request that is not ready, or a
     * refused submit all end in the error toast.
     */
    private fun getRemainingPasswordLockedTime() {
        var remainingTime: ILiveboxRequest<Int>? = null
        mConnectivityInstance.livebox?.let { livebox ->
            remainingTime = livebox.getPasswordRemainingLockedTime()
            remainingTime?.let { request ->
                request.setListener(object : ILiveboxRequestListener<Int> {
                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Int>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        // Only a finished, successful request is handled; any other status leaves
                        // the screen unchanged.
                        if (request.isFinished && request.hasSucceeded()) {
                            Logger.i(LOG_TAG, "Get remaining time before reset password succeeded : ${request.result}")
                            // A null result counts as 0, meaning not locked, so no countdown
                            // starts.
                            val remainingLockTime = request.result ?: 0
                            if (remainingLockTime > 0) {
                                isPasswordChangeProcessLocked = true
                                // Update UI on UI thread
                                activity?.runOnUiThread {
                                    // The callback may arrive after the view is gone, in which
                                    // case nothing is drawn or started.
                                    val rootView = view ?: return@runOnUiThread

                                    rootView.findViewById<TextView>(R.id.create_password__process_locked_duration).run {
                                        visibility = View.VISIBLE
                                        text = getRemainingTime(remainingLockTime)
                                    }
                                    // Launch countdown for unlocking process
                                    if (this@CreatePasswordFragment::mCountDownTimer.isInitialized) {
                                        mCountDownTimer.cancel()
                                    }
                                    // Seconds become milliseconds with one tick per second.
                                    // Example: 90 s gives 90000 ms, and a tick at 89500 ms left
                                    // shows 89 s because the division truncates.
                                    mCountDownTimer = object : CountDownTimer((remainingLockTime * 1000).toLong(), 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            view?.findViewById<TextView>(R.id.create_password__process_locked_duration)?.let { processLockedTextView ->
                                                processLockedTextView.text = getRemainingTime((millisUntilFinished / 1000).toInt())
                                            }
                                        }

                                        // Unlocks and re-enables continue only if full validation
                                        // passes. That call also overwrites mErrorStatus and the
                                        // filled flags without redrawing the errors.
                                        override fun onFinish() {
                                            view?.findViewById<TextView>(R.id.create_password__process_locked_duration)?.text = ""
                                            isPasswordChangeProcessLocked = false
                                            view?.findViewById<Button>(R.id.create_password__continue__button)?.let { resetButton ->
                                                resetButton.isEnabled = seemsCredentialsOk()

                                            }
                                            // Stop the countdown
                                            mCountDownTimer.cancel()
                                        }
                                    }.start()
                                }
                            }
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Int>, progression: Int) {}
                })

                // isReady is checked first, so submitRequest is not attempted when the request is
                // not ready.
                if (!request.isReady || !livebox.submitRequest(request)) {
                    Logger.e(LOG_TAG, "Reset password get remaining time request couldn't be sent")
                    onGetRemainingTimeBeforePasswordResetError()
                } else {
                    Logger.i(LOG_TAG, "Reset password get remaining time request successfully sent")
                }
            }

        } ?: onGetRemainingTimeBeforePasswordResetError()
    }

    /**
     * Formats a count of seconds as days, hours, minutes and seconds and inserts it into the
     * try-later message.
     */
    internal fun getRemainingTime(remainingLockTime: Int?) =
        getString(R.string.activity_lost_password_try_later_message,
                VariousFormatter.formatDurationToDaysHoursMinutesAndSeconds(context, remainingLockTime))


    /**
     * Runs only while attached. runOnUiThread runs the block at once on the main thread and posts
     * it from any other thread, so the progress indicator is hidden and a long toast is shown.
     */
    private fun onGetRemainingTimeBeforePasswordResetError() {
        if (activity != null && isAdded) {
            // Update UI on UI thread
            val activity = activity as? AbstractGrdToothpickFragmentActivity
            activity?.runOnUiThread {
                (this.activity as? AbstractGrdToothpickFragmentActivity)?.displayProgression(false)
                val msg = getString(R.string.activity_lost_password_error_remaining_time)
                Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Host contract: receives the password once both fields agree and pass the livebox checks.
     */
    interface CreatePasswordFragmentInteractionListener {
        fun onCreatePasswordFragmentContinue(newPassword: String)
    }

    companion object {
        private val LOG_TAG = CreatePasswordFragment::class.java.name

        /**
         * Passed to showScreenRef on every resume.
         */
        private const val SCREEN_REF = "FP_10"

        /**
         * Takes no arguments; all configuration comes from the injected connectivity manager at
         * view creation.
         */
        fun newInstance(): CreatePasswordFragment {
            Logger.d(LOG_TAG, "entering new instance")
            return CreatePasswordFragment()
        }
    }
}
