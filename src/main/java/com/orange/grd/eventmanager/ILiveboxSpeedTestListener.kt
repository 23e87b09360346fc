/*
 * Callback that receives a finished speed test's accumulated results.
 */
package com.orange.grd.eventmanager

import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedTestResults

interface ILiveboxSpeedTestListener {
    fun onResultReceived(results: LiveboxSpeedTestResults)
}
