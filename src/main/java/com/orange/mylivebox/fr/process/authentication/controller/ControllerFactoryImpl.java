/*
 * Maps each startup step to a ControllerCommand that describes which steps may precede it, the
 * command to run, the condition guarding it, an optional forced next step, a flag for logging
 * transition errors with restart or finish, and an error message. getControllerCommand starts from
 * local defaults and overrides them in one switch over StartupProgression. It then writes them
 * into a fresh ControllerCommand, so each call returns a new object. Commands and conditions come
 * from the injected command and condition factories. The only state kept between calls is
 * startTime: it is set when the startup step is requested and read when a final step logs the
 * elapsed time.
 */
package com.orange.mylivebox.fr.process.authentication.controller;

import android.content.Context;

import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandUtils;
import com.orange.mylivebox.fr.process.authentication.command.base.ConditionUtils;
import com.orange.mylivebox.fr.process.authentication.command.base.ICommand;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory;
import com.orange.mylivebox.fr.process.authentication.command.bindings.ICommandFactory;
import com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingLBCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingLocalLBCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingSIStartCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.AuthenticatingSISuccessCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckCurrentConnectivityCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckInternetSuccessCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckIsCustomPasswordCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckSpeedTestAvailabilityCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckTrafficAvailabilityCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.CheckVersionCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchCustomerInfoCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchFamilyCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchGetCartographyCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.FetchLiveboxInfoCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.GlobalAuthenticationFailureStartupListenerCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.GlobalAuthenticationSuccessStartupListenerCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.InitPlatformUrlsCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.InitialiseLBPasswordCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.InternetAvailableCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.InternetNotAvailableCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.LiveboxDetectedCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.NoDetectedLiveboxCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.StartInternetAccessCheckCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.StartupCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.TutorialCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.UserConsentCommand;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.AvailableInternetCondition;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.CheckStopAfterLiveboxDetectionOptionCondition;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.CheckStopAfterStartupProcessOptionCondition;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.NullListenerCondition;
import com.orange.tools.logger.Logger;

import java.util.EnumSet;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class is responsible to provide and configure the command that will
 * be executed by controller <code>StartupController</code> depending on current step.<br>
 * For each step it defines the allowed previous steps, the command to run, its condition
 * and, when needed, the next step.
 */
@Singleton
public class ControllerFactoryImpl implements IControllerFactory {

    /**
     * Null command to use
     */
    private static final ICommand NULL_COMMAND = CommandUtils.getNullCommand();

    /**
     * Log tag
     */
    private static final String LOG_TAG = ControllerFactoryImpl.class.getName();

    /**
     * Command factory
     */
    @Inject
    ICommandFactory commandFactory;

    /**
     * Condition factory
     */
    @Inject
    ConditionFactory conditionFactory;
    
    /**
     * Constructor
     * @param context context
     */
    @Inject
    public ControllerFactoryImpl(Context context) {
        super();
    }

    /**
     * Process start time
     */
    long startTime = 0L;

    /**
     * currentStep must be non-null, because its name is read for the log line before the switch.
     * Any step not listed in the switch falls into default, which returns a failure command rather
     * than throwing.
     */
    @Override
    public ControllerCommand getControllerCommand(StartupProgression currentStep) {
        Logger.i(LOG_TAG, "getControllerCommand(" + currentStep.name() + ")");
        
        // The condition defaults to one that is always true. Only
        // notifyGlobalAuthenticationSuccess replaces it, so every other step is guarded only by
        // whatever decorator wraps its command.
        ICondition commandCondition = ConditionUtils.getTrueCondition();
        ControllerCommand result = new ControllerCommand();
        // Defaults to true. Only startup, fetchLiveboxInfo and default turn it off. The three SI
        // collective and failure cases set it to true explicitly, which matches the default.
        boolean logTransitionErrorAndRestartOrFinished = true;
        // Both locals are left unassigned, so Java's definite-assignment rule forces every case,
        // including default, to set them before the setters below. A new case that omits either
        // one will not compile.
        EnumSet<StartupProgression> allowedPreviousSteps;
        ICommand command;
        // Null means no forced successor. Only five cases name one: startup,
        // authenticatingSICollectiveFailed, authenticatingSICollectiveSuccess,
        // authenticatingSIFailed and fetchLiveboxInfo.
        StartupProgression nextStep = null;
        // Only the default branch fills this in.
        String errorMessage = null;

        switch (currentStep) {
            case startup:
                // startTime lives on this instance, so a later startup request overwrites it, and
                // the final steps measure from the most recent one.
                startTime = System.currentTimeMillis();

                // No predecessor is listed. Apart from default, this is the only case with an
                // empty set; every other named step lists at least one.
                allowedPreviousSteps = EnumSet.noneOf(StartupProgression.class);
                command = commandFactory.getCommand(StartupCommand.class);
                nextStep = StartupProgression.airplaneModeStatusLaunching;
                // Startup names airplaneModeStatusLaunching as its successor and turns the
                // log-and-restart flag off.
                logTransitionErrorAndRestartOrFinished = false;
                break;

            case airplaneModeStatusLaunching:
                allowedPreviousSteps = EnumSet.of(StartupProgression.startup);
                command = commandFactory.getCommand(AirplaneModeCommand.class);
                break;

            case airplaneModeWaitingForConfirmation:
                allowedPreviousSteps = EnumSet.of(StartupProgression.airplaneModeStatusLaunching);
                // No work and no next step: this step only marks the wait. searchingLivebox
                // accepts it as its only predecessor.
                command = NULL_COMMAND;
                break;
                
            case searchingLivebox:
                allowedPreviousSteps = EnumSet.of(StartupProgression.airplaneModeWaitingForConfirmation);
                command = commandFactory.getCommand(CheckCurrentConnectivityCommand.class);
                break;

            case liveboxDetected:
                // liveboxDetected accepts every step as a predecessor, so it can be entered from
                // any point in the flow.
                allowedPreviousSteps = EnumSet.allOf(StartupProgression.class);
                // LiveboxDetectedCommand is wrapped in a conditional decorator whose condition is
                // the negation of CheckStopAfterLiveboxDetectionOptionCondition. This ties the
                // command to that option being false.
                command = CommandUtils.getConditionalCommandDecorator(ConditionUtils.getNotCondition(conditionFactory.getCondition(CheckStopAfterLiveboxDetectionOptionCondition.class)),
                        commandFactory.getCommand(LiveboxDetectedCommand.class));
                break;

            case showTutorial:
                // showTutorial follows either detection outcome, liveboxDetected or
                // noDetectedLivebox, so both paths reach the tutorial and user consent steps.
                allowedPreviousSteps = EnumSet.of(StartupProgression.liveboxDetected, StartupProgression.noDetectedLivebox);
                command = commandFactory.getCommand(TutorialCommand.class);
                break;

            case showUserConsent:
                allowedPreviousSteps = EnumSet.of(StartupProgression.showTutorial);
                command = commandFactory.getCommand(UserConsentCommand.class);
                break;

            case checkingInternet:
                allowedPreviousSteps = EnumSet.of(StartupProgression.showUserConsent);
                command = commandFactory.getCommand(StartInternetAccessCheckCommand.class);
                break;
                
            case checkingInternetSuccess:
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkingInternet);
                // Both commands go into one composite, with InternetAvailableCommand added first,
                // so a single step covers marking internet as available and handling the check's
                // success.
                ICommand compositeCommand = CommandUtils.getCommandComposite();
                compositeCommand.add(commandFactory.getCommand(InternetAvailableCommand.class));
                compositeCommand.add(commandFactory.getCommand(CheckInternetSuccessCommand.class));
                command = compositeCommand;
                break;
                
            case checkingInternetFailed:
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkingInternet);
                command = commandFactory.getCommand(InternetNotAvailableCommand.class);
                break;

            case initPlatformUrls:
                // initPlatformUrls follows only checkingInternetSuccess. checkAppVersion in turn
                // follows only initPlatformUrls.
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkingInternetSuccess);
                command = commandFactory.getCommand(InitPlatformUrlsCommand.class);
                break;
                
            case checkAppVersion:
                allowedPreviousSteps = EnumSet.of(StartupProgression.initPlatformUrls);
                command = commandFactory.getCommand(CheckVersionCommand.class);
                break;
                
            case authenticatingSIStart:
                // authenticatingSIStart accepts checkingInternetSuccess as well as
                // checkAppVersion, so the URL and version steps can be bypassed.
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkingInternetSuccess, StartupProgression.checkAppVersion);
                command = commandFactory.getCommand(AuthenticatingSIStartCommand.class);
                break;

            case authenticatingSICollectiveWorking:
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingSIStart);
                // The collective working step and both collective outcomes run the null command.
                // The two outcomes only forward to authenticatingSIFailed or
                // authenticatingSISuccess through nextStep.
                command = NULL_COMMAND;
                break;

            case authenticatingSICollectiveFailed:
                // The collective failure may come straight from authenticatingSIStart, without
                // passing through the working step.
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingSICollectiveWorking, StartupProgression.authenticatingSIStart);
                command = NULL_COMMAND;
                nextStep = StartupProgression.authenticatingSIFailed;
                logTransitionErrorAndRestartOrFinished = true;
                break;

            case authenticatingSICollectiveSuccess:
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingSICollectiveWorking);
                command = NULL_COMMAND;
                nextStep = StartupProgression.authenticatingSISuccess;
                logTransitionErrorAndRestartOrFinished = true;
                break;

            case authenticatingSIFailed:
                // authenticatingSIFailed also follows checkingInternetFailed, so a missing
                // internet connection joins the same fallback to authenticatingLB.
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkingInternetFailed, StartupProgression.authenticatingSICollectiveFailed);
                command = NULL_COMMAND;
                nextStep = StartupProgression.authenticatingLB;
                logTransitionErrorAndRestartOrFinished = true;
                break;
                
            case authenticatingLB:
                // Example path into this step: authenticatingSISuccess, then
                // launchFetchCustomerInfo, then launchFetchFamily, then authenticatingLB. Each of
                // these steps lists the previous one as allowed.
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingSISuccess, StartupProgression.authenticatingSIFailed, StartupProgression.launchFetchFamily);
                command = commandFactory.getCommand(AuthenticatingLBCommand.class);
                break;
                
            case checkIsCustomPassword:
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingLB);
                command = commandFactory.getCommand(CheckIsCustomPasswordCommand.class);
                break;
                
            case initialiseLBPassword:
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkIsCustomPassword);
                command = commandFactory.getCommand(InitialiseLBPasswordCommand.class);
                break;
            
            case authenticatingLocalLB:
                // Local authentication accepts checkIsCustomPassword directly, or after
                // initialiseLBPassword, which itself follows only checkIsCustomPassword.
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkIsCustomPassword, StartupProgression.initialiseLBPassword);
                command = commandFactory.getCommand(AuthenticatingLocalLBCommand.class);
                break;

            case authenticatingSISuccess:
                // authenticatingSISuccess accepts the collective success step, or
                // authenticatingSIStart directly.
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingSICollectiveSuccess, StartupProgression.authenticatingSIStart);
                command = commandFactory.getCommand(AuthenticatingSISuccessCommand.class);
                break;

            case launchFetchCustomerInfo:
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingSISuccess);
                // Unlike the plain commands around it, the fetch is wrapped with
                // AvailableInternetCondition. launchFetchFamily below uses the same guard.
                command = CommandUtils.getConditionalCommandDecorator(conditionFactory.getCondition(AvailableInternetCondition.class),
                        commandFactory.getCommand(FetchCustomerInfoCommand.class));
                break;
                
            case launchFetchFamily:
                allowedPreviousSteps = EnumSet.of(StartupProgression.launchFetchCustomerInfo);
                command = CommandUtils.getConditionalCommandDecorator(conditionFactory.getCondition(AvailableInternetCondition.class),
                        commandFactory.getCommand(FetchFamilyCommand.class));
                break;

            case checkSpeedTestAvailability:
                // The remote and local Livebox paths join here: the step accepts either
                // authenticatingLB or authenticatingLocalLB.
                allowedPreviousSteps = EnumSet.of(StartupProgression.authenticatingLB, StartupProgression.authenticatingLocalLB);
                command = commandFactory.getCommand(CheckSpeedTestAvailabilityCommand.class);
                break;
                
                
            case checkTrafficAvailability:
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkSpeedTestAvailability);
                command = commandFactory.getCommand(CheckTrafficAvailabilityCommand.class);
                break;

            case fetchLiveboxInfo:
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkTrafficAvailability);
                command = commandFactory.getCommand(FetchLiveboxInfoCommand.class);
                // fetchLiveboxInfo forces fetchCartography as its successor and, like startup,
                // turns the log-and-restart flag off.
                nextStep = StartupProgression.fetchCartography;
                logTransitionErrorAndRestartOrFinished = false;
                break;
            
            case noDetectedLivebox:
                // Seven predecessors are listed, covering the Livebox search, the internet checks,
                // authenticatingSISuccess, the tutorial and user consent, so the no-Livebox
                // outcome can take over from any of them.
                allowedPreviousSteps = EnumSet.of(StartupProgression.checkingInternetFailed,
                        StartupProgression.checkingInternet, StartupProgression.searchingLivebox, StartupProgression.liveboxDetected, StartupProgression.authenticatingSISuccess
                        , StartupProgression.showTutorial, StartupProgression.showUserConsent);
                command = commandFactory.getCommand(NoDetectedLiveboxCommand.class);
                break;

            case fetchCartography:
                allowedPreviousSteps = EnumSet.of(StartupProgression.fetchLiveboxInfo);
                command = commandFactory.getCommand(FetchGetCartographyCommand.class);
                break;

            case askRateApplication:
                // askRateApplication and notifyGlobalAuthenticationSuccess each list the other as
                // an allowed predecessor, so the two can follow one another in either order.
                allowedPreviousSteps = EnumSet.of(StartupProgression.fetchCartography, StartupProgression.notifyGlobalAuthenticationSuccess);
                command = commandFactory.getCommand(AskRateApplicationCommand.class);
                break;

            // --------------------------------------------------------------------------------------------------------------------------------------
            // Final step: notify the caller of startup that the startup steps are finished
            // --------------------------------------------------------------------------------------------------------------------------------------
            case notifyGlobalAuthenticationSuccess: {
                // The step lists itself as a predecessor, so a repeated
                // notifyGlobalAuthenticationSuccess request is accepted.
                allowedPreviousSteps = EnumSet.of(StartupProgression.fetchCartography, StartupProgression.askRateApplication, StartupProgression.notifyGlobalAuthenticationSuccess);
                // Only run when a listener is set
                commandCondition = ConditionUtils.getNotCondition(conditionFactory.getCondition(NullListenerCondition.class));
                // The success listener command has two guards: commandCondition requires a
                // listener to be set, and the decorator requires the stop-after-startup option to
                // be false. Example: with a listener set and the option true, commandCondition
                // passes but the decorator's condition is false.
                command = CommandUtils.getConditionalCommandDecorator(ConditionUtils.getNotCondition(conditionFactory.getCondition(CheckStopAfterStartupProcessOptionCondition.class)),
                        commandFactory.getCommand(GlobalAuthenticationSuccessStartupListenerCommand.class));
                // If this factory never served the startup step, startTime is still 0, and the
                // logged value is the raw current epoch time in milliseconds.
                Logger.v(LOG_TAG, "Startup finished in " + (System.currentTimeMillis() - startTime) + " ms");

            } break;
            
            default:
                // The message names the unhandled step. The failure listener command is returned
                // in place of a normal step command.
                errorMessage = "This should not occur, unhandled step: " + currentStep + ", it is a bug.";
                allowedPreviousSteps = EnumSet.noneOf(StartupProgression.class);
                command = commandFactory.getCommand(GlobalAuthenticationFailureStartupListenerCommand.class);
                Logger.v(LOG_TAG, "Startup finished in " + (System.currentTimeMillis() - startTime) + "ms");
                // As in startup, the log-and-restart flag is off here, and no next step is set.
                logTransitionErrorAndRestartOrFinished = false;
                break;
        }
        
        // Six values are copied. progressStepUpdated is never set here, so it keeps
        // ControllerCommand's default of true.
        result.setAllowedPreviousSteps(allowedPreviousSteps);
        result.setCommandCondition(commandCondition);
        result.setCommand(command);
        result.setLogTransitionErrorAndRestartOrFinished(logTransitionErrorAndRestartOrFinished);
        result.setNextStep(nextStep);
        result.setErrorMessage(errorMessage);
        return result;
    }
}
