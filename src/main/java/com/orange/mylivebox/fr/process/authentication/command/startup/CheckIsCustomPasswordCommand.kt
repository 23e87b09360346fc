/*
 * Decides during startup whether the connected Livebox still needs its admin password initialised.
 * It asks the Livebox asynchronously whether a custom admin password is set and, when the request
 * finishes, reports initialiseLBPassword for a successful answer other than true, or
 * authenticatingLocalLB otherwise. Every path that cannot ask, or whose request fails, reports
 * authenticatingLocalLB, so only a successful non-true answer leads to password initialisation.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.process.authentication.IStartupController
import com.orange.mylivebox.fr.process.authentication.StartupProgression
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand
import com.orange.tools.logger.Logger
import javax.inject.Inject

class CheckIsCustomPasswordCommand: AbstractSimpleCommand() {

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var startupController: IStartupController

    override fun run() {
        Logger.i(LOG_TAG, "run()")

        // The check is only done if checkPasswordInit is supported by the livebox
        val livebox = connectivityInstance.livebox

        // Both a present Livebox and a capabilities object answering canCheckPasswordInit with
        // true are required; null capabilities count as unsupported because null == true is false.
        if (livebox != null &&
                livebox.capabilities?.canCheckPasswordInit() == true) {
            // Reads connectivityInstance.livebox again instead of the local livebox, so the result
            // stays nullable and every later call is null-safe.
            val isCustomAdminPw = connectivityInstance.livebox?.isCustomAdminPassword()

            // The listener is attached before submission so that status changes after the request
            // is submitted reach it.
            isCustomAdminPw?.setListener(requestListener)

            // submitRequest is only attempted on a ready request; a null request, a request that
            // is not ready, or a false return from submitRequest all fall back to
            // authenticatingLocalLB.
            if (isCustomAdminPw?.isReady() == true &&
                connectivityInstance.livebox?.submitRequest(isCustomAdminPw) == true) {
                Logger.v(LOG_TAG, "Checking if password is custom...")
            }
            else {
                Logger.v(LOG_TAG, "Failed to send request to check if password is custom.")
                startupController.informStartupProgress(StartupProgression.authenticatingLocalLB)
            }
        }
        else {
            Logger.v(LOG_TAG, "Livebox does not support password customisation checks.")
            startupController.informStartupProgress(StartupProgression.authenticatingLocalLB)
        }
    }

    /**
     * Property initialised with the instance, so it already exists when run attaches it, even
     * though it is declared below run.
     */
    private val requestListener = object: ILiveboxRequestListener<Boolean> {
        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {

        }

        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            // Status changes before completion are ignored; only a finished request moves startup
            // on.
            if(request.isFinished) {
                if (request.hasSucceeded()) {
                    Logger.v(LOG_TAG, "isCustomAdminPassword(): finished. Result = ${request.result}")

                    // Only an explicit true skips initialisation: a successful result of false or
                    // null compares unequal to true and leads to initialiseLBPassword.
                    if (request.result == true) {
                        // forward to authenticating local LB.
                        startupController.informStartupProgress(StartupProgression.authenticatingLocalLB)
                    }
                    else {
                        // ask to init password.
                        startupController.informStartupProgress(StartupProgression.initialiseLBPassword)
                    }

                } else {
                    // A finished but failed request is treated like an unsupported check and
                    // continues to local authentication.
                    startupController.informStartupProgress(StartupProgression.authenticatingLocalLB)
                }
            }
        }
    }

    companion object {
        private val LOG_TAG = CheckIsCustomPasswordCommand::class.java.name
    }
}
