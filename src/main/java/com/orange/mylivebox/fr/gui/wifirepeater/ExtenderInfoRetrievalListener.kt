/*
 * Handles the result of the request for smart Wi-Fi devices during pairing and picks the next
 * pairing step. Status changes are ignored until the request has finished. On success with a
 * non-null result, the list is stored on the activity and the flow branches on how many entries
 * the activity counts as active. A failed request or a null result asks the activity for another
 * attempt.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger

class ExtenderInfoRetrievalListener(val activity: PairingActivity) : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {

        if (request.isFinished) {
            Logger.i(PairingActivity.LOG_TAG, "request finished, checking result")
            if (request.hasSucceeded() && request.getResult() != null) {
                Logger.i(PairingActivity.LOG_TAG, "request succeeded")
                @Suppress("UNCHECKED_CAST")
                val extenderList = request.getResult() as List<ILiveboxSSWDevice>
                // The list is stored before counting, so the activity keeps it even when no
                // extender is active.
                activity.mExtendersFoundList = extenderList
                // Example: two active extenders show the multiple-found message and stop here; one
                // shows the found message and schedules the configuration step; zero falls through
                // to a retry.
                if (activity.countActiveExtenders(extenderList) > 1) {
                    activity.informUserMultipleExtenderFoundOnUIThread()
                } else if (activity.countActiveExtenders(extenderList) == 1) {
                    activity.informUserOneExtenderFoundOnUIThread()
                    activity.mHandler.postDelayed(InfoConfInProgressRunnable(this@ExtenderInfoRetrievalListener), 3000)
                } else {
                    Logger.v(PairingActivity.LOG_TAG, "Extender still not found")
                    activity.retryCheckExtenderConnectedIfRetriesLeft()
                }
            } else {
                Logger.w(PairingActivity.LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                activity.retryCheckExtenderConnectedIfRetriesLeft()
            }
        }
    }

    override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
        Logger.i(PairingActivity.LOG_TAG, "request progress : $parProgression")
    }
}
