/*
 * Uses the launch type from the first-launch manager to decide whether the tutorial dialog appears
 * before startup moves on. A first install shows the tutorial with the flag true and an update
 * shows it with false, and both return straight away. The dialog's callback then marks the first
 * launch as done and calls goToNextStep. A null or any other launch type goes directly to
 * goToNextStep, which needs a known livebox form factor before it reports showUserConsent.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup

import android.app.Application

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.startup.dialogs.TutorialFragmentDialog
import com.orange.mylivebox.fr.process.FirstLaunchCheckManager
import com.orange.mylivebox.fr.process.authentication.IStartupController
import com.orange.mylivebox.fr.process.authentication.StartupProgression
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Command class to check the current launch type and show the Tutorial to the user.
 *
 */
class TutorialCommand : AbstractSimpleCommand() {
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var launchManager: FirstLaunchCheckManager
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var startupController: IStartupController

    private var lbType: LiveboxFormFactor? = null

    @Throws(CommandException::class)
    override fun run() {
        Logger.i(LOG_TAG, "run()")

        val livebox = connectivityInstance.livebox
        // This form factor is passed to the tutorial and may be null.
        lbType = livebox?.formFactor
        val launchType = launchManager.currentLaunchType
        if (launchType != null) {
            when (launchType) {
            //show tutorial for first launch
                FirstLaunchCheckManager.LaunchType.FIRST_INSTALL -> {
                    // When guiController is null no tutorial is shown, and because of the return
                    // nothing moves startup forward.
                    startupController.guiController?.displayTutorial(lbType, true, callback, DialogsTags.TUTORIAL_TAG)
                    return
                }
                FirstLaunchCheckManager.LaunchType.UPDATE -> {
                    startupController.guiController?.displayTutorial(lbType, false, callback, DialogsTags.TUTORIAL_TAG)
                    return
                }
                FirstLaunchCheckManager.LaunchType.NONE -> {
                    goToNextStep()
                    return
                }
                else -> {
                }
            }
        }
        goToNextStep()
    }


    private fun goToNextStep() {
        // The form factor is read again here so the check uses the livebox held when this step
        // actually runs, which includes the later tutorial callback.
        lbType = connectivityInstance.livebox?.formFactor
        if (lbType == null) {
            //Livebox type must be known at the end of launch
            startupController.listener?.onGlobalAuthenticationFailureDispHelp(2)
        } else {
            startupController.informStartupProgress(StartupProgression.showUserConsent)
        }
    }
    /**
     * This property is initialised during construction, so it already exists when run passes it to
     * displayTutorial.
     */
    private val callback = object : TutorialFragmentDialog.TutorialFragmentListener {
        override fun onContinue() {
            launchManager.notifyFirstLaunchDone()
            goToNextStep()
        }
    }



    companion object {
        private val LOG_TAG = TutorialCommand::class.java.name
    }


}
