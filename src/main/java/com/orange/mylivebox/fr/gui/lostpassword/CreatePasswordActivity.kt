/*
 * Runs a wizard that sets a new password on the connected box. CreatePasswordFragment first
 * collects the password. A button-validation or PIN-code validation fragment is then pushed into
 * the same container, chosen by the box's form factor. The validation fragments report back
 * through the listener callbacks, which open success, failure or try-later dialogs, each tracked
 * along with the form factor. isForgottenMode comes from the launching intent and selects both the
 * title and the alternate dialog messages.
 */
package com.orange.mylivebox.fr.gui.lostpassword

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.lostpassword.dialogs.InformPasswordRecoveryFailure
import com.orange.mylivebox.fr.gui.lostpassword.dialogs.InformPasswordRecoverySuccess
import com.orange.mylivebox.fr.gui.lostpassword.dialogs.InformPasswordRecoveryTryLater
import com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment
import com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment
import com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

class CreatePasswordActivity : AbstractGrdToothpickFragmentActivity(), CreatePasswordFragment.CreatePasswordFragmentInteractionListener,
        ValidatePasswordWithPinCodeFragment.ValidatePasswordWithPinCodeFragmentInteractionListener,
        ValidatePasswordWithButtonFragment.ValidatePasswordWithButtonFragmentInteractionListener {

    companion object {
        private val LOG_TAG = CreatePasswordActivity::class.java.name
        const val ACTIVITY_REQUEST_CODE = 2020
        const val ACTIVITY_REQUEST_CODE_FOR_STARTUP = 2021
        const val ARG_IS_FORGOTTEN_MODE = "ARG_IS_FORGOTTEN_MODE"

        /**
         * Builds the launch intent carrying the mode flag that onCreate reads back.
         */
        fun getIntent(context: Context, isForgottenMode : Boolean): Intent {
            val intent = Intent(context, CreatePasswordActivity::class.java)
            intent.putExtra(ARG_IS_FORGOTTEN_MODE, isForgottenMode)
            return intent
        }
    }

    /**
     * Set once in onCreate; true swaps the title and replaces the default message of every result
     * dialog.
     */
    private var isForgottenMode = false
    /**
     * Stops a second try-later dialog from stacking on the first. It is set just before showing
     * and cleared only when that dialog's listener reports it closed.
     */
    private var isDialogTryLaterOnScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.create_password_activity)
        // A missing extra gives false, which is the change-password mode.
        isForgottenMode = intent.getBooleanExtra(ARG_IS_FORGOTTEN_MODE,false)
        if (isForgottenMode) {
            setTitle(R.string.activity_lost_password_title)
        } else {
            setTitle(R.string.activity_change_password_title)
        }
        // insert first fragment
        if (savedInstanceState == null) {
            replaceCurrentFragmentAndAddToBackStack(
                    CreatePasswordFragment(),
                    R.id.createpassword_fragment_container,
                    CreatePasswordFragment::class.java.name,
                    false)
        }
    }

    override fun onReturnFromBackground() {}

    override fun onBackPressed() {
        Logger.d(LOG_TAG, "entering")

        when {
            // Check if more than one fragment is on the backstack otherwise exit the activity
            supportFragmentManager.backStackEntryCount > 1 -> {
                Logger.i(LOG_TAG, "Close the open fragment")
                super.onBackPressed()
            }
            else -> { // exit the activity
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * The activity ignores background and connectivity events, so the wizard keeps its current
     * step.
     */
    override fun onInternetServiceAvailable(eventReceived: Boolean) {}

    override fun onInternetServiceUnavailable(eventReceived: Boolean) {}

    /**
     * The typed password is handed to the validation step through newInstance. When the box is
     * null, run is skipped and the user stays on this step.
     */
    override fun onCreatePasswordFragmentContinue(newPassword: String) { // walk the wizard to the next step
        mConnectivityInstance.livebox?.run {
            // Only the LB5 form factor validates by button; every other form factor uses a PIN
            // code.
            if (this.formFactor== LiveboxFormFactor.FORMFACTOR_LB5) { // validate by button
                replaceCurrentFragmentAndAddToBackStack(
                        ValidatePasswordWithButtonFragment.newInstance(newPassword),
                        R.id.createpassword_fragment_container,
                        ValidatePasswordWithButtonFragment::class.java.name,
                        true)
            } else { // validate by pin-code
                replaceCurrentFragmentAndAddToBackStack(
                        ValidatePasswordWithPinCodeFragment.newInstance(newPassword),
                        R.id.createpassword_fragment_container,
                        ValidatePasswordWithPinCodeFragment::class.java.name,
                        true)
            }
        }
    }

    /**
     * Both validation paths share the success and failure dialogs; only the PIN path can report a
     * try-later delay.
     */
    override fun onPINCodeValidated() { showSuccessDialog() }

    override fun onPINCodeFailure() { showFailureDialog() }

    override fun onPINCodeFailureTryLater(delay: String) { showFailureTryLaterDialog(delay) }

    override fun onPasswordResetValidated() { showSuccessDialog() }

    override fun onPasswordResetFailure() { showFailureDialog() }

    /**
     * Show dialog when password has been successfully modified.
     */
    private fun showSuccessDialog() {
        val params = Bundle()
        // The "type" tracking parameter carries the form factor and is left out when no box is
        // known.
        mConnectivityInstance.livebox?.let { params.putString("type", it.formFactor.toString())  }
        mTrackingManager.track(TrackingPage.ADMIN_INIT_PASSWORD_SUCCESS, params)
        val dlg = InformPasswordRecoverySuccess()
        // In forgotten mode the dialog's default "modify" message is replaced.
        if (isForgottenMode) {
            dlg.messageId=R.string.confirm_password_dialog_success
        }
        dlg.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            // Clears the stored password and the session credentials before returning RESULT_OK,
            // so they are not used again after the change.
            override fun onDialogClosed() {
                mLiveboxAuthenticationController.forgetCurrentPassword()
                mLiveboxAuthenticationController.resetLiveboxSessionCredentials()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        dlg.show(supportFragmentManager, InformPasswordRecoverySuccess::class.java.name)
    }

    /**
     * Show dialog when password has not been modified due to a failure
     */
    private fun showFailureDialog() {
        val params = Bundle()
        mConnectivityInstance.livebox?.let { params.putString("type", it.formFactor.toString())  }
        mTrackingManager.track(TrackingPage.ADMIN_INIT_PASSWORD_ERROR, params)
        // No listener is set, so closing this dialog leaves the user on the current validation
        // step.
        val dlg = InformPasswordRecoveryFailure()
        if (isForgottenMode) {dlg.messageId=R.string.confirm_password_dialog_failure}
        dlg.show(supportFragmentManager, InformPasswordRecoveryFailure::class.java.simpleName)
    }

    /**
     * Show dialog when password has not been modified because wrong attempts have been detected
     */
    private fun showFailureTryLaterDialog(delay : String?) {
        val params = Bundle()
        mConnectivityInstance.livebox?.let { params.putString("type", it.formFactor.toString())  }
        // Tracking runs before the guard, so a repeated try-later callback is still tracked even
        // when no new dialog appears.
        mTrackingManager.track(TrackingPage.ADMIN_INIT_PASSWORD_ERROR, params)
        if (isDialogTryLaterOnScreen) {
            Logger.d(LOG_TAG,"This dialog is already displayed at the moment, abort")
            return
        }
        // The delay text is passed to the dialog, which formats it into its message.
        val dlg = InformPasswordRecoveryTryLater(delay)
        dlg.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            // Clears the guard first, then steps back one wizard step, or finishes cancelled when
            // only the first step remains.
            override fun onDialogClosed() {
                isDialogTryLaterOnScreen = false
                onBackPressed()
                dlg.dismiss()
            }
        })
        if (isForgottenMode) {dlg.messageId=R.string.confirm_password_dialog_try_later}
        isDialogTryLaterOnScreen = true
        dlg.show(supportFragmentManager, InformPasswordRecoveryTryLater::class.java.simpleName)
    }
}
