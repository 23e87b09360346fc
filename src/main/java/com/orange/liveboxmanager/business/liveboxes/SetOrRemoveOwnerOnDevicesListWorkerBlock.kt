package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * oldDevicesList, newDevicesList and oldOwnersList are star-projected and forwarded unchanged with
 * userId. This block does not compare old and new lists. The result is a
 * SetOrRemoveOwnerOnDevicesListStatus, not a Boolean.
 */
class SetOrRemoveOwnerOnDevicesListWorkerBlock(private val liveboxBase: LiveboxBase,
                                         private val request: LiveboxRequestInternal<SetOrRemoveOwnerOnDevicesListStatus>,
                                         private val oldDevicesList: List<ILiveboxDevice>,
                                         private val newDevicesList: List<ILiveboxDevice>,
                                         private val userId: String,
                                         private val oldOwnersList: Map<String, List<String>>)
    : AbstractLiveboxRequestWorkerBlock<SetOrRemoveOwnerOnDevicesListStatus>(request, liveboxBase)  {

    override fun doWorkerBlockJob(): SetOrRemoveOwnerOnDevicesListStatus? {
        return liveboxBase.requestPerformer.doSetOrRemoveOwnerOnDevicesList(request, oldDevicesList, newDevicesList, userId, oldOwnersList)
    }
}
