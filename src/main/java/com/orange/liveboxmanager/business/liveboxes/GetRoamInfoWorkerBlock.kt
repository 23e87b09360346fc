package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * The result maps String keys to lists of RoamInfo, exactly as the performer returns it.
 */
class GetRoamInfoWorkerBlock(private val liveboxBase: LiveboxBase,
                    private val request: LiveboxRequestInternal<Map<String, List<RoamInfo>>>,
                    private val device: ILiveboxIpDevice)
    : AbstractLiveboxRequestWorkerBlock<Map<String, List<RoamInfo>>>(request, liveboxBase)  {

    /**
     * No filtering, merging or null handling of the map happens in this block.
     */
    override fun doWorkerBlockJob(): Map<String, List<RoamInfo>>? {
        return liveboxBase.requestPerformer.doGetRoamInfo(request, device)
    }
}
