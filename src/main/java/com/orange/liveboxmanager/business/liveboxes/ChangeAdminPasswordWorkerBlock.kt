package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ChangeAdminPasswordWorkerBlock (
    private val liveboxBase: LiveboxBase,
    private val resRequest: LiveboxRequestInternal<Boolean>,
    private val oldPassword: String,
    private val newPassword: String) : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    /**
     * Both passwords are passed to the performer as given. This block stores neither and does not
     * touch authenticationStatus or sessionCredentials.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doChangeAdminPassword(resRequest, oldPassword, newPassword)
    }
}
