/*
 * Shows the customer consent dialog only for liveboxes whose capabilities report the map service,
 * and only until the dialog has been continued once. In every other case it reports the
 * checkingInternet progression immediately. The stored flag is set only in the dialog's
 * onContinue, so the dialog appears again on later starts until that callback has run.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup

import android.app.Application

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.startup.dialogs.CustomerConsentFragment
import com.orange.mylivebox.fr.process.authentication.IStartupController
import com.orange.mylivebox.fr.process.authentication.StartupProgression
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Command class to show the customer consent for the usage of Livebox Map Service
 */
class UserConsentCommand : AbstractSimpleCommand() {
    @Inject
    lateinit var storage: IStorage
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var startupController: IStartupController

    @Throws(CommandException::class)
    override fun run() {
        Logger.i(LOG_TAG, "run()")
        val isConsentDisplayedOnce = storage.getBooleanForKey("CUSTOMER_CONSENT_DISPLAYED_ONCE8.8.0")
        val isMapSupported = connectivityInstance.livebox?.capabilities?.hasMapService()
        // Comparing against true treats null as false. A null stored flag therefore shows the
        // dialog, while a missing livebox, missing capabilities or a null map answer skips it.
        if (isConsentDisplayedOnce == true || isMapSupported != true) {
            startupController.informStartupProgress(StartupProgression.checkingInternet)
        } else {
            val tag = DialogsTags.CUSTOMER_CONSENT_TAG
            startupController.guiController?.displayCustomerConsent(object : CustomerConsentFragment.CustomerConsentFragmentListener {
                override fun onContinue() {
                    // This key must match the one read in run exactly, or the dialog will keep
                    // being shown.
                    storage.setBooleanForKey("CUSTOMER_CONSENT_DISPLAYED_ONCE8.8.0", java.lang.Boolean.TRUE)
                    startupController.informStartupProgress(StartupProgression.checkingInternet)
                }
            }, tag)
        }
    }

    companion object {
        private val LOG_TAG = UserConsentCommand::class.java.name
    }


}
