package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisMessageIdentifier;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Abstract implementation of {@link IDiagnosisStep}.
 * Define the diagnosis step life cycle.
 */
public abstract class AbstractDiagnosisStep implements IDiagnosisStep {

    /**
     * Toothpick fills this through AbstractDiagnosisStep__MemberInjector. It is the sequencer used
     * unless one is forced through setDiagnosisSequencer.
     */
    @Inject
    IDiagnosisSequencer mDiagnosisSequencer;

    /**
     * When this is non-null, getDiagnosisSequencer() returns it instead of the injected sequencer.
     */
    private IDiagnosisSequencer mForcedDiagnosisSequencer;

    /**
     * The GUI controller.
     */
    private IDiagnosisGuiController mGuiController = null;

    /**
     * The representation of the parameters used to build the step.
     */
    private Bundle mArguments = null;


    /** Flag that indicates whether the step is running or not. */
    private boolean mIsRunning = false;

    /** The screen ref. */
    private String mScreenRef = "";

    /** Contains timeout value to use for timer. */
    protected int mTimeoutValue = 0;

    /** Log tag for current step. */
    private final String mLogTag = getClass().getName();

    @Override
    public final void setArguments(final Bundle arguments) {
        mArguments = arguments;
    }

    @Override
    public final Bundle getArguments() {
        return mArguments;
    }

    @Override
    public void setDiagnosisGuiController(final IDiagnosisGuiController guiController) {
        mGuiController = guiController;
    }

    @Override
    public void initialise() {
        Logger.i(mLogTag, "Step initialisation");
    }

    @Override
    public void start() {
        Logger.i(mLogTag, "Step start");
        mIsRunning = true;
    }

    /**
     * This requires setDiagnosisGuiController to have been called first, since the controller is
     * dereferenced without a null check.
     */
    @Override
    public void stop() {
        Logger.i(mLogTag, "Step stop");
        // hide the loading widget
        getGuiController().showActivityIndicator(false);
        mIsRunning = false;
    }

    @Override
    public void refreshGui() {
        Logger.i(mLogTag, "Step GUI refresh");
    }

    @Override
    public void onOptionItemSelected(IDiagnosisMessageIdentifier optionId) {
        Logger.i(mLogTag, "Selected item: " + optionId);
    }

    @Override
    public boolean onBackPressed() {
        Logger.i(mLogTag, "Back button pressed");
        // by default, returns false
        return false;
    }

    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier identifier, final Bundle params) {
        Logger.i(mLogTag, "Clicked button: " + identifier);
    }

    @Override
    public void onError() {
        Logger.i(mLogTag, "Error occurred.");
    }

    @Override
    public boolean isStepRunning() {
        return mIsRunning;
    }

    /**
     * This returns null until setDiagnosisGuiController has been called.
     */
    public IDiagnosisGuiController getGuiController() {
        return mGuiController;
    }

    /**
     * @return the diagnosis sequencer
     */
    protected IDiagnosisSequencer getDiagnosisSequencer() {
        // A forced sequencer takes precedence. Passing null to setDiagnosisSequencer falls back to
        // the injected one.
        if (mForcedDiagnosisSequencer == null) {
            return mDiagnosisSequencer;
        }
        return mForcedDiagnosisSequencer;
    }

    @Override
    public void setDiagnosisSequencer(IDiagnosisSequencer diagnosisSequencer) {
        mForcedDiagnosisSequencer = diagnosisSequencer;
    }

    /**
     * @return step log tag
     */
    public String getLogTag() {
        // This is the runtime class name, so each subclass logs under its own fully qualified
        // name.
        return mLogTag;
    }

    @Override
    public void setScreenRef(final String screenRef) {
        mScreenRef = screenRef;
    }

    @Override
    public String getScreenRef() {
        return mScreenRef;
    }

    @Override
    public void onBackgroundSwitch() {

    }

    @Override
    public void onBackgroundReturn() {

    }

    @Override
    public void onWifiConnectionAssistantReturn() {
        // nothing to do here
    }

    /**
     * The base defaults are restrictive. ChangeLiveboxStep and AbstractPnpRunningStep override
     * them to return true.
     */
    @Override
    public boolean allowBackgroundSwitch() {
        return false;
    }

    @Override
    public boolean allowLiveboxConnectionLoss() {
        return false;
    }

    /**
     * Get timeout value for step. If cheat is enabled, it returns provided cheat value
     *
     * @param defaultTimerOutS The default timeout value in s
     * @return timeout value in s. Uses {@code defaultTimerOutS} value or cheat value
     */
    protected int getTimeOutValue(final int defaultTimerOutS) {
        int cheatTimerOutS;

        // This reads the sequencer in use, so a sequencer forced through
        // setDiagnosisSequencer is consulted for the cheat value.
        cheatTimerOutS = getDiagnosisSequencer().getCheatTimersValue();

        // Zero or negative means no cheat. For example, a cheat of 10 with a default of 120 gives
        // 10, and a cheat of 0 gives 120.
        if (cheatTimerOutS > 0) {
            Logger.w(mLogTag, "WARNING : CHEAT is enabled for big Diagnosis timers! Timeout set " +
                    "to " + cheatTimerOutS + " s");
            // Cheat is enabled
            return cheatTimerOutS;
        } else {
            return defaultTimerOutS;
        }
    }

    @Override
    public boolean isLocalDiagnosisStep() {
        return true;
    }
}
