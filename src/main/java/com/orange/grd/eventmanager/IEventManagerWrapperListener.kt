/*
 * Callbacks for auto-diagnostic errors, queue state changes and completed requests, where the
 * result arrives untyped.
 */
package com.orange.grd.eventmanager

import com.orange.grd.eventmanager.impl.AutoDiagQueueState

interface IEventManagerWrapperListener {

    fun onAutoDiagError(errorCode: String?)
    fun onAutoDiagStatusChange(newState: AutoDiagQueueState)
    fun onRequestCompleted(result: Any)
}
