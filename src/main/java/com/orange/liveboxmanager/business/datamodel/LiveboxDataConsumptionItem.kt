package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

/**
 * A sample of the Rx and Tx counters of a livebox interface at a given livebox time stamp.
 */
data class LiveboxDataConsumptionItem (var liveboxTimeStamp:LiveboxTimeStampType = 0,
                                       var rxCounter:LiveboxDataCounterType = 0,
                                       var txCounter:LiveboxDataCounterType = 0):Serializable
