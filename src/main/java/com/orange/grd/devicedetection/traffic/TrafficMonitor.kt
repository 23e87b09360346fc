/*
 * Polls a Livebox for traffic history and turns it into TrafficData values, which are speeds
 * scaled to percentages of the line's capacity, for an ITrafficListener. startMonitoring schedules
 * a Timer task that calls sendGetCurrentDevicesTraffic. That method first makes sure the capacity
 * and the connection mode are known, taking them from the event manager's speed test or from a
 * technical-info request. It then chains requests: device history, then internet and TV history
 * when global traffic is supported, and finally listener.onTrafficReceived. Each submitted request
 * is kept in runningRequests under its own lock so stopMonitoring can cancel it. The capacity,
 * mode and last device results persist between timer runs until reset.
 */
package com.orange.grd.devicedetection.traffic

import android.content.Context
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.eventmanager.IEventManagerWrapper
import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedConsumptionItem
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import toothpick.ktp.KTP

/**
 * The Timer thread and the request listeners both read and write the fields below; only
 * runningRequests is accessed inside synchronized blocks.
 */
class TrafficMonitor(val context: Context, val listener: ITrafficListener) {

    /**
     * Kotlin runs this block before the property initializers declared below it, which works
     * because the injected fields are lateinit and have no initializer that could overwrite them.
     */
    init {
        // initialize injection for the context
        val scope = KTP.openScopes(context)
        // makes inject calls magically available
        scope.inject(this)
    }

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var eventManager: IEventManagerWrapper

    /**
     * False until the listener has received data once; while false, history requests are submitted
     * with high priority.
     */
    private var firstInitDone = false
    private var isTimerRunning = false
    private var refreshTimer: Timer? = null
    private var liveboxConnectionMode = LiveboxConnectionMode.UNKNOWN
    /**
     * -1 means the capacity is unknown; buildTrafficData then reports -1 percentages instead of
     * dividing by it.
     */
    private var downMax: Float = -1F
    private var upMax: Float = -1F
    /**
     * Holds requests that were submitted successfully; each listener removes its request once it
     * finishes, and stopMonitoring cancels whatever is left.
     */
    private val runningRequests: ArrayList<ILiveboxRequest<*>> = ArrayList()
    /**
     * Keyed by interface name; kept between the two chained requests so device data can be
     * delivered together with the internet and TV data.
     */
    private var lastDevicesTraffic: HashMap<String, List<TrafficData>> = hashMapOf()

    /**
     * On failure the request is only dropped, so the mode stays as it was and a later timer run
     * asks for technical info again if it is still needed.
     */
    private val getLiveboxTechnicalInfoListener = object : ILiveboxRequestListener<ILiveboxTechnicalInfo> {

        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<ILiveboxTechnicalInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            if (request.hasSucceeded()) {
                val result = request.result
                Logger.d(LOG_TAG, "Result = $result")
                synchronized(runningRequests) { runningRequests.remove(request) }

                result?.let {
                    // A null mode becomes UNKNOWN, which makes applyFactor use 1.0 and makes the
                    // next run request technical info again.
                    liveboxConnectionMode = it.liveboxConnectionMode ?: LiveboxConnectionMode.UNKNOWN
                    // takes down/up max only if none has been received from the eventmanager.
                    if (downMax == -1F) {
                        // upMax is only written together with downMax, because the guard checks
                        // downMax alone.
                        downMax = it.downStreamUsefulBitRate.toFloat()
                        upMax = it.upStreamUsefulBitRate.toFloat()
                    }
                    // The history chain continues only when a result object is present.
                    getAvailableTrafficHistory()
                }
            } else if (request.isFinished) {
                Logger.i(LOG_TAG, FAILURE_MSG)
                synchronized(runningRequests) { runningRequests.remove(request) }
            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<ILiveboxTechnicalInfo>, progression: Int) {}
    }

    private val getDeviceTrafficHistoryListener = object : ILiveboxRequestListener<ArrayList<LiveboxDataConsumptionOnInterface>> {

        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<ArrayList<LiveboxDataConsumptionOnInterface>>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            if (request.hasSucceeded()) {
                Logger.i(LOG_TAG, SUCCESS_MSG)
                // Stored before the second request starts, so
                // getInternetAndTVTrafficHistoryListener can send it with its own results.
                lastDevicesTraffic = convertToSpeedResults(request.result)

                val livebox = connectivityInstance.getLivebox()
                if (livebox != null && livebox.isTrafficGlobalAvailable) {
                    getInternetAndTVTrafficHistory()
                } else {
                    // Notify listener with empty internet and TV data
                    listener.onTrafficReceived(lastDevicesTraffic, emptyList(), emptyList())
                    firstInitDone = true
                }

                // This request is removed only after any chained request has been added, so
                // runningRequests briefly holds both.
                synchronized(runningRequests) { runningRequests.remove(request) }
            } else if (request.isFinished) {
                Logger.i(LOG_TAG, FAILURE_MSG)
                synchronized(runningRequests) { runningRequests.remove(request) }
            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<ArrayList<LiveboxDataConsumptionOnInterface>>, progression: Int) {
        }
    }

    private val getInternetAndTVTrafficHistoryListener = object : ILiveboxRequestListener<ArrayList<LiveboxDataConsumptionOnInterface>> {

        override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<ArrayList<LiveboxDataConsumptionOnInterface>>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
            if (request.hasSucceeded()) {
                Logger.i(LOG_TAG, SUCCESS_MSG)
                val internetAndTVSpeedTestResults = convertToSpeedResults(request.result)
                // Only keys that are internet interface names go to computeInternetTraffic, and
                // only TV names go to computeTvTraffic.
                val internetList = computeInternetTraffic(internetAndTVSpeedTestResults.filterKeys { it in internetInterfaces })
                val tvList = computeTvTraffic(internetAndTVSpeedTestResults.filterKeys { it in tvInterfaces })
                listener.onTrafficReceived(lastDevicesTraffic, internetList, tvList)
                firstInitDone = true
                synchronized(runningRequests) { runningRequests.remove(request) }
            } else if (request.isFinished) {
                Logger.i(LOG_TAG, FAILURE_MSG)
                synchronized(runningRequests) { runningRequests.remove(request) }
            }
        }

        override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<ArrayList<LiveboxDataConsumptionOnInterface>>, progression: Int) {
        }
    }

    /**
     * Returns an empty map for null input; interfaces whose speed list is null or empty are left
     * out, and a repeated interfaceName replaces the earlier entry.
     */
    private fun convertToSpeedResults(dataConsumptionOnInterfacesList: List<LiveboxDataConsumptionOnInterface>?): HashMap<String, List<TrafficData>> {
        val speedResults = HashMap<String, List<TrafficData>>()

        if (dataConsumptionOnInterfacesList != null) {
            for (i in 0 until dataConsumptionOnInterfacesList.size) {
                dataConsumptionOnInterfacesList[i].computeSpeedConsumptionOnInterface()?.let {
                    if (it.isNotEmpty()) {
                        val trafficList: ArrayList<TrafficData> = ArrayList()
                        for (item in it) {
                            trafficList.add(buildTrafficData(item))
                        }
                        speedResults[dataConsumptionOnInterfacesList[i].interfaceName] = trafficList
                    }
                }
            }
        } else Logger.d(LOG_TAG, "dataConsumptionOnInterfacesList in null")
        return speedResults
    }

    private fun computeInternetTraffic(results: Map<String, List<TrafficData>>): List<TrafficData> {
        // Compute internet traffic: take first non-empty list of data
        return results.filterValues { it.isNotEmpty() }.toList().firstOrNull()?.second ?: emptyList()
    }

    private fun computeTvTraffic(results: Map<String, List<TrafficData>>): List<TrafficData> {
        // Compute TV traffic: sum all existing traffic streams
        return TrafficDataUtils.sumTrafficArrays(results.values.toList())
    }

    /**
     * Starts the refresh loop
     */
    fun startMonitoring() {
        // Starts nothing unless device or global traffic is supported; if that changes later,
        // startMonitoring has to be called again.
        val connectivity = connectivityInstance.getLivebox()
        // init task to retrieve traffic data
        if ((connectivity != null && connectivity.isTrafficForDevicesAvailable) ||
                connectivityInstance.getLivebox()?.isTrafficGlobalAvailable == true) {
            // Repeated calls while the loop runs do nothing, so there is at most one Timer.
            if (!isTimerRunning) {
                Logger.i(LOG_TAG, "Start the refresh loop.")
                isTimerRunning = true
                refreshTimer = Timer()
                val refreshTask: TimerTask = object : TimerTask() {
                    override fun run() {
                        Logger.d(LOG_TAG, "Starting devices traffic refresh.")
                        // Runs on the Timer's own thread, so every request chain starts off the
                        // caller's thread.
                        sendGetCurrentDevicesTraffic()
                    }
                }
                // The first run happens immediately (delay 0). The access type is read only here,
                // so a switch between remote and local takes effect only after stopMonitoring and
                // startMonitoring.
                if (connectivityInstance.getLiveboxAccessType() == AccessType.REMOTE) {
                    refreshTimer?.schedule(refreshTask, 0, REFRESH_PERIOD_REMOTE.toLong())
                } else {
                    refreshTimer?.schedule(refreshTask, 0, REFRESH_PERIOD_LOCAL.toLong())
                }
            }
        }
    }

    /**
     * Stops the refresh loop
     */
    fun stopMonitoring() {
        if (isTimerRunning) {
            Logger.i(LOG_TAG, "Stop the refresh loop.")
            // A cancelled Timer cannot be scheduled again, which is why startMonitoring always
            // creates a new one.
            refreshTimer?.cancel()
            // The list is copied and cleared under the lock, and the requests are cancelled
            // outside it, so the loop never walks a list that listeners are removing from.
            val requests = synchronized(runningRequests) {
                ArrayList(runningRequests).also { runningRequests.clear() }
            }
            if (requests.isNotEmpty()) {
                for (request in requests) {
                    Logger.i(LOG_TAG, "Cancel a runningRequests")
                    if (!request.isStopped) {
                        request.cancel()
                    }
                }
            }
            isTimerRunning = false
        }
    }

    /**
     * Does not stop the loop; the next run fetches technical info again and uses high priority
     * again because firstInitDone is false.
     */
    fun reset() {
        downMax = -1F
        upMax = -1F
        liveboxConnectionMode = LiveboxConnectionMode.UNKNOWN
        lastDevicesTraffic = hashMapOf()
        firstInitDone = false
    }

    private fun sendGetCurrentDevicesTraffic() {
        // A valid speed test overrides the capacity on every run; a null rate puts the sentinel -1
        // back.
        if (eventManager.hasValidSpeedTestResult()) {
            downMax = eventManager.getLatestSpeedTestResult()?.downstreamRate?.toFloat() ?: -1F
            upMax = eventManager.getLatestSpeedTestResult()?.upstreamRate?.toFloat() ?: -1F
        }

        // Example: downMax 100000 with mode FTTH goes straight to history. With mode UNKNOWN,
        // technical info is fetched first, and its bit rates are ignored because downMax is no
        // longer -1.
        if (downMax != -1F && liveboxConnectionMode != LiveboxConnectionMode.UNKNOWN) {
            getAvailableTrafficHistory()
        } else {
            getLiveboxTechnicalInfo()
        }
    }

    /**
     * Device history takes precedence because its listener chains on to the global request; global
     * history is requested directly only when device traffic is unsupported.
     */
    private fun getAvailableTrafficHistory() {
        val connectivity = connectivityInstance.getLivebox()
        if (connectivity != null && connectivity.isTrafficForDevicesAvailable) {
            getDeviceTrafficHistory()
        } else {
            if (connectivityInstance.getLivebox()?.isTrafficGlobalAvailable == true) getInternetAndTVTrafficHistory()
        }
    }

    /**
     * Example: txSpeed 50000 on VDSL becomes 48000, and with upMax 96000 that gives upPercent 50.
     * Percentages are capped at 100, and the maximum values are truncated to Long, so they are -1
     * when unknown.
     */
    private fun buildTrafficData(speedConsumptionItem: LiveboxSpeedConsumptionItem): TrafficData {
        val upSpeedCorrected = applyFactor(speedConsumptionItem.txSpeed)
        val upPercent = if (upMax > 0) {
            val percent = 100 * upSpeedCorrected / upMax
            if (percent > 100) 100f else percent
        } else -1F

        val downSpeedCorrected = applyFactor(speedConsumptionItem.rxSpeed)
        val downPercent = if (downMax > 0) {
            val percent = 100 * downSpeedCorrected / downMax
            if (percent > 100) 100f else percent
        } else -1F

        return TrafficData(speedConsumptionItem.liveboxTimeStamp,
                upPercent,
                upSpeedCorrected,
                upMax.toLong(),
                downPercent,
                downSpeedCorrected,
                downMax.toLong())
    }

    /**
     * The Double product is truncated toward zero; UNKNOWN and any other mode leave the speed
     * unchanged.
     */
    private fun applyFactor(speed: Long): Long {
        val factor: Double = when (liveboxConnectionMode) {
            LiveboxConnectionMode.VDSL -> 0.96
            LiveboxConnectionMode.FTTH -> 0.97
            LiveboxConnectionMode.ADSL -> 0.88
            else -> 1.0
        }

        return (speed * factor).toLong()
    }

    private fun getLiveboxTechnicalInfo() {
        if (connectivityInstance.getLivebox() != null) {
            val request = connectivityInstance.getLivebox()?.getTechnicalInformation(null)
            // Technical info always gets high priority, because the history requests depend on it.
            request?.priority = ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY
            request?.setListener(getLiveboxTechnicalInfoListener)
            // submitRequest is called only for a non-null, ready request; an unsent request is not
            // tracked, and the chain waits for the next timer run.
            if (request == null || !request.isReady || connectivityInstance.getLivebox()?.submitRequest(request) != true) {
                Logger.i(LOG_TAG, NOT_SENT_MSG)
            } else {
                Logger.i(LOG_TAG, SENT_MSG)
                synchronized(runningRequests) { runningRequests.add(request) }
            }
        } else {
            Logger.i(LOG_TAG, NULL_LB_MSG)
        }
    }

    private fun getDeviceTrafficHistory() {
        if (connectivityInstance.getLivebox() != null) {
            // The first argument is a three-day window in seconds, 259200.
            val request = connectivityInstance.getLivebox()?.getDataConsumption(
                    TimeUnit.DAYS.toSeconds(3),
                    0,
                    emptyList(),
                    null,
                    true)
            // Once data has been delivered, later refreshes keep the request's default priority.
            if (!firstInitDone) request?.priority = ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY
            request?.setListener(getDeviceTrafficHistoryListener)
            if (request == null || !request.isReady || connectivityInstance.getLivebox()?.submitRequest(request) != true) {
                Logger.i(LOG_TAG, NOT_SENT_MSG)
            } else {
                Logger.i(LOG_TAG, SENT_MSG)
                synchronized(runningRequests) { runningRequests.add(request) }
            }
        } else {
            Logger.i(LOG_TAG, NULL_LB_MSG)
        }
    }

    private fun getInternetAndTVTrafficHistory() {
        if (connectivityInstance.getLivebox() != null) {
            val request = connectivityInstance.getLivebox()?.getDataConsumption(
                    TimeUnit.DAYS.toSeconds(3),
                    0,
                    internetInterfaces + tvInterfaces,
                    null,
                    false)
            if (!firstInitDone) request?.priority = ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY
            request?.setListener(getInternetAndTVTrafficHistoryListener)
            if (request == null || !request.isReady || connectivityInstance.getLivebox()?.submitRequest(request) != true) {
                Logger.i(LOG_TAG, NOT_SENT_MSG)
            } else {
                Logger.i(LOG_TAG, SENT_MSG)
                synchronized(runningRequests) { runningRequests.add(request) }
            }
        } else {
            Logger.i(LOG_TAG, NULL_LB_MSG)
        }
    }

    companion object {
        private val LOG_TAG = TrafficMonitor::class.java.name

        private const val SUCCESS_MSG = "Success"
        private const val FAILURE_MSG = "Failure"
        private const val SENT_MSG = "Request sent"
        private const val NOT_SENT_MSG = "Request could not be sent"
        private const val NULL_LB_MSG = "Livebox instance is null."
        /**
         * Periods are in milliseconds as Int and are converted to Long when scheduled.
         */
        private const val REFRESH_PERIOD_LOCAL = 30 * 1000 // 30 seconds in local mode
        private const val REFRESH_PERIOD_REMOTE = 40 * 1000 // 40 seconds in remote mode

        /**
         * Matched exactly against interfaceName keys from convertToSpeedResults.
         */
        private val internetInterfaces = listOf(
                "xDSL",
                "WAN_Ethernet",
                "WAN_GPON")

        private val tvInterfaces = listOf(
                "ADSL-IPTV_Live1",
                "ADSL-IPTV_Live2",
                "ADSL-IPTV_VOD",
                "ADSL-IPTV_Zapping",
                "VDSL-IPTV",
                "WAN_Ethernet-IPTV_VOD",
                "WAN_Ethernet-IPTV_Live")
    }
}
