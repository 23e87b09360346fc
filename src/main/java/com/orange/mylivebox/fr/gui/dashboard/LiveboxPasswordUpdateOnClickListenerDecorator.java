package com.orange.mylivebox.fr.gui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.ChangePasswordActivity;
import com.orange.mylivebox.fr.gui.common.OnClickListenerDecorator;
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesResourceIds;
import com.orange.mylivebox.fr.process.liveboxpassword.LiveboxPasswordInvitationCondition;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.LiveboxPasswordUpdateInvitation;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.LiveboxPasswordUpdateInvitationDAO;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.StorageLiveboxPasswordUpdateInvitationDAO;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Decorate OnClickListener in order to check that the Livebox is already configured and to ask the customer to change the Livebox password if he's never asked him and if it is requested by the configuration.
 */
public class LiveboxPasswordUpdateOnClickListenerDecorator extends OnClickListenerDecorator {
    private static final String LOG_TAG = LiveboxPasswordUpdateOnClickListenerDecorator.class.getName();

    /**
     * Host activity. The dialog, the result request and the UI-thread hop all go through it.
     */
    private Activity mActivity;
    private final int mRequestCode;
    @Inject
    ILiveboxConnectivityManager mConnectivity;
    @Inject
    ITrackingManager mTrackingManager;

    /**
     * Last PPP state received. It stays UNKNOWN until a request succeeds.
     */
    private PppFirstConfigurationState mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN;

    /**
     * The clicked view, kept so that the wrapped listener can be called with it after the
     * asynchronous check or the dialog.
     */
    private View mView = null;

    /**
     * Construct a LiveboxPasswordUpdateOnClickListenerDecorator with an Activity.
     *
     * @param listener    the OnClickListener to decorate
     * @param parActivity the Activity that owns this listener.
     * @param requestCode the request code that will be put in the Intent
     */
    public LiveboxPasswordUpdateOnClickListenerDecorator(View.OnClickListener listener, Activity parActivity, int requestCode) {
        super(listener);
        Logger.d(LOG_TAG, "LiveboxPasswordUpdateOnClickListenerDecorator(OnClickListener, Fragment, int)");
        mRequestCode = requestCode;
        mActivity = parActivity;
        // Injection uses the activity's scope and fills mConnectivity and mTrackingManager before
        // any click.
        Scope scope = Toothpick.openScopes(mActivity);
        Toothpick.inject(this, scope);
    }

    /**
     * Construct a LiveboxPasswordUpdateOnClickListenerDecorator with a Fragment.
     *
     * @param listener    the OnClickListener to decorate
     * @param fragment    the Fragment that owns this listener.
     * @param requestCode the request code that will be put in the Intent
     */
    public LiveboxPasswordUpdateOnClickListenerDecorator(View.OnClickListener listener, Fragment fragment, int requestCode) {
        super(listener);
        Logger.d(LOG_TAG, "LiveboxPasswordUpdateOnClickListenerDecorator(OnClickListener, Fragment, int)");
        mRequestCode = requestCode;
        // Only the Activity of the Fragment is kept.
        mActivity = fragment.getActivity();
        Scope scope = Toothpick.openScopes(mActivity);
        Toothpick.inject(this, scope);
    }

    public static LiveboxPasswordUpdateInvitationDAO getDAO(Context context) {
        // Each call returns a new DAO built with the fixed "adminmode" argument, so onChoice3 and
        // the invitation condition work on the same setting.
        return new StorageLiveboxPasswordUpdateInvitationDAO(context, "adminmode");
    }

    /**
     * Click on the button:
     * <ul>
     * <li>If the Livebox and requirements are mIB4 or lB5:</li>
     * <ul><li>-> starts the process to verify the Livebox password change status</li></ul>
     * <li>For each other models or connection type, manages the dialog to propose the Livebox password change</li>
     * </ul>
     */
    @Override
    public final void onClick(View view) {
        Logger.d(LOG_TAG, "onClick(View)");
        mView = view;

        // Set only on the MIB4/LB5 path. There the asynchronous check decides what happens, so the
        // dialog must not also be opened here.
        Boolean isOK = false;

        // Check the PPP first configuration only for mib4 or lb5
        ILivebox livebox = mConnectivity.getLivebox();
        // Only these two form factors get the PPP check. A null Livebox or any other form factor
        // goes straight to the dialog logic.
        if (livebox != null && (livebox.getFormFactor().equals(LiveboxFormFactor.FORMFACTOR_MIB4)
            || livebox.getFormFactor().equals(LiveboxFormFactor.FORMFACTOR_LB5))) {
            isOK = true;
            testPppFirstConfiguration();
        }

        if (!isOK) {
            managePasswordDialog();
        }

    }

    /**
     * manage the execution of click
     */
    private void manageClick() {
        // Posted to the UI thread because this is also reached from the request listener callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doClick();
            }
        });
    }

    /**
     * do the execution if click in UI thread
     */
    private void doClick() {
        // do what initially should be done on click
        LiveboxPasswordUpdateOnClickListenerDecorator.super.onClick(mView);
    }

    /**
     * Manage the password dialog
     */
    private void managePasswordDialog() {
        // With no activity nothing happens: neither the dialog nor the wrapped click.
        if (mActivity != null) {
            Context context = mActivity.getApplicationContext();
            final LiveboxPasswordUpdateInvitationDAO liveboxPasswordUpdateInvitationDAO = getDAO(context);
            // When the invitation condition is false, the original click runs at once without a
            // dialog.
            if (new LiveboxPasswordInvitationCondition(liveboxPasswordUpdateInvitationDAO, context).evaluate()) {
                ThreeChoicesDialog dialog = ThreeChoicesDialog.newInstance(
                        new ThreeChoicesResourceIds.Builder()
                                .setTitle(R.string.invite_user_security_dialog__message__title)
                                .setMessage(R.string.invite_user_for_optimal_use_change_password__message__label)
                                .setChoice1(R.string.invite_user_change_password__positive__button)
                                .setChoice2(R.string.invite_user_change_password__negative__button)
                                .setChoice3(R.string.invite_user_change_password__never_ask__checkbox)
                                .build());

                dialog.setListener(new ThreeChoicesDialog.ThreeChoicesDialogListener() {
                    @Override
                    public void onChoice3() {
                        mTrackingManager.trackEvent(TrackingEvent.SECURITE_PLUSJAMAIS);
                        // The result of find() is used without a null check, so the DAO must
                        // always return an invitation here.
                        LiveboxPasswordUpdateInvitation invitation = liveboxPasswordUpdateInvitationDAO.find();
                        invitation.setNeverAskAgain(true);
                        liveboxPasswordUpdateInvitationDAO.update(invitation);
                        // do what initially should be done on click
                        LiveboxPasswordUpdateOnClickListenerDecorator.super.onClick(mView);

                    }

                    @Override
                    public void onChoice2() {
                        mTrackingManager.trackEvent(TrackingEvent.SECURITE_PLUSTARD);
                        // do what initially should be done on click
                        LiveboxPasswordUpdateOnClickListenerDecorator.super.onClick(mView);
                    }

                    @Override
                    public void onChoice1() {
                        mTrackingManager.trackEvent(TrackingEvent.SECURITE_CHANGER);
                        // The wrapped listener is not called on this choice. The outcome comes
                        // back to the activity's onActivityResult under mRequestCode.
                        mActivity.startActivityForResult(ChangePasswordActivity.getIntent(context), mRequestCode);
                    }
                });

                mTrackingManager.track(TrackingPage.SECURITE);
                // The cast requires the host to be an AppCompatActivity, or a ClassCastException
                // is thrown. The tag joins both class names.
                dialog.show(((AppCompatActivity) mActivity).getSupportFragmentManager(), ThreeChoicesDialog.class.getName() + ":" + LiveboxPasswordUpdateOnClickListenerDecorator.class.getName());
            } else {
                manageClick();
            }

        }
    }

    /**
     * Test if the Livebox is already configured, else, just launch the click process
     */
    private void testPppFirstConfiguration() {
        ILivebox livebox = mConnectivity.getLivebox();
        if (livebox != null) {
            ILiveboxRequest<PppFirstConfigurationState> request = livebox.getPppFirstConfigurationState();

            // Set the PPP First Configuration check listener
            request.setListener(new ILiveboxRequestListener<PppFirstConfigurationState>() {
                @Override
                public void onLiveboxRequestStatusChange(final ILiveboxRequest<PppFirstConfigurationState> request, final ILiveboxRequest.LiveboxRequestStatus status) {
                    // Status changes before completion are ignored; only the final state decides.
                    if (request.isFinished()) {
                        if (request.hasSucceeded()) {
                            mPppFirstConfigurationState = request.getResult();
                            Logger.d(LOG_TAG, "PPP First Configuration State value found: " + mPppFirstConfigurationState);
                            // The dialog is offered only when PPP is CONFIGURED or INSTALLED. Any
                            // other state, including UNKNOWN, runs the original click directly.
                            if (mPppFirstConfigurationState != PppFirstConfigurationState.CONFIGURED && mPppFirstConfigurationState != PppFirstConfigurationState.INSTALLED) {
                                Logger.e(LOG_TAG, "managePasswordDialog();"+mView.toString());
                                manageClick();
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        managePasswordDialog();
                                    }
                                });
                            }
                        } else {
                            // A failed request also falls back to the original click, so the tap
                            // still has an effect.
                            Logger.d(LOG_TAG, "Get PPP First Configuration State request failed");
                            manageClick();
                        }
                    }
                }

                @Override
                public void onLiveboxRequestProgressUpdate(final ILiveboxRequest<PppFirstConfigurationState> request, final int progress) {
                    // Nothing to do.
                }
            });

            // If the request is not ready or the Livebox does not accept it, the click runs here
            // so that it is not lost.
            if (request.isReady() && livebox.submitRequest(request)) {
                Logger.d(LOG_TAG, "Get PPP First Configuration State request submitted");
            } else {
                Logger.e(LOG_TAG, "Get PPP First Configuration State request could not be submitted");
                manageClick();
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP First Configuration State");
            // No Livebox at this point: skip the check and run the original click.
            manageClick();
        }
    }

}
