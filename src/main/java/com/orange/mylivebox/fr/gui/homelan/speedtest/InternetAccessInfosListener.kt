package com.orange.mylivebox.fr.gui.homelan.speedtest

import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener

/**
 * Implementation of the ILiveboxRequestListener to handle the get wan infos request.
 * Here only the link type is interesting.
 *
 */
class InternetAccessInfosListener(private val activity: SpeedTestActivity) : ILiveboxRequestListener<LiveboxWanInfo> {

    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWanInfo>, status: ILiveboxRequest.LiveboxRequestStatus) {
        // Intermediate status changes, failures and null results are ignored and leave wanLinkType
        // unchanged.
        if (request.isFinished) {
            if (request.hasSucceeded() && request.result != null) {
                val wanInfos = request.result
                // Keeps the link type in the activity
                activity.wanLinkType = wanInfos.linkType
                //Updates the Livebox connection type on the UIThread
                activity.runOnUiThread { activity.setInternetAccessString() }
            }
        }
    }

    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWanInfo>, progress: Int) {
        /* unused */
    }
}
