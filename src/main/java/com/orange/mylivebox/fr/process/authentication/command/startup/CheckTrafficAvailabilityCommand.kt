package com.orange.mylivebox.fr.process.authentication.command.startup

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.mylivebox.fr.process.authentication.IStartupController
import com.orange.mylivebox.fr.process.authentication.StartupProgression
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Command to check if the device statistics display is available for this livebox.
 * The routine uses the getHomelanstatus request and checks the availability of the traffic stats feature.
 *
 */
class CheckTrafficAvailabilityCommand : AbstractSimpleCommand() {
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var startupController: IStartupController

    @Throws(CommandException::class)
    override fun run() {
        Logger.i(LOG_TAG, "run()")

        val livebox = connectivityInstance.livebox
        val livebox_capabilities = if (livebox != null) livebox.capabilities else null

        if (livebox_capabilities != null && livebox_capabilities.hasDeviceTrafficMonitoring()) {
            // run a single Thread on the checkTrafficAvailability processes
            val trafficAvailabilityThread = SimpleThread(connectivityInstance, startupController)
            // start() rather than run() keeps the two blocking requests off the calling thread.
            // run() returns at once and the thread reports fetchLiveboxInfo when it ends.
            trafficAvailabilityThread.start()
        } else {
            // With no livebox, no capabilities or no traffic monitoring, startup moves on at once
            // and no request is sent.
            Logger.v(LOG_TAG, "Current Livebox doesn't support device traffic monitoring.")
            startupController.informStartupProgress(StartupProgression.fetchLiveboxInfo)
        }
    }

    /**
     * Thread of traffic availability routine that sends the getHomeLanStatus request.
     * This thread is only running one time when needed to capture the traffic availability call responses.
     *
     * @property connectivityInstance reference to the connectivity instance
     */
    class SimpleThread(val connectivityInstance: ILiveboxConnectivityManager, val startupController: IStartupController) : Thread() {

        private fun getCheckTrafficAvailability(forDevices: Boolean) {
            val livebox = connectivityInstance.livebox
            var homeLanStatusRequest: ILiveboxRequest<Boolean>? = if (livebox != null) livebox.getHomeLanStatus(forDevices) else null
            // A null or not-ready request is only logged. Startup still continues from the
            // thread's run().
            if (homeLanStatusRequest != null && homeLanStatusRequest.isReady) {
                val livebox = connectivityInstance.livebox
                if (livebox != null && livebox.submitRequestAndWait(homeLanStatusRequest)) {
                    Logger.v(LOG_TAG, "getCheckTrafficAvailability($forDevices) finished. Result = ${homeLanStatusRequest.result as Boolean}")
                    return
                }
            }
            Logger.v(LOG_TAG, "Failed to check traffic feature availability.")
        }

        override fun run() {
            // Both variants are sent in turn, devices first. Failures are only logged, so progress
            // is reported whichever of them fails.
            getCheckTrafficAvailability(true)
            getCheckTrafficAvailability(false)

            startupController.informStartupProgress(StartupProgression.fetchLiveboxInfo)
        }

    }

    companion object {
        private val LOG_TAG = CheckTrafficAvailabilityCommand::class.java.name
    }
}
