/*
 * Polls a Livebox for five Wi-Fi related values (Wi-Fi infos list, Wi-Fi schedule, guest state,
 * guest info and split Wi-Fi status) and feeds each answer into the shared Monitor. Each sender
 * refuses to start while monitor.mRunningRequests already holds a request for its
 * MonitoredValueId, then builds the request from the Livebox given by monitor.mConnectivity, sets
 * a priority, attaches its listener and submits it, recording it as running only when submission
 * succeeds. The matching listener clears that running entry once the request stops and, when it
 * finishes, adds its duration to monitor.mMonitoringDuration, updates the monitored value entry
 * and calls notifyListeners. All state lives in Monitor; this class only holds the five listener
 * objects.
 */
package com.orange.grd.monitor.impl

import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger

/**
 * Keeps no state of its own beyond the listeners, so it must share the Monitor whose
 * mRunningRequests, mMonitoredValues and mMonitoringDuration the senders and listeners read and
 * write.
 */
class WifiRequester(val monitor: Monitor) {

    companion object {
        private val LOG_TAG = WifiRequester::class.java.name
        /**
         * Warning logged by each sender in the fallback branch where no request is built.
         */
        private const val NULL_LB_MSG = "Livebox instance is null."
    }

    //=================================== CALLBACKS ===================================

    private val sendGetLiveboxWiFiScheduleRequestListener = object : ILiveboxRequestListener<Any> {
        // Called on every status change, so the stopped and finished checks are independent: a
        // request reporting both goes through both blocks, and the running entry is cleared before
        // notifyListeners runs, so a listener that polls again from the notification is not
        // rejected as already launched.
        override fun onLiveboxRequestStatusChange(
            request: ILiveboxRequest<Any>,
            newStatus: ILiveboxRequest.LiveboxRequestStatus
        ) {

            // Clearing this entry is what lets the next sendGetLiveboxWiFiScheduleRequest call
            // submit again; if it stayed, every later call would only log that the request is
            // already launched.
            if (request.isStopped) {
                // Remove request from list of running requests
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
            }

            if (request.isFinished) {

                // Time is added before the success check, so failed requests also count toward the
                // monitoring duration.
                monitor.mMonitoringDuration += request.duration

                val result = request.result
                Logger.d(LOG_TAG, "sendGetLiveboxSscheduleRequest: request result arrived, the result is $result")

                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)

                // Unlike the guest and split listeners, this one passes the result even when it is
                // null; the Boolean returned by updateValue, together with the request's success,
                // decides whether listeners hear about it.
                val hasNewValue = monitoredValue.updateValue(result, request.error.liveboxRequestError)

                // Notification rule: unchanged and succeeded stays silent; unchanged and failed
                // notifies; changed notifies whether or not the request succeeded.
                if (!hasNewValue && request.hasSucceeded()) {
                    // Value has not changed and request succeeded: no notification
                    Logger.d(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest(): value has NOT changed, NOT notifying listeners")
                } else {
                    // Value has changed or request failed
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
                    Logger.d(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest(): value has changed, notifying listeners")
                }
            }
        }

        // Progress updates are ignored; only the final status matters for monitoring.
        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Any>, progression: Int) {
            // Nothing to do here
        }
    }

    private val sendGetLiveboxWifiInfosListRequestListener = object : ILiveboxRequestListener<LiveboxWifiInfosList> {
        // Unlike the other listeners, all finish handling here is gated on a non-null result.
        override fun onLiveboxRequestStatusChange(
            request: ILiveboxRequest<LiveboxWifiInfosList>,
            newStatus: ILiveboxRequest.LiveboxRequestStatus
        ) {

            if (request.isStopped) {
                // Remove request from list of running requests
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
            }

            if (request.isFinished) {
                // When the result is null, nothing happens: the duration is not added, the entry
                // is not updated and no notification is sent, even if the request failed.
                if (request.result != null) {

                    monitor.mMonitoringDuration += request.duration

                    val result = request.result
                    Logger.d(LOG_TAG, "sendGetLiveboxWifiInfosListRequest: request result arrived, the result is $result")

                    val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)

                    val hasNewValue = monitoredValue.updateValue(result, request.error.liveboxRequestError)

                    // Same rule as the other listeners written positively; for example a succeeded
                    // request whose value is unchanged leaves hasNewValue false and hasSucceeded
                    // true, so nothing is sent.
                    if (hasNewValue || !request.hasSucceeded()) {
                        // Notify when the value has changed or the request failed
                        monitor.notifyListeners(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
                    }
                }
            }
        }

        // Progress updates are not used.
        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiInfosList>, progression: Int) {}
    }

    private val sendGetWifiGuestStateRequestListener = object : ILiveboxRequestListener<LiveboxWifiGuestData> {
        // Handles guest state results; the duration is counted for every finished request, with or
        // without a result.
        override fun onLiveboxRequestStatusChange(
            request: ILiveboxRequest<LiveboxWifiGuestData>,
            newStatus: ILiveboxRequest.LiveboxRequestStatus
        ) {

            if (request.isStopped) {
                // Remove request from list of running requests
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE)
            }

            if (request.isFinished) {

                monitor.mMonitoringDuration += request.duration

                val result = request.result
                Logger.d(LOG_TAG, "sendGetWifiGuestStateRequest: request result arrived, the result is $result")

                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE)

                // A null result skips updateValue and counts as unchanged, so notification then
                // depends only on success: a succeeded null result is silent, while a failed one
                // notifies without touching the entry.
                val hasNewValue = if (result != null) {
                    monitoredValue.updateValue(result, request.error.liveboxRequestError)
                } else {
                    false
                }

                if (!hasNewValue && request.hasSucceeded()) {
                    // Value has not changed and request succeeded: no notification
                    Logger.d(LOG_TAG, "sendGetWifiGuestStateRequest(): value has NOT changed, NOT notifying listeners")
                } else {
                    // Value has changed or request failed
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE)
                    Logger.d(LOG_TAG, "sendGetWifiGuestStateRequest(): value has changed, notifying listeners")
                }
            }
        }

        // Progress updates are not used.
        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiGuestData>, progression: Int) {}
    }

    private val sendGetWifiGuestInfoRequestListener = object : ILiveboxRequestListener<LiveboxWifiInfosList> {
        // Handles guest info results with the same null handling and notification rule as the
        // guest state listener, though its result type is the same list type the infos list
        // listener uses.
        override fun onLiveboxRequestStatusChange(
            request: ILiveboxRequest<LiveboxWifiInfosList>,
            newStatus: ILiveboxRequest.LiveboxRequestStatus
        ) {

            if (request.isStopped) {
                // Remove request from list of running requests
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO)
            }

            if (request.isFinished) {
                monitor.mMonitoringDuration += request.duration

                val result = request.result
                Logger.d(LOG_TAG, "sendGetWifiGuestInfoRequest: request result arrived, the result is $result")

                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO)

                // Null result means no update and hasNewValue false; only a failed request then
                // triggers notifyListeners.
                val hasNewValue = if (result != null) {
                    monitoredValue.updateValue(result, request.error.liveboxRequestError)
                } else {
                    false
                }

                if (!hasNewValue && request.hasSucceeded()) {
                    // Value has not changed and request succeeded: no notification
                    Logger.d(LOG_TAG, "sendGetWifiGuestInfoRequest(): value has NOT changed, NOT notifying listeners")
                } else {
                    // Value has changed or request failed
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO)
                    Logger.d(LOG_TAG, "sendGetWifiGuestInfoRequest(): value has changed, notifying listeners")
                }
            }
        }

        // Progress updates are not used.
        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiInfosList>, progression: Int) {}
    }

    private val sendGetSplitWifiStatusListener = object : ILiveboxRequestListener<SplitWifiStatus> {
        // Handles split Wi-Fi status results; this request is only ever sent by
        // sendGetSplitWifiStatusRequest when the Livebox reports the splitting capability.
        override fun onLiveboxRequestStatusChange(
            request: ILiveboxRequest<SplitWifiStatus>,
            newStatus: ILiveboxRequest.LiveboxRequestStatus
        ) {

            if (request.isStopped) {
                // Remove request from list of running requests
                monitor.mRunningRequests.remove(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)
            }

            if (request.isFinished) {

                monitor.mMonitoringDuration += request.duration

                val result = request.result
                Logger.d(LOG_TAG, "sendGetSplitWifiStatusRequest: request result arrived, the result is $result")

                val monitoredValue = monitor.getMonitoredValueEntry(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)

                // A null result is treated as unchanged, leaving the stored entry as it was.
                val hasNewValue = if (result != null) {
                    monitoredValue.updateValue(result, request.error.liveboxRequestError)
                } else {
                    false
                }

                // Silent only when nothing changed and the request succeeded; any failure
                // notifies.
                if (!hasNewValue && request.hasSucceeded()) {
                    // Value has not changed and request succeeded: no notification
                    Logger.d(LOG_TAG, "sendGetSplitWifiStatusRequest(): value has NOT changed, NOT notifying listeners")
                } else {
                    // Value has changed or request failed
                    monitor.notifyListeners(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)
                    Logger.d(LOG_TAG, "sendGetSplitWifiStatusRequest(): value has changed, notifying listeners")
                }
            }
        }

        // Progress updates are not used.
        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SplitWifiStatus>, progression: Int) {}
    }

    //=================================== POLLERS ===================================

    fun sendGetLiveboxWifiInfosListRequest() {

        // At most one request per value is in flight; the entry is written only after a successful
        // submit, so a request that was never sent leaves nothing to clean up and the next call
        // may try again.
        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST] == null) {
            // The Livebox can be missing, in which case nothing is sent and a warning is logged.
            val livebox = monitor.mConnectivity.getLivebox()
            if (livebox != null) {
                val request = livebox.wiFiInfos

                // Priority depends on whether a monitored value entry already exists: with an
                // entry the fetch is a refresh and goes LOW, without one it is a first load and
                // goes HIGH. This is the only sender that sets HIGH explicitly.
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                } else {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                }

                // The listener is attached before submitting so that every status change from the
                // submitted request reaches it.
                request.setListener(sendGetLiveboxWifiInfosListRequestListener)

                // The || short-circuits: when the request is not ready, submitRequest is never
                // called; when it is ready but submission returns false, it is also treated as not
                // sent and not recorded as running.
                if (!request.isReady || !livebox.submitRequest(request)) {
                    Logger.w(LOG_TAG, "sendGetLiveboxWifiInfosListRequest: request not sent")
                } else {
                    Logger.d(LOG_TAG, "sendGetLiveboxWifiInfosListRequest: request sent")
                    // Recording the request here makes later calls log "already launched" until
                    // the listener removes it on stop.
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }
        } else {
            Logger.i(LOG_TAG, "sendGetLiveboxWifiInfosListRequest already launched")
        }
    }

    /**
     * Same flow as the infos list sender, but with its own schedule request and listener.
     */
    fun sendGetLiveboxWiFiScheduleRequest() {

        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WIFI_SCHEDULE] == null) {
            val livebox = monitor.mConnectivity.getLivebox()
            if (livebox != null) {
                val request = livebox.getWiFiScheduling()

                // Only lowers the priority for a refresh; with no entry yet the request keeps
                // whatever priority it was created with.
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_WIFI_SCHEDULE] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                }

                request.setListener(sendGetLiveboxWiFiScheduleRequestListener)

                // Not ready or rejected requests are not recorded, so the next poll retries.
                if (!request.isReady || !livebox.submitRequest(request)) {
                    Logger.w(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest: request not sent")
                } else {
                    Logger.d(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest: request sent")
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WIFI_SCHEDULE] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }

        } else {
            Logger.i(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest already launched")
        }
    }

    /**
     * Same flow for the guest state value.
     */
    fun sendGetWifiGuestStateRequest() {

        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE] == null) {
            val livebox = monitor.mConnectivity.getLivebox()
            if (livebox != null) {
                val request = livebox.getWifiGuestState()

                // Priority is lowered only when the value has been monitored before.
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                }

                request.setListener(sendGetWifiGuestStateRequestListener)

                if (!request.isReady || !livebox.submitRequest(request)) {
                    Logger.w(LOG_TAG, "sendGetWifiGuestStateRequest: request not sent")
                } else {
                    Logger.d(LOG_TAG, "sendGetWifiGuestStateRequest: request sent")
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }

        } else {
            Logger.i(LOG_TAG, "sendGetWifiGuestStateRequest already launched")
        }
    }

    /**
     * Same flow for the guest info value.
     */
    fun sendGetWifiGuestInfoRequest() {

        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO] == null) {
            val livebox = monitor.mConnectivity.getLivebox()
            if (livebox != null) {
                val request = livebox.getWifiGuestInfo()

                // Priority is lowered only when the value has been monitored before.
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                }

                request.setListener(sendGetWifiGuestInfoRequestListener)

                if (!request.isReady || !livebox.submitRequest(request)) {
                    Logger.w(LOG_TAG, "sendGetWifiGuestInfoRequest: request not sent")
                } else {
                    Logger.d(LOG_TAG, "sendGetWifiGuestInfoRequest: request sent")
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_WIFI_GUEST_INFO] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }

        } else {
            Logger.i(LOG_TAG, "sendGetWifiGuestInfoRequest already launched")
        }
    }

    /**
     * Same flow for the split Wi-Fi status, with an extra capability gate.
     */
    fun sendGetSplitWifiStatusRequest() {

        if (monitor.mRunningRequests[MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS] == null) {
            val livebox = monitor.mConnectivity.getLivebox()

            // The request is only built when a Livebox exists and its capabilities report Wi-Fi
            // settings splitting; otherwise the else branch runs for both cases.
            if (livebox != null && livebox.capabilities.hasWifiSettingsSplitting()) {

                val request = livebox.splitWifiStatus

                // Priority is lowered only when the value has been monitored before.
                if (monitor.mMonitoredValues[MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS] != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                }

                request.setListener(sendGetSplitWifiStatusListener)

                if (!request.isReady || !livebox.submitRequest(request)) {
                    Logger.w(LOG_TAG, "sendGetSplitWifiStatusRequest: request not sent")
                } else {
                    Logger.d(LOG_TAG, "sendGetSplitWifiStatusRequest: request sent")
                    // Stored only after a successful submit, so the split status listener's stop
                    // handling is the only place this entry is cleared.
                    monitor.mRunningRequests[MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS] = request
                }
            } else {
                Logger.w(LOG_TAG, NULL_LB_MSG)
            }

        } else {
            Logger.i(LOG_TAG, "sendGetSplitWifiStatusRequest already launched")
        }
    }


}
