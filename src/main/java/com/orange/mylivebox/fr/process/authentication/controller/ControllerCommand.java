package com.orange.mylivebox.fr.process.authentication.controller;

import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandUtils;
import com.orange.mylivebox.fr.process.authentication.command.base.ConditionUtils;
import com.orange.mylivebox.fr.process.authentication.command.base.ICommand;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;

import java.util.EnumSet;

/**
 * This class defines a controller command object
 */
public class ControllerCommand {

    /**
     * Allowed previous steps allowed to execute current step
     */
    private EnumSet<StartupProgression> mAllowedPreviousSteps = null;

    /**
     * Command condition on the controller step
     */
    private ICondition mCommandCondition = ConditionUtils.getTrueCondition();

    /**
     * Next step in controller
     */
    private StartupProgression mNextStep = null;

    /**
     * Command to execute for the controller step
     */
    private ICommand mCommand = CommandUtils.getNullCommand();

    /**
     * Log transition error and restart or finished
     */
    private boolean mLogTransitionErrorAndRestartOrFinished = false;

    /**
     * Error message to display
     */
    private String mErrorMessage = null;

    /**
     * Progress step updated
     */
    private boolean mProgressStepUpdated = true;

    /**
     * {@link #mAllowedPreviousSteps}
     * @return {@link #mAllowedPreviousSteps}
     */
    public EnumSet<StartupProgression> getAllowedPreviousSteps() {
        // Stays null until set. ControllerFactoryImpl always sets it, to an empty set at least.
        return mAllowedPreviousSteps;
    }

    /**
     * {@link #mAllowedPreviousSteps}
     * @param allowedPreviousSteps allowed previous steps
     */
    public void setAllowedPreviousSteps(EnumSet<StartupProgression> allowedPreviousSteps) {
        // The set is stored as given, not copied, so later changes by the caller show through
        // here.
        this.mAllowedPreviousSteps = allowedPreviousSteps;
    }

    /**
     * {@link #mCommand}
     * @return {@link #mCommand}
     */
    public ICommand getCommand() {
        // Without a setter call this is the shared null command, never null itself.
        return mCommand;
    }

    /**
     * {@link #mCommand}
     * @param command command to set
     */
    public void setCommand(ICommand command) {
        this.mCommand = command;
    }
    
    /**
     * {@link #mLogTransitionErrorAndRestartOrFinished}
     * @return {@link #mLogTransitionErrorAndRestartOrFinished}
     */
    public boolean isLogTransitionErrorAndRestartOrFinished() {
        return mLogTransitionErrorAndRestartOrFinished;
    }

    /**
     * {@link #mLogTransitionErrorAndRestartOrFinished}
     * @param logTransitionErrorAndRestartOrFinished log transition error and restart or finished flag
     */
    public void setLogTransitionErrorAndRestartOrFinished(boolean logTransitionErrorAndRestartOrFinished) {
        this.mLogTransitionErrorAndRestartOrFinished = logTransitionErrorAndRestartOrFinished;
    }

    /**
     * {@link #mNextStep}
     * @return {@link #mNextStep}
     */
    public StartupProgression getNextStep() {
        return mNextStep;
    }

    /**
     * {@link #mNextStep}
     * @param nextStep next step to set
     */
    public void setNextStep(StartupProgression nextStep) {
        this.mNextStep = nextStep;
    }

    /**
     * {@link #mCommandCondition}
     * @return {@link #mCommandCondition}
     */
    public ICondition getCommandCondition() {
        return mCommandCondition;
    }

    /**
     * {@link #mCommandCondition}
     * @param commandCondition command condition to set
     */
    public void setCommandCondition(ICondition commandCondition) {
        this.mCommandCondition = commandCondition;
    }

    /**
     * {@link #mErrorMessage}
     * @return {@link #mErrorMessage}
     */
	public String getErrorMessage() {
		return mErrorMessage;
	}

    /**
     * {@link #mErrorMessage}
     * @param errorMessage error message
     */
	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}

    /**
     * {@link #mProgressStepUpdated}
     * @return {@link #mProgressStepUpdated}
     */
    public boolean isProgressStepUpdated() {
        // ControllerFactoryImpl never sets this, so commands it builds keep the default of true.
        return mProgressStepUpdated;
    }

    /**
     * {@link #mProgressStepUpdated}
     * @param progressStepUpdated flag indicating if command has updated steps or not
     */
    public void setProgressStepUpdated(boolean progressStepUpdated) {
        mProgressStepUpdated = progressStepUpdated;
    }

}
