package com.orange.liveboxmanager.business.liveboxes

import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * The result is an android.util.Pair of Int and String. Read it through first and second, not
 * through Kotlin destructuring.
 */
class RssiBlock(private val liveboxBase: LiveboxBase,
                private val request: LiveboxRequestInternal,
                private val device: ILiveboxIpDevice,
                superRequest: LiveboxRequestInternal,
                superBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Pair<Int, String>>(superRequest, superBase)  {

    /**
     * device is forwarded unchanged to doGetRSSI.
     */
    override fun doWorkerBlockJob(): Pair<Int, String> {
        return liveboxBase.requestPerformer.doGetRSSI(request, device)
    }
}
