/*
 * Runs the AutoDiag script on the Livebox as a small state machine and then hands over to the next
 * diagnosis step. After a delay, start() replays the status set by initialise(), and each status
 * then either submits one Livebox request or moves straight on to the next status. Each request
 * callback reports its outcome through setStatus(), which calls runActions() again, so status
 * changes chain within one call stack. Once the script is running, the event-manager listener
 * takes over: ADMessage events update the screen, ADReport events store a report on the sequencer,
 * and a final "changed" state or an error ends the step. endAutoDiagStep() picks the reboot,
 * result or connection-check step from the stored report, and every async entry point checks
 * isStepRunning first.
 */
package com.orange.grd.diagnosis.common.autodiag

import android.os.Handler
import android.os.Looper
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep
import com.orange.grd.diagnosis.common.InternetConnectionCheckingStep
import com.orange.grd.diagnosis.common.RebootLiveboxStep
import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.eventmanager.IEventManagerListener
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.tools.logger.Logger
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Step running the AutoDiag script on the Livebox
 */
class AutoDiagRunStep : AbstractDiagnosisStep() {

    /**
     * In the status names, a plain status sends a request; its callback then sets the matching _OK
     * or _KO status, which runActions() maps onward. STEP_STATUS_UNKNOWN has no action.
     */
    private enum class StepStatus {
        STEP_STATUS_UNKNOWN,
        STEP_STATUS_IS_SCRIPT_AVAILABLE,
        STEP_STATUS_IS_SCRIPT_AVAILABLE_OK,
        STEP_STATUS_IS_SCRIPT_AVAILABLE_KO,
        STEP_STATUS_IS_AUTODIAG_READY,
        STEP_STATUS_IS_AUTODIAG_READY_OK,
        STEP_STATUS_IS_AUTODIAG_READY_KO,
        STEP_STATUS_CANCEL_AUTODIAG,
        STEP_STATUS_START_AUTODIAG,
        STEP_STATUS_START_AUTODIAG_OK,
        STEP_STATUS_START_AUTODIAG_KO,
        STEP_STATUS_AUTODIAG_RUNNING,
        STEP_STATUS_END
    }

    /**
     * When getLivebox() returns null, every request below counts as not sent, and the step goes
     * straight to STEP_STATUS_END.
     */
    @Inject
    lateinit var connectivity: ILiveboxConnectivityManager

    /**
     * initialise() sets this, but nothing acts on it until the timer in start() passes it to
     * setStatus().
     */
    private var currentStatus: StepStatus = StepStatus.STEP_STATUS_UNKNOWN
    /**
     * Holds the last DiagnosticsState from a "changed" event; it is only compared and logged here.
     */
    private var diagState: String = "Complete"
    /**
     * Set only when a run finishes, and true only if an ADReport was stored before that;
     * endAutoDiagStep() reads it to choose between the report-based steps and the connection
     * check.
     */
    private var showResult: Boolean = false
    /**
     * Keeps the listener from being added again when STEP_STATUS_START_AUTODIAG is re-entered by
     * retries or by a "None" event.
     */
    private var listenerRegistered: Boolean = false
    /**
     * Allows a single cancel attempt: the first REQUESTED state triggers a cancel, and a second
     * REQUESTED state ends the step.
     */
    private var alreadyTriedToCancelOnce: Boolean = false
    /**
     * Becomes true only after executeAutoDiag reports true; until then the listener ignores all
     * events and errors.
     */
    private var autoDiagStarted: Boolean = false
    /**
     * Assigned after the first setStatus() call returns, so the 60 s retry window starts when the
     * first request goes out.
     */
    private var startTime: Long = 0

    /**
     * Added in startAutoDiagScript(); stop() removes it by clearing all event-manager listeners.
     */
    private val eventManagerListener = object : IEventManagerListener {
        // Acts only on handler "AutoDiag" with a non-null reason. Reason "changed" drives the
        // status; any other reason is passed to handleAttributes().
        override fun onEventReceived(handler: String?, reason: String?, attributes: JSONObject?, hasMore: Boolean) {
            if (isStepRunning) {
                if (autoDiagStarted) {
                    Logger.d(logTag, "Event received")
                    when(handler) {
                        "AutoDiag" -> {
                            if (reason != null) {
                                Logger.d(logTag, "AutoDiag handled with reason: $reason")
                                when(reason) {
                                    "changed" -> {
                                        // Missing attributes give an empty state, which falls
                                        // through to the "ignored" branch.
                                        diagState = attributes?.optString("DiagnosticsState") ?: ""
                                        Logger.d(logTag, "diagState = $diagState")
                                        // The comparison ignores case. For example, an ADReport
                                        // event followed by "changed"/"complete" sets showResult
                                        // to true, and the step moves to a report-based step.
                                        if (diagState.equals("Complete", true)
                                            || diagState.equals("Error_Internal", true)) {
                                            Logger.v(logTag, "AutoDiag finished")
                                            showResult = diagnosisSequencer.getAutoDiagReport() != null
                                            setStatus(StepStatus.STEP_STATUS_END)
                                        } else if (diagState == "None") {
                                            setStatus(StepStatus.STEP_STATUS_START_AUTODIAG)
                                        } else {
                                            Logger.v(logTag, "Ignored following Autodiag state change : $diagState")
                                        }
                                    }
                                    else -> handleAttributes(attributes)
                                }
                            }
                        }
                    }
                } else {
                    Logger.v(logTag, "Event ($handler, $reason, $attributes) ignored because we received it before script started")
                }
            } else {
                Logger.d(logTag, "Event received but step is not running anymore !!!")
            }

        }

        // Errors received before the script has started are ignored, so the start-retry loop keeps
        // running.
        override fun onError() {
            if (isStepRunning) {
                if(autoDiagStarted) {
                    Logger.v(logTag, "AutoDiag error. Let it die and leave.")
                    setStatus(StepStatus.STEP_STATUS_END)
                } else {
                    Logger.v(logTag, "AutoDiag error ignored because we received it before script started")
                }
            } else {
                Logger.v(logTag, "AutoDiag error received while step is not running...")
            }
        }
    }

    /**
     * ADMessage wins if both keys are present. Each value is a JSON string that is parsed a second
     * time, and the result must be a JSON object, otherwise the cast throws.
     */
    private fun handleAttributes(attributes: JSONObject?) {
        if (attributes == null) {
            Logger.v(logTag, "Attributes are null")
        } else if (attributes.has("ADMessage")) {

            // Extract JSON "ADMessage"
            val jsonObject = JSONTokener(attributes.getString("ADMessage")).nextValue() as JSONObject

            // Missing numeric fields default to -1, and missing text fields become empty strings
            // after trim.
            val type = jsonObject.optInt("type", -1)
            val title = jsonObject.optString("titre").trim()
            val infoDiag = jsonObject.optString("infodiag").trim()
            val question = jsonObject.optString("question").trim()
            val numStep = jsonObject.optInt("etape", -1)
            val numMaxStep = jsonObject.optInt("nbetape", -1)
            val image = jsonObject.optString("visuel").trim()
            val duration = jsonObject.optInt("duree", -1)

            displayAutoDiagMessage(AutoDiagData(duration, numStep, infoDiag, numMaxStep, question, title, type, image))
        } else if (attributes.has("ADReport")) {

            // Extract JSON "ADReport"
            val jsonObject = JSONTokener(attributes.getString("ADReport")).nextValue() as JSONObject

            val exitCode = jsonObject.optString("diagnosticExitCode").trim()
            val timestamp = jsonObject.optString("timestamp").trim()
            val wording = jsonObject.optString("wording").trim()
            // Kotlin's toBoolean() gives true only for "true" in any case; any other value,
            // including an empty one, gives false.
            val persist = jsonObject.optString("persist").trim().toBoolean()

            // These two keys are removed so that details holds only the remaining keys. For
            // example, {"diagnosticExitCode":"X","timestamp":"T","wording":"W","a":"1"} gives
            // details {wording=W, a=1}. wording and persist stay in details.
            jsonObject.remove("diagnosticExitCode")
            jsonObject.remove("timestamp")

            // A linked map keeps the order in which keys() returns the keys.
            val details = linkedMapOf<String, String>()

            jsonObject.keys().forEach {
                details[it] = jsonObject.optString(it).trim()
            }

            // The stored report is read later by the "changed" handling and by endAutoDiagStep().
            diagnosisSequencer.setAutoDiagReport(AutoDiagResult(exitCode, timestamp, details, wording, persist))
        }
    }

    /**
     * Only sets the status; the first action is deferred to the timer in start(). Of the flags,
     * only autoDiagStarted is reset here.
     */
    override fun initialise() {
        super.initialise()
        // This is the screen reference for the start view; displayAutoDiagMessage() switches it to
        // "AD_10".
        screenRef = "AD_01"
        currentStatus = StepStatus.STEP_STATUS_IS_SCRIPT_AVAILABLE
        guiController.displayAutoDiagStartView()
        autoDiagStarted = false
    }

    override fun start() {
        super.start()
        // Delay
        val timer = Timer()
        // One-shot task after 3000 ms. It cancels its own Timer so the thread ends, and it runs
        // the first action on the Timer thread. If the step stopped during the wait, no request is
        // sent.
        timer.schedule(object : TimerTask(){
            override fun run() {
                timer.cancel()
                if (isStepRunning) {
                    setStatus(currentStatus)
                    startTime = System.currentTimeMillis()
                }
            }
        }, WAIT_BEFORE_START.toLong())
    }

    /**
     * Clears every event-manager listener on the Livebox, not just this step's, before the base
     * class stops.
     */
    override fun stop() {
        Logger.v(logTag, "entering")
        connectivity.getLivebox()?.clearAllEventManagerListeners()
        super.stop()
    }

    /**
     * Recursive with runActions(). For example, STEP_STATUS_IS_SCRIPT_AVAILABLE_OK leads to
     * STEP_STATUS_IS_AUTODIAG_READY and then to checkAutoDiagStatus() in the same call.
     */
    private fun setStatus(newStepStatus: StepStatus) {
        Logger.i(logTag, "Change step status to $newStepStatus")

        // move to new status
        currentStatus = newStepStatus

        runActions()
    }

    // Run actions according to current status
    private fun runActions() {
        when(currentStatus) {

            StepStatus.STEP_STATUS_IS_SCRIPT_AVAILABLE ->{
                checkAutoDiagScript()
            }

            StepStatus.STEP_STATUS_IS_SCRIPT_AVAILABLE_OK ->{
                setStatus(StepStatus.STEP_STATUS_IS_AUTODIAG_READY)
            }

            StepStatus.STEP_STATUS_IS_SCRIPT_AVAILABLE_KO ->{
                setStatus(StepStatus.STEP_STATUS_END)
            }

            StepStatus.STEP_STATUS_IS_AUTODIAG_READY ->{
                checkAutoDiagStatus()
            }

            StepStatus.STEP_STATUS_IS_AUTODIAG_READY_OK ->{
                setStatus(StepStatus.STEP_STATUS_START_AUTODIAG)
            }

            // The first KO sends a cancel, and readiness is checked again 5 s after the cancel
            // finishes. A second KO ends the step.
            StepStatus.STEP_STATUS_IS_AUTODIAG_READY_KO ->{
                if (alreadyTriedToCancelOnce) {
                    setStatus(StepStatus.STEP_STATUS_END)
                } else {
                    alreadyTriedToCancelOnce = true
                    setStatus(StepStatus.STEP_STATUS_CANCEL_AUTODIAG)
                }
            }

            StepStatus.STEP_STATUS_CANCEL_AUTODIAG ->{
                cancelAutoDiag()
            }

            StepStatus.STEP_STATUS_START_AUTODIAG ->{
                startAutoDiagScript()
            }

            StepStatus.STEP_STATUS_START_AUTODIAG_OK ->{
                setStatus(StepStatus.STEP_STATUS_AUTODIAG_RUNNING)
            }

            StepStatus.STEP_STATUS_AUTODIAG_RUNNING -> {
                Logger.v(logTag, "Waiting for AutoDiag events")
            }

            // Retries every 5 s on the main looper until 60000 ms have passed since startTime. For
            // example, with a start at t=0, a failure at 58 s retries, while a failure at 61 s
            // ends the step.
            StepStatus.STEP_STATUS_START_AUTODIAG_KO ->{
                if (timeoutReached()) {
                    setStatus(StepStatus.STEP_STATUS_END)
                } else {
                    Logger.v(logTag, "We wait 5 seconds before retrying to start AutoDiag.")
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isStepRunning) {
                            setStatus(StepStatus.STEP_STATUS_START_AUTODIAG)
                        }
                    }, 5000L)
                }
            }

            StepStatus.STEP_STATUS_END ->{
                endAutoDiagStep()
            }

            else -> {

            }
        }
    }

    // Check that the configured script is available in probe
    private fun checkAutoDiagScript() {
        // Null when no Livebox is available, and then the submit check below ends the step.
        val request = connectivity.getLivebox()?.autoDiagScriptList
        request?.setListener(object : ILiveboxRequestListener<List<String>> {

            override fun onLiveboxRequestStatusChange(
                    iLiveboxRequest: ILiveboxRequest<List<String>>?,
                    liveboxRequestStatus: ILiveboxRequest.LiveboxRequestStatus?
            ) {
                // A request that finished without success ends the step; other status changes are
                // only intermediate and are ignored.
                if (iLiveboxRequest != null && iLiveboxRequest.hasSucceeded()) {
                    with(diagnosisSequencer.getCurrentServiceAutoDiagScript()) {
                        // An empty configured script name counts as unavailable, even if the
                        // Livebox list contains an empty entry.
                        if (!isEmpty() && iLiveboxRequest.result.contains(diagnosisSequencer.getCurrentServiceAutoDiagScript())) {
                            setStatus(StepStatus.STEP_STATUS_IS_SCRIPT_AVAILABLE_OK)
                        } else {
                            setStatus(StepStatus.STEP_STATUS_IS_SCRIPT_AVAILABLE_KO)
                        }
                    }
                } else if (iLiveboxRequest != null && iLiveboxRequest.isFinished) {
                    Logger.v(logTag, "Get AutoDiag scripts request failed")
                    setStatus(StepStatus.STEP_STATUS_END)
                }
            }

            override fun onLiveboxRequestProgressUpdate(
                    iLiveboxRequest: ILiveboxRequest<List<String>>?, progression: Int) {
                // Do nothing
            }
        })

        // The listener is set before submitting so that no callback is missed. A null request, a
        // request that is not ready, or a submit that does not return true ends the step at once.
        if (request == null || !request.isReady || connectivity.getLivebox()?.submitRequest(request) != true) {
            Logger.v(logTag, "Get AutoDiag scripts request not sent")
            setStatus(StepStatus.STEP_STATUS_END)
        } else {
            Logger.v(logTag, "Get AutoDiag scripts request sent")
        }
    }

    // Check AutoDiag can be started
    private fun checkAutoDiagStatus() {
        val request = connectivity.getLivebox()?.getAutoDiagState()
        request?.setListener(object : ILiveboxRequestListener<AutoDiagState> {

            override fun onLiveboxRequestStatusChange(
                    iLiveboxRequest: ILiveboxRequest<AutoDiagState>?,
                    liveboxRequestStatus: ILiveboxRequest.LiveboxRequestStatus?
            ) {
                if (iLiveboxRequest != null && iLiveboxRequest.hasSucceeded()) {
                    // Only REQUESTED counts as busy; any other result, null included, lets the
                    // start go ahead.
                    when (iLiveboxRequest.result) {
                        AutoDiagState.REQUESTED -> setStatus(StepStatus.STEP_STATUS_IS_AUTODIAG_READY_KO)
                        else -> setStatus(StepStatus.STEP_STATUS_IS_AUTODIAG_READY_OK)
                    }
                } else if (iLiveboxRequest != null && iLiveboxRequest.isFinished) {
                    Logger.v(logTag, "Get AutoDiag state request failed")
                    setStatus(StepStatus.STEP_STATUS_END)
                }
            }

            override fun onLiveboxRequestProgressUpdate(
                    iLiveboxRequest: ILiveboxRequest<AutoDiagState>?, progression: Int) {
                // Do nothing
            }
        })

        if (request == null || !request.isReady || connectivity.getLivebox()?.submitRequest(request) != true) {
            Logger.v(logTag, "Get AutoDiag state request not sent")
            setStatus(StepStatus.STEP_STATUS_END)
        } else {
            Logger.v(logTag, "Get AutoDiag state request sent")
        }
    }

    // Start AutoDiag script to be executed
    private fun startAutoDiagScript() {
        // Clearing first leaves this listener as the only one on the Livebox.
        if (!listenerRegistered) {
            listenerRegistered = true
            connectivity.getLivebox()?.clearAllEventManagerListeners()
            connectivity.getLivebox()?.addEventManagerListener(eventManagerListener)
        }

        val request = connectivity.getLivebox()?.executeAutoDiag(diagnosisSequencer.getCurrentServiceAutoDiagScript())
        request?.setListener(object : ILiveboxRequestListener<Boolean> {

            override fun onLiveboxRequestStatusChange(
                    iLiveboxRequest: ILiveboxRequest<Boolean>?,
                    liveboxRequestStatus: ILiveboxRequest.LiveboxRequestStatus?
            ) {
                if (iLiveboxRequest != null && iLiveboxRequest.hasSucceeded()) {
                    // The status reaches STEP_STATUS_AUTODIAG_RUNNING before autoDiagStarted is
                    // set, and from then on the listener handles events.
                    if (iLiveboxRequest.result) {
                        setStatus(StepStatus.STEP_STATUS_START_AUTODIAG_OK)
                        autoDiagStarted = true
                    } else {
                        // A false result or a failed request goes through the timed retry in
                        // runActions(), whereas a request that was never sent ends the step.
                        setStatus(StepStatus.STEP_STATUS_START_AUTODIAG_KO)
                    }
                } else if (iLiveboxRequest != null && iLiveboxRequest.isFinished) {
                    Logger.v(logTag, "Start AutoDiag script request failed")
                    setStatus(StepStatus.STEP_STATUS_START_AUTODIAG_KO)
                }
            }

            override fun onLiveboxRequestProgressUpdate(
                    iLiveboxRequest: ILiveboxRequest<Boolean>?, progression: Int) {
                // Do nothing
            }
        })

        if (request == null || !request.isReady || connectivity.getLivebox()?.submitRequest(request) != true) {
            Logger.v(logTag, "Start AutoDiag script request not sent")
            setStatus(StepStatus.STEP_STATUS_END)
        } else {
            Logger.v(logTag, "Start AutoDiag script request sent")
        }
    }

    // Cancel previous AutoDiag script if needed
    private fun cancelAutoDiag() {
        val request = connectivity.getLivebox()?.cancelAutoDiag()
        request?.setListener(object : ILiveboxRequestListener<Boolean> {

            override fun onLiveboxRequestStatusChange(
                    iLiveboxRequest: ILiveboxRequest<Boolean>?,
                    liveboxRequestStatus: ILiveboxRequest.LiveboxRequestStatus?
            ) {
                // Whether the cancel succeeded or failed, readiness is checked again after 5 s if
                // the step is still running.
                if (iLiveboxRequest != null && iLiveboxRequest.isFinished) {
                    Logger.v(logTag, "Cancel AutoDiag request finished. We wait 5 seconds before trying to start AutoDiag.")

                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isStepRunning) {
                            setStatus(StepStatus.STEP_STATUS_IS_AUTODIAG_READY)
                        }
                    }, 5000L)
                }
            }

            override fun onLiveboxRequestProgressUpdate(iLiveboxRequest: ILiveboxRequest<Boolean>?, progression: Int) {
                // Do nothing
            }
        })

        if (request == null || !request.isReady || connectivity.getLivebox()?.submitRequest(request) != true) {
            Logger.v(logTag, "Cancel AutoDiag request not sent")
            setStatus(StepStatus.STEP_STATUS_END)
        } else {
            Logger.v(logTag, "Cancel AutoDiag request sent")
        }
    }


    /**
     * Returns true once more than 60000 ms have passed since startTime.
     */
    private fun timeoutReached(): Boolean {
        return (System.currentTimeMillis() - startTime) > START_TIMEOUT
    }

    /**
     * The guard keeps a late callback or event from moving the step on after stop().
     */
    private fun endAutoDiagStep() {
        if (isStepRunning) {
            if (showResult) {
                // Diagnosis is over show AD report
                val report = diagnosisSequencer.getAutoDiagReport()

                // An exit code containing "_04_" leads to the reboot step; any other exit code, or
                // a null one, leads to the result step.
                if (report != null && report.exitCode?.contains("_04_") == true) {
                    moveToRebootLiveboxStep()
                } else {
                    moveToAutoDiagResultStep()
                }
            } else {
                moveToInternetConnectionCheckingStep()
            }
        }
    }

    /**
     * Each move hands this step and the target class to the sequencer with a 100 ms delay.
     */
    private fun moveToRebootLiveboxStep() {
        diagnosisSequencer.waitAndMoveToNextStep(this, RebootLiveboxStep::class.java, WAIT_BEFORE_MOVE_STEP)
    }

    private fun moveToAutoDiagResultStep() {
        diagnosisSequencer.waitAndMoveToNextStep(this, AutoDiagResultStep::class.java, WAIT_BEFORE_MOVE_STEP)
    }

    private fun moveToInternetConnectionCheckingStep() {
        diagnosisSequencer.waitAndMoveToNextStep(this, InternetConnectionCheckingStep::class.java, WAIT_BEFORE_MOVE_STEP)
    }

    /**
     * Switches the screen reference and shows one ADMessage on the message view.
     */
    private fun displayAutoDiagMessage(autoDiagData: AutoDiagData) {
        screenRef = "AD_10"
        guiController.displayAutoDiagMessageView(autoDiagData)
    }

    /**
     * All values are in milliseconds.
     */
    companion object {
        private const val WAIT_BEFORE_START = 3000 // 3 seconds
        private const val WAIT_BEFORE_MOVE_STEP = 100// 100 miliseconds
        private const val START_TIMEOUT = 60000 // 1 minute
    }
}
