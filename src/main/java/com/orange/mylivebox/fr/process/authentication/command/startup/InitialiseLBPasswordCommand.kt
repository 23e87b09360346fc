/*
 * Checks whether the livebox currently held by the connectivity manager supports password
 * creation. If it does, control passes to the GUI controller's password creation flow, and this
 * command reports no progress itself. Otherwise it reports the authenticatingLocalLB progression
 * directly.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.mylivebox.fr.process.authentication.IStartupController
import com.orange.mylivebox.fr.process.authentication.StartupProgression
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Command to initialise Local livebox password.
 */
class InitialiseLBPasswordCommand : AbstractSimpleCommand() {
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var startupController: IStartupController

    @Throws(CommandException::class)
    override fun run() {
        Logger.i(LOG_TAG, "run()")
        val livebox = connectivityInstance.livebox
        // A missing livebox and missing capabilities both end up in the else branch.
        val liveboxCapabilities = if (livebox != null) livebox.capabilities else null


        if (liveboxCapabilities != null && liveboxCapabilities.hasPasswordCreationSupport()) {
            // The !! throws a NullPointerException when no GUI controller is attached.
            startupController.guiController!!.performLiveboxPasswordCreation()
        } else {
            Logger.v(LOG_TAG, "Livebox cannot check if password is custom.")
            startupController.informStartupProgress(StartupProgression.authenticatingLocalLB)
        }
    }

    companion object {
        private val LOG_TAG = InitialiseLBPasswordCommand::class.java.name
    }

}
