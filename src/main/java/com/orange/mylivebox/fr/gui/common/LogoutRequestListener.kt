/*
 * Receives progress and status callbacks for a Boolean-result request and ignores both, so a
 * request it is attached to reports nothing.
 */
package com.orange.mylivebox.fr.gui.common

import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener

class LogoutRequestListener : ILiveboxRequestListener<Boolean> {

    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {

    }

    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {

    }
}
