package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class GetHomeLanInterfaceNamesBlock (private val liveboxBase: LiveboxBase,
                                              private val request: LiveboxRequestInternal,
                                              private val forDevices: Boolean,
                                              workerRequest: LiveboxRequestInternal,
                                              workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<List<String>>(workerRequest, workerBase)
{
    /**
     * forDevices is forwarded unchanged, as in GetDataConsumptionBlock. The returned list is the
     * performer's own object and is not copied here.
     */
    override fun doWorkerBlockJob(): List<String> {
        return liveboxBase.requestPerformer.doGetHomeLanInterfaceNames(request, forDevices)
    }

}
