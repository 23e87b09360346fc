package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class CheckLiveboxPinCodeWorkerBlock(private val liveboxBase: LiveboxBase,
                               private val resRequest: LiveboxRequestInternal<Boolean>,
                               private val pinCode: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    /**
     * Checks the PIN only. Unlike CheckPasswordBlock, it leaves authenticationStatus and
     * sessionCredentials of liveboxBase untouched, whatever the result.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doCheckLiveboxPinCode(resRequest, pinCode)
    }
}
