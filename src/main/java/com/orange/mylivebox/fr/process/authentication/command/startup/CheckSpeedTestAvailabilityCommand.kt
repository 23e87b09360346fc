/*
 * Asks the Livebox whether the speed test service is available, then always moves startup on to
 * checkTrafficAvailability. The answer is only logged. The listener reports the next step once the
 * request has finished, successful or not, and run reports it directly when no request can be
 * built, the request is not ready, or it cannot be submitted.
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

/**
 * Commande d'interrogation du service de speed test
 */
class CheckSpeedTestAvailabilityCommand: AbstractSimpleCommand() {

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var startupController: IStartupController

    override fun run() {
        Logger.i(LOG_TAG, "run()")
        // Null when no Livebox is connected; the null case reaches the fallback branch below.
        val request = connectivityInstance.livebox?.checkSpeedTestAvailability()

        request?.setListener(object: ILiveboxRequestListener<Boolean> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                // Nothing to do
            }

            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                // Only the finished state is acted on; intermediate status changes are ignored.
                if(request.isFinished) {
                    if (request.hasSucceeded()) {
                        Logger.v(LOG_TAG, "checkSpeedTestAvailability(): finished. Result = ${request.result}")
                    }

                    // Reported for both success and failure, so the speed test result never
                    // changes the next step.
                    startupController.informStartupProgress(StartupProgression.checkTrafficAvailability)
                }
            }
        })

        // The listener is set before this submission; if submitRequest returns false, the next
        // step is reported here instead.
        if (request != null &&
                request.isReady() &&
                connectivityInstance.livebox?.submitRequest(request) == true) {
            Logger.v(LOG_TAG, "Checking speed test availability...")
        }
        else {
            Logger.v(LOG_TAG, "Cannot check speed test availability.")
            startupController.informStartupProgress(StartupProgression.checkTrafficAvailability)
        }
    }

    companion object {
        private val LOG_TAG = CheckSpeedTestAvailabilityCommand::class.java.name
    }
}
