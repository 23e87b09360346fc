/*
 * Runs a speed test on a Livebox through two state machines: currentState tracks whether a speed
 * test is wanted, and currentAutoDiagState tracks the box's auto-diag queue. startSpeedTest asks
 * the box for its auto-diag state and polls every five seconds until the box can take a new run.
 * It then submits executeAutoDiag and registers itself for box events, which are passed to a
 * STEventManagerListener while a test is wanted. Results arrive in onResultReceived, which saves
 * or clears the stored result, notifies the caller and resets both states. Errors on any path go
 * through onAutoDiagError, which resets state and drops the caller's listener.
 */
package com.orange.grd.eventmanager.impl

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.eventmanager.IEventManagerWrapper
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.eventmanager.ILiveboxSpeedTestListener
import com.orange.grd.identity.IIdentity
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.LiveboxSpeedTestResults
import com.orange.liveboxmanager.business.eventmanager.IEventManagerListener
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

@Singleton
class EventManagerWrapperImpl : IEventManagerWrapper, IEventManagerListener, ILiveboxSpeedTestListener {
    private val LOG_TAG = EventManagerWrapperImpl::class.java.name

    private var wrapperListener: IEventManagerWrapperListener? = null
    /**
     * Becomes SPEED_TEST when a test is requested and goes back to UNKNOWN after a result, an
     * error, or a stop outside RUNNING.
     */
    private var currentState = EventManagerState.UNKNOWN

    private var currentAutoDiagState = AutoDiagQueueState.UNKNOWN
        set(newState) {
            field = newState
            lastAutoDiagStatusUpdate = System.currentTimeMillis()
            wrapperListener?.onAutoDiagStatusChange(newState)
        }

    /**
     * The pending five-second poll, cancelled on stop, on run start, on error and on result so a
     * stale poll cannot restart the check.
     */
    private var autoDiagQueueJob: Job? = null
    /**
     * Stays null until the auto-diag state is first assigned.
     */
    private var lastAutoDiagStatusUpdate: Long? = null

    private val speedTestEventListener = STEventManagerListener()

    @Inject
    lateinit var identityInstance: IIdentity
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var storageInstance: IStorage

    override fun stop() {
        stopSpeedTest()
    }

    override fun startSpeedTest(listener: IEventManagerWrapperListener) {
        Logger.d(LOG_TAG, "entering")
        // A later call replaces the listener of an earlier one, so only the newest caller is
        // notified.
        this.wrapperListener = listener

        when (currentState) {
            EventManagerState.UNKNOWN -> {
                currentState = EventManagerState.SPEED_TEST
                checkIfAutoDiagIsReady()
            }

            // A repeated request re-checks the queue; if a run is in progress, the RUNNING branch
            // below re-sends the status instead of starting another run.
            EventManagerState.SPEED_TEST -> checkIfAutoDiagIsReady()

            else -> {
            }
        }
    }

    override fun stopSpeedTest() {
        Logger.d(LOG_TAG, "entering")
        wrapperListener = null
        autoDiagQueueJob?.cancel()

        // A run the box has already accepted keeps its states, so a later startSpeedTest can
        // rejoin it, but its result will reach no listener until then.
        if (currentAutoDiagState != AutoDiagQueueState.RUNNING) {
            currentAutoDiagState = AutoDiagQueueState.UNKNOWN
            currentState = EventManagerState.UNKNOWN
        }
    }

    override fun hasValidSpeedTestResult(): Boolean {
        // The timestamp is read in seconds and the TTL defaults to 86400 seconds, for example
        // timestamp 1000 stays valid while now is below (1000 + 86400) * 1000 = 87,400,000 ms.
        val timestampS = getLatestSpeedTestResult()?.timestamp ?: 0
        val ttlS =
            identityInstance.erableCenter.getIntConstant("speedTestBoxTTL")
                ?: 86400
        val now = System.currentTimeMillis()

        return (getLatestSpeedTestResult() != null && (timestampS + ttlS) * 1000L > now)
    }

    override fun getEMStatus(): EventManagerState {
        return currentState
    }

    override fun getADStatus(): AutoDiagQueueState {
        return currentAutoDiagState
    }

    override fun getLatestStatusTimestamp(): Long? {
        return lastAutoDiagStatusUpdate
    }

    /**
     * Cache for the last result, filled lazily from storage under a key built from liveboxId, for
     * example id abc gives SPEED_TEST_BOX_LAST_VALUE_abc; the cache itself does not record which
     * box it came from.
     */
    private var liveboxSpeedTestResults: LiveboxSpeedTestResults? = null
    override fun getLatestSpeedTestResult(): LiveboxSpeedTestResults? {
        if (liveboxSpeedTestResults == null) {
            val key =
                String.format("SPEED_TEST_BOX_LAST_VALUE_%s", connectivityInstance.liveboxId)
            liveboxSpeedTestResults = storageInstance.getSerializableForKey(key) as? LiveboxSpeedTestResults
        }
        return liveboxSpeedTestResults
    }

    override fun resetSpeedTestResult() {
        // Only the in-memory copy is dropped, so the next get reloads whatever storage still
        // holds.
        liveboxSpeedTestResults = null
    }

    override fun onEventReceived(
        handler: String?,
        reason: String?,
        attributes: JSONObject?,
        hasMore: Boolean
    ) {
        when (currentState) {
            // Box events are forwarded only while a speed test is wanted, and dropped otherwise.
            EventManagerState.SPEED_TEST -> speedTestEventListener.onEventReceived(handler, reason, attributes, hasMore)
            else -> {
            }
        }
    }

    override fun onError() {
        Logger.w(LOG_TAG, "entering")
        onAutoDiagError()
        stopEventManagerClient()
    }

    private fun checkIfAutoDiagIsReady() {
        Logger.d(LOG_TAG, "entering")

        // An accepted run keeps RUNNING, so a repeat check takes the RUNNING branch of the
        // listener below.
        if (currentAutoDiagState != AutoDiagQueueState.RUNNING) {
            currentAutoDiagState = AutoDiagQueueState.WAITING
        }

        val requestAutodiagState = connectivityInstance.livebox?.getAutoDiagState()
        requestAutodiagState?.priority = ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY
        requestAutodiagState?.setListener(object : ILiveboxRequestListener<AutoDiagState> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<AutoDiagState>, progression: Int) {

            }

            override fun onLiveboxRequestStatusChange(
                request: ILiveboxRequest<AutoDiagState>?,
                newStatus: ILiveboxRequest.LiveboxRequestStatus?
            ) {
                if (request == null || !request.isFinished()) {
                    return
                }

                when (currentAutoDiagState) {
                    AutoDiagQueueState.WAITING -> {
                        if (request.hasSucceeded()) {
                            when (request.result) {
                                // These results mean the box can take a new run; any other result
                                // or a failed request makes the code fall through to polling.
                                AutoDiagState.NONE, AutoDiagState.COMPLETE, AutoDiagState.OTHER_ERROR, AutoDiagState.CANCEL, AutoDiagState.INTERNAL_ERROR -> {
                                    launchAutoDiagRequest()
                                    return
                                }
                                else -> {
                                }
                            }
                        }
                        // The Livebox is busy or did not answer: poll again in 5 seconds
                        autoDiagQueueJob = GlobalScope.launch {
                            delay(5000)
                            if (isActive) {
                                checkIfAutoDiagIsReady()
                            }
                        }
                    }

                    AutoDiagQueueState.RUNNING -> {
                        if (request.hasSucceeded()) {
                            when (request.result) {
                                AutoDiagState.REQUESTED -> {
                                    // The state is unchanged, but the caller is told again that
                                    // the run is still queued on the box.
                                    wrapperListener?.onAutoDiagStatusChange(currentAutoDiagState)
                                    return
                                }
                                else -> {
                                }
                            }
                        }
                        // The run no longer shows as requested, so the code goes back to waiting
                        // and starts polling.
                        currentAutoDiagState = AutoDiagQueueState.WAITING
                        checkIfAutoDiagIsReady()
                    }

                    else -> {
                    }
                }
            }
        })

        if (requestAutodiagState != null && requestAutodiagState.isReady()) {
            // A null answer from submitRequest counts as accepted here, unlike the == true test
            // used for the speed test request.
            if (connectivityInstance.livebox?.submitRequest(requestAutodiagState) != false)
                return
        }
        // Reached when there is no box, the request is not ready, or submission is refused.
        onAutoDiagError()
    }

    private fun launchAutoDiagRequest() {
        // If stopSpeedTest reset the state while the check was in flight, the code reports an
        // error instead of launching a run.
        when (currentState) {
            EventManagerState.UNKNOWN ->
                onAutoDiagError()
            EventManagerState.SPEED_TEST
                -> runSpeedTest()
            else -> {
            }
        }
    }


    private fun runSpeedTest() {
        Logger.d(LOG_TAG, "runSpeedTest")
        autoDiagQueueJob?.cancel()

        // Set before submitting, so the caller hears RUNNING even if submission then fails and the
        // state is reset to UNKNOWN.
        currentAutoDiagState = AutoDiagQueueState.RUNNING
        connectivityInstance.livebox?.addEventManagerListener(this)
        // The speed test listener is cleared first so listeners from an earlier run don't remain,
        // and then this wrapper is added.
        speedTestEventListener.clear()
        speedTestEventListener.addListener(this)
        val requestSpeedtest = connectivityInstance.livebox?.executeAutoDiag("visuService")

        requestSpeedtest?.setListener(object : ILiveboxRequestListener<Boolean> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {

            }

            override fun onLiveboxRequestStatusChange(
                request: ILiveboxRequest<Boolean>?,
                newStatus: ILiveboxRequest.LiveboxRequestStatus?
            ) {
                if (request == null || !request.isFinished()) {
                    return
                }

                // Only failure is handled here; on success the result comes later through box
                // events.
                if (!request.hasSucceeded()) {
                    onAutoDiagError()
                    stopEventManagerClient()
                }
            }
        })

        if (requestSpeedtest != null && requestSpeedtest.isReady()) {
            if (connectivityInstance.livebox?.submitRequest(requestSpeedtest) == true)
                return
        }
        onAutoDiagError()
        stopEventManagerClient()
    }

    private fun onAutoDiagError() {
        // Setting the auto-diag state below notifies the listener of UNKNOWN before the error
        // callback, and only then is the listener dropped.
        currentState = EventManagerState.UNKNOWN
        currentAutoDiagState = AutoDiagQueueState.UNKNOWN
        autoDiagQueueJob?.cancel()
        wrapperListener?.onAutoDiagError(null)
        wrapperListener = null
    }

    private fun stopEventManagerClient() {
        connectivityInstance.livebox?.removeEventManagerListener(this)
    }

    override fun onResultReceived(results: LiveboxSpeedTestResults) {
        liveboxSpeedTestResults = results
        autoDiagQueueJob?.cancel()
        // Each branch notifies the caller before the listener is cleared, so the state resets at
        // the end reach no listener.
        when (results.returnCode) {
            "visu_03_1001",
            "visu_03_1002",
            "visu_03_1003" -> {
                // For these codes the stored value is erased, but the in-memory result stays
                // cached and is reported as completed.
                storageInstance.setSerializableForKey(
                    String.format(
                        "SPEED_TEST_BOX_LAST_VALUE_%s",
                        connectivityInstance.liveboxId
                    ),
                    null
                )
                wrapperListener?.onRequestCompleted(results)
            }
            "visu_01_0000" -> {
                // Only this code persists the result, so it survives restarts until
                // hasValidSpeedTestResult judges it expired.
                storageInstance.setSerializableForKey(
                    String.format(
                        "SPEED_TEST_BOX_LAST_VALUE_%s",
                        connectivityInstance.liveboxId
                    ),
                    liveboxSpeedTestResults
                )
                wrapperListener?.onRequestCompleted(results)
            }
            else -> {
                Logger.w(LOG_TAG, "SpeedTest completed in error : " + results.returnCode)
                storageInstance.setSerializableForKey(
                    String.format(
                        "SPEED_TEST_BOX_LAST_VALUE_%s",
                        connectivityInstance.liveboxId
                    ),
                    null
                )
                // The cache is cleared here as well, so getLatestSpeedTestResult returns null
                // until a new result is stored.
                liveboxSpeedTestResults = null
                wrapperListener?.onAutoDiagError(results.returnCode)
            }
        }

        wrapperListener = null
        currentState = EventManagerState.UNKNOWN
        currentAutoDiagState = AutoDiagQueueState.UNKNOWN
        // Box events stop reaching this wrapper until runSpeedTest registers it again.
        stopEventManagerClient()
    }
}
