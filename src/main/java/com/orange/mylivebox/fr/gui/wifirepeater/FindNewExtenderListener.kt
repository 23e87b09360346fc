/*
 * Handles the outcome of the request that lists smart Wi-Fi devices while the pairing activity
 * waits for a new extender. When the request finishes with success and a non-null result, the list
 * is stored on the activity. If the list holds at least one new active extender, the user is told
 * and FindNewExtenderResultRunnable is posted three seconds later. Otherwise, or on failure, the
 * activity's retry is called.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger

/**
 * Listener of the request looking for new extenders
 */
internal class FindNewExtenderListener(val activity: PairingMeshActivity) : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {

    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>,
                                              newStatus: ILiveboxRequest.LiveboxRequestStatus) {
        // Intermediate status changes are ignored. Only a finished request leads to either the
        // next step or a retry.
        if (request.isFinished) {
            Logger.i(PairingMeshActivity.LOG_TAG, "request finished, checking result")
            if (request.hasSucceeded() && request.result != null) {
                Logger.i(PairingMeshActivity.LOG_TAG, "request succeeded")
                val extenderList = request.result as List<ILiveboxSSWDevice>
                // The list is stored before counting, so the activity keeps the latest devices
                // even when none are new.
                activity.foundExtenderList = extenderList
                // Example: three devices with none counted as new and active give 0, so the flow
                // falls to retryFindNewExtender.
                if (activity.countNewActiveExtenders(extenderList) >= 1) {
                    activity.informUserOneExtenderFoundOnUIThread()
                    activity.mHandler.postDelayed(FindNewExtenderResultRunnable(this), 3000)
                } else {
                    // Found no new extender yet
                    Logger.v(PairingMeshActivity.LOG_TAG, "Extender still not found")
                    activity.retryFindNewExtender()
                }
            } else {
                Logger.w(PairingMeshActivity.LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                activity.retryFindNewExtender()
            }
        }
    }

    /**
     * Progress updates are only logged and do not change the pairing flow.
     */
    override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
        Logger.i(PairingMeshActivity.LOG_TAG, "request progress : $parProgression")
    }
}
