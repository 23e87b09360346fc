/*
 * Callback contract with one method for reporting loss of reachability.
 */
package com.orange.liveboxmanager.business.liveboxes

interface IReachabilityListener {
    fun onUnreachable()
}
