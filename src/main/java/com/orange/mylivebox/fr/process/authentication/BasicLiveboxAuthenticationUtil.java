/*
 * Checks the admin password of the device reported by the connectivity manager. initialise first
 * tries the stored password when one exists and remember-me is on; otherwise it shows the
 * credentials dialog. The controller reports back through onLiveboxAuthenticationComplete. On
 * failure the dialog opens again, and it is flagged as an error only after a typed password fails.
 * On success the controller listener is removed and BasicLiveboxAuthenticationListener is told the
 * outcome. mCurrentStep records which check is pending. The class is a singleton, so initialise
 * resets the state it keeps from one use to the next.
 */
package com.orange.mylivebox.fr.process.authentication;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.FaqIds;
import com.orange.mylivebox.fr.gui.common.FingerPrintHelper;
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity;
import com.orange.mylivebox.fr.gui.startup.dialogs.LiveboxCredentialsDialog;
import com.orange.mylivebox.fr.process.ILiveboxAuthenticationListener;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import toothpick.Scope;
import toothpick.Toothpick;

@Singleton
public class BasicLiveboxAuthenticationUtil implements ILiveboxAuthenticationListener {

    private static final String LOG_TAG = BasicLiveboxAuthenticationUtil.class.getName();

    /**
     * Request code passed to showHelpTopicInActivityWithResult when showHelpForResult is set.
     */
    public final static int RETURN_FROM_STARTUP_HELP = 71;

    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    @Inject
    ITrackingManager mTrackingManager;

    private AbstractGrdToothpickFragmentActivity mContext;

    /**
     * Last password typed in the dialog, used to prefill the next dialog after a failure.
     * initialise resets it to an empty string.
     */
    private String liveboxPassword = "";
    /**
     * Seeded from the controller's save-password option in initialise, then replaced by the
     * dialog's remember-me choice on OK.
     */
    private boolean liveboxRememberMeOption = true;
    /**
     * Set only when an explicit check fails. It shows the dialog in its error state and switches
     * the tracked page to ADMIN_ERREUR.
     */
    private boolean liveboxAuthenticationFailed = false;
    private boolean showHelpForResult = false;


    private LiveboxCredentialsDialog mCredentialDialog;

    /**
     * Tells onLiveboxAuthenticationComplete whether the result came from the stored password or
     * from an explicit entry.
     */
    private LiveboxAuthentStep mCurrentStep;

    private enum LiveboxAuthentStep {
        CHECKING_SAVED, CHECKING_EXPLICIT
    }

    /**
     * On success, passwordChanged carries the controller's isCurrentSessionPasswordDefault value.
     */
    public interface BasicLiveboxAuthenticationListener {
        void onAuthenticateLiveboxFinished(boolean success, boolean passwordChanged);

        void onCancel();
    }

    private BasicLiveboxAuthenticationListener mListener;

    public BasicLiveboxAuthenticationUtil() {

    }

    @Override
    final public void onLiveboxAuthenticationComplete(final boolean result) {
        if (result) {
            liveboxAuthenticationFailed = false;
            mLiveboxAuthenticationController.removeListener(this);

            boolean passwordChanged = mLiveboxAuthenticationController.isCurrentSessionPasswordDefault();

            if (mListener != null) {
                mListener.onAuthenticateLiveboxFinished(true, passwordChanged);
            }
        } else {
            switch (mCurrentStep) {
                case CHECKING_EXPLICIT:
                    liveboxAuthenticationFailed = true;
                    launchExplicitAuthent();
                    break;
                case CHECKING_SAVED:
                default:
                    launchExplicitAuthent();
                    break;
            }
        }
    }

    @Override
    public void onLiveboxAuthenticationCancelled() {
    }

    /**
     * Dismisses any dialog left from earlier use and resets the per-use state. Nothing starts, and
     * the listener is never called, when context is null or no device is known.
     */
    public final void initialise(AbstractGrdToothpickFragmentActivity context, final BasicLiveboxAuthenticationListener listener, final boolean showHelpResult) {

        if (mCredentialDialog != null) {
            mCredentialDialog.dismiss();
        }
        showHelpForResult = showHelpResult;
        liveboxPassword = "";
        mListener = listener;
        mContext = context;
        liveboxAuthenticationFailed = false;

        if (context != null) {
            final Scope scope = Toothpick.openScopes(context);
            Toothpick.inject(this, scope);
            liveboxRememberMeOption = mLiveboxAuthenticationController.getSavePasswordOptionValue();
            if (mConnectivityInstance.getLivebox() != null) {
                mLiveboxAuthenticationController.addListener(this);
                // The stored password is tried only when both conditions hold; otherwise the user
                // is asked directly.
                if (mLiveboxAuthenticationController.isPasswordStored() && liveboxRememberMeOption) {
                    checkStoredPassword();
                } else {
                    launchExplicitAuthent();
                }
            }
        }
    }

    private void checkStoredPassword() {
        mCurrentStep = LiveboxAuthentStep.CHECKING_SAVED;
        mLiveboxAuthenticationController.checkSavedPassword(true);
    }

    /**
     * The step is set before the state check. When the fragment manager has saved its state, no
     * dialog is built, because showing a DialogFragment after state is saved throws
     * IllegalStateException.
     */
    private void launchExplicitAuthent() {
        final Bundle bundle = new Bundle();

        mCurrentStep = LiveboxAuthentStep.CHECKING_EXPLICIT;

        if (!mContext.getSupportFragmentManager().isStateSaved()) {
            final FragmentManager fm = mContext.getSupportFragmentManager();
            mCredentialDialog = new LiveboxCredentialsDialog();
            // Minimum password length: FORMFACTOR_3 gives 4, and other form factors take the
            // device's getAdminPasswordMinLength. It stays 0 when no device is known.
            int minPasswordLength = 0;
            if (mConnectivityInstance.getLivebox() != null) {
                minPasswordLength = mConnectivityInstance.getLivebox().getFormFactor().equals(LiveboxFormFactor.FORMFACTOR_3) ? 4 : mConnectivityInstance.getLivebox().getCapabilities().getAdminPasswordMinLength();
                // The same bundle is sent with the ADMIN or ADMIN_ERREUR page tracking below.
                bundle.putString("type", mConnectivityInstance.getLivebox().getFormFactor().toString());
            }

            boolean fingerprintAuthAvailable = false;
            // FingerPrintHelper is called only on API 23 and later; older versions keep false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintAuthAvailable = FingerPrintHelper.isFingerprintAuthAvailable(mContext);
            }
            mLiveboxAuthenticationController.setFingerPrintAuthenticationAvailable(fingerprintAuthAvailable);
            // Fingerprint is offered only when the hardware supports it and a stored password
            // exists for it to unlock.
            boolean fingerPrintAvailable = fingerprintAuthAvailable && mLiveboxAuthenticationController.isPasswordStored();
            // The dialog gets the prefill, the remember-me state, the error state and the minimum
            // length, with no extra value in the fifth argument.
            mCredentialDialog.init(liveboxPassword, liveboxRememberMeOption, liveboxAuthenticationFailed, minPasswordLength, null, fingerPrintAvailable);
            mCredentialDialog.setCancelable(true);

            mCredentialDialog.setWaitTime(mLiveboxAuthenticationController.getAuthenticationFailureWaitTime());

            // Only FORMFACTOR_2 gets its own message. An unknown device is treated as
            // FORMFACTOR_UNKNOWN and gets the generic text.
            if ((mConnectivityInstance.getLivebox() != null ? mConnectivityInstance.getLivebox().getFormFactor() : LiveboxFormFactor.FORMFACTOR_UNKNOWN) == LiveboxFormFactor.FORMFACTOR_2) {
                mCredentialDialog.setMessageResource(R.string.lb_credentials__message__label_lb2);
            } else {
                mCredentialDialog.setMessageResource(R.string.lb_credentials__message__label);
            }

            mCredentialDialog.setListener(new LiveboxCredentialsDialog.LiveboxCredentialsDialogListener() {
                @Override
                public void onOk(final String password, final boolean rememberMe) {
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("state", rememberMe);
                    mTrackingManager.trackEvent(TrackingEvent.ADMIN_VALIDER.toString(), bundle);

                    liveboxPassword = password;
                    liveboxRememberMeOption = rememberMe;
                    mLiveboxAuthenticationController.checkPassword(password, rememberMe);
                }

                @Override
                public void onCancel() {
                    if (mListener != null) {
                        mListener.onCancel();
                    }

                    BasicLiveboxAuthenticationUtil.this.cancel();
                }

                @Override
                public void onPasswordForgotten() {
                    if (mContext != null) {
                        ILivebox.LiveboxType liveboxType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
                        LiveboxFormFactor lbFormFactor = LiveboxFormFactor.FORMFACTOR_UNKNOWN;

                        if (mConnectivityInstance.getLivebox() != null) {
                            liveboxType = mConnectivityInstance.getLivebox().getType();
                            lbFormFactor = mConnectivityInstance.getLivebox().getFormFactor();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", lbFormFactor.toString());
                        mTrackingManager.trackEvent(TrackingEvent.ADMIN_ASTUCE.toString(), bundle);

                        if (mConnectivityInstance.getLivebox() != null && mConnectivityInstance.getLivebox().getCapabilities().hasPasswordCreationSupport()) {
                            mContext.startActivity(CreatePasswordActivity.Companion.getIntent(mContext, true));
                        } else {
                            FaqIds idManager = new FaqIds();
                            if (showHelpForResult) {
                                mContext.showHelpTopicInActivityWithResult(idManager.getAdminPasswordHelpId(liveboxType), RETURN_FROM_STARTUP_HELP);
                            } else {
                                mContext.showHelpTopicInActivity(idManager.getAdminPasswordHelpId(liveboxType));
                            }
                        }
                    } else {
                        Logger.e(LOG_TAG, "Fragment not attached to an activity, help cannot be displayed");
                    }
                }

                @Override
                public void onAuthenticateWithFingerPrint() {
                    if (mLiveboxAuthenticationController.isPasswordStored()) {
                        mLiveboxAuthenticationController.checkSavedPassword(false);
                    }
                }
            });
            if (!liveboxAuthenticationFailed) {
                mTrackingManager.track(TrackingPage.ADMIN, bundle);
            } else {
                mTrackingManager.track(TrackingPage.ADMIN_ERREUR, bundle);
            }
            // No dialog is shown while the activity is finishing.
            if (!mContext.isFinishing()) {
                mCredentialDialog.show(fm, "Livebox authentication form");
            }
        }
    }

    /**
     * Dismisses only when a context is set, but always detaches from the controller so no further
     * results reach this object.
     */
    public final void cancel() {

        if (mCredentialDialog != null && mContext != null) {
            mCredentialDialog.dismiss();
        }
        mLiveboxAuthenticationController.removeListener(this);
    }
}
