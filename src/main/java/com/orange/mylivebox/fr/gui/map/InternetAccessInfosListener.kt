/*
 * Handles the WAN info request for the map screen. On success it stores the link type in the
 * activity and builds a localized internet-access label. It puts that label and the IPv4 address
 * on the WAN map item, then refreshes that item and the legend text. Progress updates are ignored,
 * and failures are only logged.
 */
package com.orange.mylivebox.fr.gui.map

import android.widget.TextView

import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

import java.util.Locale

class InternetAccessInfosListener(private val activity: MapActivity) : ILiveboxRequestListener<LiveboxWanInfo>{

    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWanInfo>, status: ILiveboxRequest.LiveboxRequestStatus) {
        // Status changes also arrive while the request is still running, and only a finished
        // request carries a usable result.
        if(!request.isFinished){
            return
        }

        if (request.hasSucceeded() && request.result != null) {
            with(request.result){
                activity.wanLinkType = this.linkType
                activity.wanString = this.linkType.toString()

                // For example, a link type that prints as "FTTH" or "ftth" matches and is replaced
                // by the fiber string resource.
                if (activity.wanString.toLowerCase(Locale.getDefault()) == "ftth") {
                    activity.wanString = activity.getString(R.string.map_wan_type_fiber)
                }

                val iAccess = activity.getString(R.string.map_internet_access)
                // The map_internet_access resource is a format pattern whose placeholder receives
                // wanString.
                val wifiString = String.format(iAccess, activity.wanString)
                activity.wanItem.accessType = wifiString
                activity.wanItem.ip = this.ipv4Address ?: ""

                activity.notifyMapItemChanged(activity.wanItem)
                // The legend shows the same label as the WAN item's access type and is set through
                // runOnUiThread.
                activity.runOnUiThread{ activity.findViewById<TextView>(R.id.map_legend__wan__text)?.text = wifiString }
            }
        } else {
            Logger.d(activity.LOG_TAG, "Get WanInfo request failed")
        }
    }

    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWanInfo>, progress: Int) {

    }

}
