package com.orange.liveboxmanager.business.liveboxes

import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * The result is an android.util.Pair of Int and String. Read it through first and second, not
 * through Kotlin destructuring.
 */
class GetRssiWorkerBlock(private val liveboxBase: LiveboxBase,
                private val request: LiveboxRequestInternal<Pair<Int, String>>,
                private val device: ILiveboxIpDevice)
    : AbstractLiveboxRequestWorkerBlock<Pair<Int, String>>(request, liveboxBase)  {

    /**
     * device is forwarded unchanged to doGetRSSI.
     */
    override fun doWorkerBlockJob(): Pair<Int, String>? {
        return liveboxBase.requestPerformer.doGetRSSI(request, device)
    }
}
