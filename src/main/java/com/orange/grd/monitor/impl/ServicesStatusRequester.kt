package com.orange.grd.monitor.impl

import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.AirboxInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger

/**
 * Fetches four values and keeps at most one request of each kind in flight, using the monitor's
 * running-requests map keyed by identifier.
 */
internal class ServicesStatusRequester(val monitor: Monitor) {

    /**
     * Does nothing if a VoIP status request is already running or there is no livebox. Otherwise
     * it sends one and records it as running.
     */
    fun sendGetVoIpServiceStatusRequest() {
        // check if the request is already running
        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS] == null) {
            val livebox = monitor.mConnectivity.livebox
            if (livebox != null) {
                val request = livebox.voIpServiceStatus
                // a value already known is refreshed with a different priority than a first fetch
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS] != null) {
                    // An existing entry in the monitored-values map gets priority 8; with no entry
                    // the first fetch gets 2.
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                } else {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                }
                // The listener is attached before the submit, so status changes raised during
                // submission are not missed.
                request.setListener(sendGetVoIpServiceStatusRequestListener)
                if (!request.isReady) {
                    // The request is not ready => do not send
                    Logger.w(LOG_TAG, "sendGetVoIpServiceStatusRequest: request not sent")
                } else if (!livebox.submitRequest(request)) {
                    // The request has not been added => do not send
                    Logger.w(LOG_TAG, "sendGetVoIpServiceStatusRequest: request not sent")
                } else {
                    // The request has been added => store it
                    Logger.d(LOG_TAG, "sendGetVoIpServiceStatusRequest: request sent")
                    // The slot is filled only after a successful submit. A request that was not
                    // ready or was refused leaves it empty, so the next call builds and tries a
                    // fresh one.
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS] = request
                }
            } else {
                // Nothing is stored here, so a later call retries once a livebox is available.
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }
        } else {
            Logger.i(LOG_TAG, "sendGetVoIpServiceStatusRequest already launched")
        }
    }

    /**
     * The listener which will be notified of any status change in the request.
     */
    private val sendGetVoIpServiceStatusRequestListener = object : ILiveboxRequestListener<LiveboxServiceStatus> {
        // One listener object serves every request of this kind. It finds its slot and entry by
        // the fixed identifier, not by the request it is given.
        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxServiceStatus>,
                                                  newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            // Remove request when it is stopped
            if (request.isStopped) {
                // Freeing this slot is what lets the next send go out; if a stopped request stayed
                // in the map, every later call would only log "already launched".
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
            }
            // Notify listeners when request is finished
            if (request.isFinished) {
                // The running total adds up the durations of every finished request of all four
                // kinds, not just this one.
                monitor.mMonitoringDuration += request.duration
                val status = request.result
                Logger.d(LOG_TAG, "sendGetVoIpServiceStatusRequest: request result arrived, the result is $status")

                // update the monitored value
                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
                // This runs on failure too, so a failed result replaces the stored value and the
                // error status is recorded next to it.
                val hasValueChanged = monitoredValue.updateValue(status, request.error.liveboxRequestError)

                // if the value has changed, or if it was an error, notify the listeners about. Otherwise, don't bother...
                if (hasValueChanged || !request.hasSucceeded()) {
                    // A failure is reported even when the stored value did not change, for example
                    // when a null result follows another null result.
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
                }
            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxServiceStatus>,
                                                    progression: Int) {
            // do nothing ...
        }
    }


    /**
     * Same pattern as the VoIP send, for the TV service status.
     */
    fun sendGetTvServiceStatusRequest() {
        // check if the request is already running
        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS] == null) {
            val livebox = monitor.mConnectivity.livebox
            if (livebox != null) {
                val request = livebox.tvServiceStatus
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                } else {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                }
                request.setListener(sendGetTvServiceStatusRequestListener)
                if (!request.isReady) {
                    // The request is not ready => do not send
                    Logger.w(LOG_TAG, "sendGetTvServiceStatusRequest: request not sent")
                } else if (!livebox.submitRequest(request)) {
                    // The request has not been added => do not send
                    Logger.w(LOG_TAG, "sendGetTvServiceStatusRequest: request not sent")
                } else {
                    // The request has been added => store it
                    Logger.d(LOG_TAG, "sendGetTvServiceStatusRequest: request sent")
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }
        } else {
            Logger.i(LOG_TAG, "sendGetTvServiceStatusRequest already launched")
        }
    }

    /**
     * The listener which will be notified of any status change in the request.
     */
    private val sendGetTvServiceStatusRequestListener = object : ILiveboxRequestListener<LiveboxServiceStatus> {
        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxServiceStatus>,
                                                  newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            // Remove request when it is stopped
            if (request.isStopped) {
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)
            }
            // Notify listeners when request is finished
            if (request.isFinished) {
                monitor.mMonitoringDuration += request.duration
                val status = request.result
                Logger.d(LOG_TAG, "sendGetTvServiceStatusRequest: request result arrived, the result is $status")

                // update the monitored value
                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)
                val hasValueChanged = monitoredValue.updateValue(status, request.error.liveboxRequestError)

                // if the value has changed, or if it was an error, notify the listeners about. Otherwise, don't bother...
                if (hasValueChanged || !request.hasSucceeded()) {
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)
                }

            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxServiceStatus>,
                                                    progression: Int) {
            // do nothing ...
        }
    }



    /**
     * Same pattern as the VoIP send, for the WAN info.
     */
    fun sendGetWanInfoRequest() {
        // check if the request is already running
        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WAN_INFO] == null) {
            val livebox = monitor.mConnectivity.livebox
            if (livebox != null) {
                val request = livebox.wanInfo
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_WAN_INFO] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                } else {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                }
                request.setListener(sendGetWanInfoRequestListener)
                if (!request.isReady) {
                    // The request is not ready => do not send
                    Logger.w(LOG_TAG, "sendGetWanInfoRequest: request not sent")
                } else if (!livebox.submitRequest(request)) {
                    // The request has not been added => do not send
                    Logger.w(LOG_TAG, "sendGetWanInfoRequest: request not sent")
                } else {
                    // The request has been added => store it
                    Logger.d(LOG_TAG, "sendGetWanInfoRequest: request sent")
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WAN_INFO] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }
        } else {
            Logger.i(LOG_TAG, "sendGetWanInfoRequest already launched")
        }
    }

    /**
     * The listener which will be notified of any status change in the request.
     */
    private val sendGetWanInfoRequestListener = object : ILiveboxRequestListener<LiveboxWanInfo> {
        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWanInfo>,
                                                  newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            // Remove request when it is stopped
            if (request.isStopped) {
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_WAN_INFO)
            }
            // Notify listeners when request is finished
            if (request.isFinished) {
                monitor.mMonitoringDuration += request.duration
                val status = request.result
                Logger.d(LOG_TAG, "sendGetWanInfoRequest: request result arrived, the result is $status")

                // update the monitored value
                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_WAN_INFO)
                val hasValueChanged = monitoredValue.updateValue(status, request.error.liveboxRequestError)

                // if the value has changed, or if it was an error, notify the listeners about. Otherwise, don't bother...
                if (hasValueChanged || !request.hasSucceeded()) {
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_WAN_INFO)
                }
            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWanInfo>,
                                                    progression: Int) {
            // do nothing ...
        }
    }



    /**
     * Same pattern as the VoIP send, for the PPP login, whose result is a String.
     */
    fun sendGetPPPLoginRequest() {
        // check if the request is already running
        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_PPP_LOGIN] == null) {
            val livebox = monitor.mConnectivity.livebox
            if (livebox != null) {
                val request = livebox.pppLogin
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_PPP_LOGIN] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                } else {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                }
                request.setListener(sendGetPPPLoginRequestListener)
                if (!request.isReady) {
                    // The request is not ready => do not send
                    Logger.w(LOG_TAG, "sendGetPPPLoginRequest: request not sent")
                } else if (!livebox.submitRequest(request)) {
                    // The request has not been added => do not send
                    Logger.w(LOG_TAG, "sendGetPPPLoginRequest: request not sent")
                } else {
                    // The request has been added => store it
                    Logger.d(LOG_TAG, "sendGetPPPLoginRequest: request sent")
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_PPP_LOGIN] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }
        } else {
            Logger.i(LOG_TAG, "sendGetPPPLoginRequest already launched")
        }
    }

    /**
     * The listener which will be notified of any status change in the request.
     */
    private val sendGetPPPLoginRequestListener = object : ILiveboxRequestListener<String> {
        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<String>,
                                                  newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            // Remove request when it is stopped
            if (request.isStopped) {
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_PPP_LOGIN)
            }
            // Notify listeners when request is finished
            if (request.isFinished) {
                monitor.mMonitoringDuration += request.duration
                val status = request.result
                Logger.d(LOG_TAG, "sendGetPPPLoginRequest: request result arrived, the result is $status")

                // update the monitored value
                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_PPP_LOGIN)
                val hasValueChanged = monitoredValue.updateValue(status, request.error.liveboxRequestError)

                // if the value has changed, or if it was an error, notify the listeners about. Otherwise, don't bother...
                if (hasValueChanged || !request.hasSucceeded()) {
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_PPP_LOGIN)
                }
            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<String>,
                                                    progression: Int) {
            // do nothing ...
        }
    }


    /**
     * Same pattern as the WAN info send, for the 4G backup key; one running request at a time.
     */
    fun sendGetAirboxDataRequest() {
        val id = MonitoredValueId.VALUE_ID_AIRBOX_DATA
        val livebox = monitor.mConnectivity.livebox
        if (livebox == null) {
            Logger.w(LOG_TAG, NULL_LB_MSG)
            return
        }
        if (monitor.mRunningRequests[id] != null) return
        val request = livebox.getAirboxStatus()
        request.setPriority(if (monitor.mMonitoredValues[id] != null) 8 else 2)
        request.setListener(object : ILiveboxRequestListener<AirboxInfo> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<AirboxInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isStopped) monitor.mRunningRequests.remove(id)
                if (request.isFinished) {
                    monitor.mMonitoringDuration += request.duration
                    val changed = monitor.getMonitoredValueEntry(id).updateValue(request.result, request.error.liveboxRequestError)
                    if (changed || !request.hasSucceeded()) monitor.notifyListeners(id)
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<AirboxInfo>, progression: Int) {}
        })
        if (request.isReady && livebox.submitRequest(request)) monitor.mRunningRequests[id] = request
    }

    companion object {
        /**
         * The fully qualified class name is used as the log tag.
         */
        private val LOG_TAG = ServicesStatusRequester::class.java.name
        private const val NULL_LB_MSG = "Livebox instance is null."
    }
}
