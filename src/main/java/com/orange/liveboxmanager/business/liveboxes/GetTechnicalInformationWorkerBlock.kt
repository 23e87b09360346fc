package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * connectionMode is forwarded with resRequest, so one block serves every LiveboxConnectionMode.
 * The mode is chosen by whoever builds the block.
 */
class GetTechnicalInformationWorkerBlock(private val liveboxBase: LiveboxBase,
                                private val resRequest: LiveboxRequestInternal<ILiveboxTechnicalInfo>,
                                private val connectionMode: LiveboxConnectionMode?)
    : AbstractLiveboxRequestWorkerBlock<ILiveboxTechnicalInfo>(resRequest, liveboxBase)  {

    /**
     * The technical info object comes straight from the performer, unchanged.
     */
    override fun doWorkerBlockJob(): ILiveboxTechnicalInfo? {
        return liveboxBase.requestPerformer.doGetTechnicalInformation(resRequest, connectionMode)
    }
}
