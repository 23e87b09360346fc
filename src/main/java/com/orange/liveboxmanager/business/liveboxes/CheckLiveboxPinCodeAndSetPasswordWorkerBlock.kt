package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class CheckLiveboxPinCodeAndSetPasswordWorkerBlock(private val liveboxBase: LiveboxBase,
                                             private val resRequest: LiveboxRequestInternal<Boolean>,
                                             private val pinCode: String,
                                             private val newPassword: String)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    /**
     * The PIN check and the password change go through one performer call, so one Boolean covers
     * both. This block never stores newPassword in sessionCredentials.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doCheckLiveboxPinCodeAndSetPassword(resRequest, pinCode, newPassword)
    }
}
