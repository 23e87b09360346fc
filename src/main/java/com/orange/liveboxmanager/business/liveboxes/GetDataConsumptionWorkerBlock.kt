package com.orange.liveboxmanager.business.liveboxes

import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * interfaces and timestamps are untyped (List<*>, android.util.Pair<*,*>), so their element types
 * are not checked at compile time. seconds, numberOfReadings and forDevices are likewise forwarded
 * without checks.
 */
internal class GetDataConsumptionWorkerBlock(
    private val liveboxBase: LiveboxBase,
    private val request: LiveboxRequestInternal<ArrayList<LiveboxDataConsumptionOnInterface>>,
    private val seconds: Long,
    private val numberOfReadings: Int,
    private val interfaces: List<String>,
    private val timestamps: Pair<Int, Int>?,
    private val forDevices: Boolean) : AbstractLiveboxRequestWorkerBlock<ArrayList<LiveboxDataConsumptionOnInterface>>(request, liveboxBase)
{
    override fun doWorkerBlockJob(): ArrayList<LiveboxDataConsumptionOnInterface>? {
        return liveboxBase.requestPerformer.doGetDataConsumption(request, seconds, numberOfReadings, interfaces, timestamps, forDevices)
    }
}
