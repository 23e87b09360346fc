/*
 * Startup step run after a livebox is detected: it keys the user identity by the livebox id
 * resolved from the current BSSID, or by the BSSID itself, then decides whether the user must
 * confirm using this box. When no confirmation is needed, or the user accepts in the dialog, it
 * reports showTutorial to the startup controller; if the user cancels, it disconnects the livebox
 * and reports noDetectedLivebox. All collaborators are field-injected before run is called.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupGuiController;
import com.orange.mylivebox.fr.process.authentication.StartupControllerConfirmationResult;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.SameDetectedLiveboxCondition;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Run when a livebox detection has been successful
 */
public class LiveboxDetectedCommand extends AbstractSimpleCommand {

    @SuppressWarnings("WeakerAccess")
    @Inject
    IStartupController mStartupController;
    @SuppressWarnings("WeakerAccess")
    @Inject
    ConditionFactory mConditionFactory;
    @SuppressWarnings({"WeakerAccess", "unused"})
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;
    @SuppressWarnings("WeakerAccess")
    @Inject
    IIdentity mIdentityInstance;
    @SuppressWarnings("WeakerAccess")
    @Inject
    ITrackingManager mTrackingManager;

    private static final String LOG_TAG = LiveboxDetectedCommand.class.getName();

    @Override
    public void run() throws CommandException
    {
        Logger.i(LOG_TAG, "run()");

        // initialize UserIdentity with bssid or Livebox-Id if found
        String liveboxId = mConnectivityInstance.getLiveboxId(mConnectivityInstance.getBssid());
        // An id that is null or of length 0 falls back to the raw BSSID, so init always receives
        // one of the two.
        if (liveboxId != null && liveboxId.length() > 0) {
            mIdentityInstance.init(mConnectivityInstance.getLiveboxId(mConnectivityInstance.getBssid()));
        } else {
            mIdentityInstance.init(mConnectivityInstance.getBssid());
        }

        // Don't ask if user wants to use that livebox if :
        // - if it's the same livebox than before
        // - if it's done in the "switch to local" scenario
        // - if it's a non local access type
        ICondition sameLiveboxCondition = mConditionFactory.getCondition(SameDetectedLiveboxCondition.class);
        // Short-circuit order matters: the same-livebox condition is evaluated only for LOCAL
        // access, and the confirmation flag is read only when the box differs. Example: LOCAL
        // access, a different box and no prior confirmation make all three tests fail, so the user
        // is asked.
        if (!AccessType.LOCAL.equals(mConnectivityInstance.getLiveboxAccessType()) || sameLiveboxCondition.evaluate() || mStartupController.hasLiveboxSwitchBeenConfirmed()) {
            // Clears the one-time confirmation so a later detection must confirm again, even when
            // the skip came from one of the other two tests.
            mStartupController.setLiveboxSwitchHasBeenConfirmed(false);
            goToNextStep();
        } else {
            askUserToUseNewBox();
        }

    }

    /**
     * Shows the not-referent dialog through the GUI controller; progress is reported only from its
     * callbacks.
     */
    private void askUserToUseNewBox() {
        IStartupGuiController guiController = mStartupController.getGuiController();

        // Without a GUI controller nobody can be asked, so the box is accepted as if OK were
        // pressed, minus the tracking event.
        if (guiController != null) {
            guiController.onBoxNotReferent(new StartupControllerConfirmationResult() {
                @Override
                public void onOk() {
                    mTrackingManager.trackEvent(TrackingEvent.MANAGE_LOCAL_LIVEBOX);
                    goToNextStep();
                }

                @Override
                public void onCancel() {
                    // Disconnecting before reporting noDetectedLivebox leaves no rejected box as
                    // the current livebox.
                    mConnectivityInstance.disconnectCurrentLivebox();
                    mStartupController.informStartupProgress(StartupProgression.noDetectedLivebox);
                }
            }, DialogsTags.ASK_USE_NEW_LIVEBOX_DIALOG_TAG);
        } else {
            goToNextStep();
        }
    }

    /**
     * Shared exit for every accepted path: the skip branch, the OK callback and the missing-GUI
     * case all report showTutorial here.
     */
    private void goToNextStep() {
        mStartupController.informStartupProgress(StartupProgression.showTutorial);
    }
}
