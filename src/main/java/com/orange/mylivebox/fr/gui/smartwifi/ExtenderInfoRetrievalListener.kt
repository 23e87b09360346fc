/*
 * Receives the result of a smart Wi-Fi device request and steers the pairing flow of the activity
 * it holds. A successful, non-null result is stored in the activity's found list. The number of
 * active extenders then picks the branch: several, exactly one, or none. A failed request, a null
 * result and a zero count all hand control to the activity's retry method. Progress updates are
 * only logged.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger

class ExtenderInfoRetrievalListener(val activity : PairingActivity) : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
    override fun onLiveboxRequestStatusChange(
        request: ILiveboxRequest<List<ILiveboxSSWDevice>>,
        newStatus: ILiveboxRequest.LiveboxRequestStatus
    ) {
        // Status changes before the request finishes are ignored.
        if (request.isFinished) {
            Logger.i(PairingActivity.LOG_TAG, "request finished, checking result")
            if (request.hasSucceeded() && request.result != null) {
                Logger.i(PairingActivity.LOG_TAG, "request succeeded")
                val result : List<ILiveboxSSWDevice> = request.result
                (activity.mExtendersFoundList) = result

                // Example: a count of 2 shows the multiple-extenders message and schedules nothing
                // further; a count of 1 takes the single-extender path below.
                if (activity.countActiveExtenders(result) > 1) {
                    // various extenders found
                    activity.informUserMultipleExtenderFoundOnUIThread()
                } else if (activity.countActiveExtenders(result) == 1) {
                    activity.informUserOneExtenderFoundOnUIThread()
                    // Passes this listener so the delayed runnable can reach the activity through
                    // it; the configuration step starts 3000 ms later.
                    activity.mHandler.postDelayed(ExtenderFoundRunnable(this), 3000)
                } else {
                    Logger.v(
                        PairingActivity.LOG_TAG,
                        "Extender still not found"
                    )
                    activity.retryCheckExtenderConnectedIfRetriesLeft()
                }
            } else {
                Logger.w(
                    PairingActivity.LOG_TAG,
                    "Failed retrieving smart Wi-Fi devices, retrying later."
                )
                activity.retryCheckExtenderConnectedIfRetriesLeft()
            }
        }
    }

    override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
        Logger.i(PairingActivity.LOG_TAG, "request progress : $parProgression")
    }
}
