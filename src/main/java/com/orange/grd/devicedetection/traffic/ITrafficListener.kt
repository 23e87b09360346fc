/*
 * Callback that receives traffic series per device key, plus the WAN and TV series.
 */
package com.orange.grd.devicedetection.traffic

interface ITrafficListener {
    fun onTrafficReceived(devicesTraffic : HashMap<String, List<TrafficData>>,
                          wanTraffic: List<TrafficData>,
                          tvTraffic: List<TrafficData>)
}
