/*
 * Turns the result of an extender-listing request into the next pairing step on APPairingActivity.
 * A successful non-null result is stored on the activity and checked in turn for active extenders,
 * for one new relative to the activity's initial list, and for its link type. A new extender that
 * is not on Wi-Fi leads to the Ethernet-found message, then through two 3-second handler postings
 * to the in-progress message and the configuration check. A new Wi-Fi extender reports failure,
 * and every other outcome calls the activity's retry method.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.gui.wifirepeater.accesspoint.APPairingActivity.Companion.LOG_TAG
import com.orange.tools.logger.Logger

class ExtenderInfoRetrievalListener(private val activity: APPairingActivity) : ILiveboxRequestListener {

    /**
     * Runs on each status change, but only a finished request is acted on; intermediate statuses
     * fall through silently.
     */
    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
        if (request.isFinished()) {
            Logger.i(LOG_TAG, "request finished, checking result")
            if (request.hasSucceeded() && request.result != null) {
                Logger.i(LOG_TAG, "request succeeded")
                // the element type is the one expected by the activity's extender helpers
                val extenderList = request.result as List<Nothing>
                activity.mExtendersFoundList = extenderList

                Logger.d(LOG_TAG, "launchExtenderInfoRetrieval retries left : " + activity.mRetriesLeftWPSWait)
                // Zero active extenders, or only ones already known, means nothing new has joined,
                // so control goes to retryCheckExtenderConnectedIfRetriesLeft.
                if (activity.countActiveExtenders(extenderList) >= 1) {
                    //check if we have new active extenders
                    Logger.d(LOG_TAG, "launchExtenderInfoRetrieval found at least 1 active extender")
                    Logger.d(LOG_TAG, "launchExtenderInfoRetrieval : initial extenders list : " + activity.initialHnidIdsList)
                    if (activity.newActiveExtenderDetected(extenderList)) {
                        Logger.d(LOG_TAG, "launchExtenderInfoRetrieval found at least 1 new extender : " + activity.getActiveNewExtendersDetected(extenderList))
                        if (activity.isNotWifi(extenderList)) {
                            Logger.d(LOG_TAG, "launchExtenderInfoRetrieval extender found is Ethernet, continue")
                            activity.informUserOneExtenderEthernetFoundOnUIThread()
                            // Example timing: the Ethernet-found message shows now, the
                            // in-progress message at about 3 s, and
                            // checkExtenderCorrectlyConfigured runs at about 6 s, because the
                            // inner post is made only when the outer one fires.
                            activity.mHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    activity.informUserConfInProgressOnUIThread()
                                    Logger.i(LOG_TAG, "countActiveExtenders(extenderList) >= 1 and it is ethernet")
                                    activity.mHandler.postDelayed(object : Runnable {
                                        override fun run() {
                                            activity.checkExtenderCorrectlyConfigured()
                                        }
                                    }, 3000)
                                }
                            }, 3000)
                        } else {
                            Logger.d(LOG_TAG, "launchExtenderInfoRetrieval extender found is Wifi, failed")
                            activity.informUserOneExtenderWifiFoundOnUIThread()
                        }
                    } else {
                        activity.retryCheckExtenderConnectedIfRetriesLeft()
                    }
                } else {
                    Logger.v(LOG_TAG, "Extender still not found")
                    activity.retryCheckExtenderConnectedIfRetriesLeft()
                }
            } else {
                // A failed request or a null result is handled like a not-found case and goes
                // through the same retry call.
                Logger.w(LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                activity.retryCheckExtenderConnectedIfRetriesLeft()
            }
        }
    }

    override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest, parProgression: Int) {
        Logger.i(LOG_TAG, "request progress : " + parProgression)
    }

}
