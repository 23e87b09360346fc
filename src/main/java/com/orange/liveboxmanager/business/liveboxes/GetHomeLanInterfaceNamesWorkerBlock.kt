package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class GetHomeLanInterfaceNamesWorkerBlock (private val liveboxBase: LiveboxBase,
                                              private val request: LiveboxRequestInternal<List<String>>,
                                              private val forDevices: Boolean)
    : AbstractLiveboxRequestWorkerBlock<List<String>>(request, liveboxBase)
{
    /**
     * forDevices is forwarded unchanged, as in GetDataConsumptionBlock. The returned list is the
     * performer's own object and is not copied here.
     */
    override fun doWorkerBlockJob(): List<String>? {
        return liveboxBase.requestPerformer.doGetHomeLanInterfaceNames(request, forDevices)
    }

}
