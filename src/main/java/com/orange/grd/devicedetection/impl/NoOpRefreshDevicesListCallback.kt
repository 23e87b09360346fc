/*
 * A shared callback that accepts the refresh-traffic flag and does nothing.
 */
package com.orange.grd.devicedetection.impl

internal object NoOpRefreshDevicesListCallback : (Boolean) -> Unit {
    override fun invoke(refreshTraffic: Boolean) {}
}
