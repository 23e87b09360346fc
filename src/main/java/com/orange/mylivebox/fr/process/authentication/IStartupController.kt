/*
 * Declares the contract of the startup controller that startup commands call back into: they
 * report or force the next StartupProgression step through informStartupProgress and
 * forceNextStep, or report errors through the error-logging methods. Mutable properties expose
 * state shared across steps, such as current progress, the running and full-mode flags, internet
 * availability, the listener and the GUI controller.
 */
package com.orange.mylivebox.fr.process.authentication

import android.os.Handler
import java.util.EnumSet

interface IStartupController {

    var messagesHandler: Handler?

    /**
     * Force le passage du contrôleur à l'étape donnée.
     *
     * @param parNewForcedStep l'étape à atteindre
     */
    fun forceNextStep(parNewForcedStep: StartupProgression)

    fun logTransitionErrorAndFinish(parProgressionStep: StartupProgression)
    fun setLastErrorMessage(errorMessage: String?)
    fun logErrorAndFinish()
    fun updateProgressIfInList(
        parFutureProgressStep: StartupProgression,
        originSteps: EnumSet<StartupProgression>,
        updateProgressStep: Boolean
    ): Boolean

    fun informStartupProgress(parProgressionStep: StartupProgression)
    fun stop()
    fun start()

    var isLiveboxAlreadyAuthenticated: Boolean
    var isRunning: Boolean
    var listener: IStartupControllerListener?
    var isInternetAvailable: Boolean
    var progress: StartupProgression
    var isFullMode: Boolean
    var guiController: IStartupGuiController?
    fun setLiveboxSwitchHasBeenConfirmed(liveboxSwitchConfirmed: Boolean)
    fun hasLiveboxSwitchBeenConfirmed(): Boolean
}
