package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * oldDevicesList, newDevicesList and oldOwnersList are star-projected and forwarded unchanged with
 * userId. This block does not compare old and new lists. The result is a
 * SetOrRemoveOwnerOnDevicesListStatus, not a Boolean.
 */
class SetOrRemoveOwnerOnDevicesListBlock(private val liveboxBase: LiveboxBase,
                                         private val request: LiveboxRequestInternal,
                                         private val oldDevicesList: List<*>,
                                         private val newDevicesList: List<*>,
                                         private val userId: String,
                                         private val oldOwnersList: Map<*, *>,
                                         superRequest: LiveboxRequestInternal,
                                         superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<SetOrRemoveOwnerOnDevicesListStatus>(superRequest, superBase)  {

    override fun doWorkerBlockJob(): SetOrRemoveOwnerOnDevicesListStatus {
        return liveboxBase.requestPerformer.doSetOrRemoveOwnerOnDevicesList(request, oldDevicesList, newDevicesList, userId, oldOwnersList)
    }
}
