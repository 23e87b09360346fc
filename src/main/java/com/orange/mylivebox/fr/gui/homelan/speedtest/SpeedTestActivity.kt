/*
 * Runs two bandwidth checks and shows them side by side: one run by the box itself through
 * eventManager, and one end-to-end run from this phone or tablet through a SpeedTestCore instance.
 * The box panel follows the event manager's callbacks and moves its progress bar from the latest
 * status timestamp. The device panel is driven by four nested listener classes that write latency,
 * download and upload into activity fields. Both panels are copies of one layout and every display
 * helper starts with resetView, so the last helper called decides what is visible. Results feed
 * advice tiles whose verdict and wording come from erableCenter constants, and each finished or
 * failed run sends a push statistic and a tracking event.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.eventmanager.impl.AutoDiagQueueState
import com.orange.grd.eventmanager.impl.EventManagerState
import com.orange.grd.identity.IIdentity
import com.orange.labs.speedtestcore.itf.CommonStepListener
import com.orange.labs.speedtestcore.itf.LatencyListener
import com.orange.labs.speedtestcore.itf.SpeedTestCore
import com.orange.labs.speedtestcore.itf.SpeedTestCoreFactory
import com.orange.labs.speedtestcore.itf.SpeedTestListener
import com.orange.labs.speedtestcore.model.test.TestResult
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.advices.WifiRepeaterAdviceActivity
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootConfirmationDialog
import com.orange.mylivebox.fr.process.speedtest.MLBSpeedTestCore
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements IEventManagerWrapperListener so the event manager reports the box test back through
 * onAutoDiagStatusChange, onAutoDiagError and onRequestCompleted.
 */
class SpeedTestActivity : AbstractGrdToothpickFragmentActivity(), IEventManagerWrapperListener
{
    // Intent extra keys read in onCreate and checkAutoDiagTestState, the origin values compared
    // against them, and the action codes matched in setDeviceAdviceTileFromErable.
    companion object
    {
        // Origin value that sets isCalledFromMap, which is forwarded to the device details and
        // repeater screens.
        const val CALLING_FROM_MAP: String = "CALLING_FROM_MAP"

        const val CALLING_FROM_HOMELAN: String = "CALLING_FROM_HOMELAN"

        // Third origin value; onCreate tracks it with the origin text device.
        const val CALLING_FROM_DEVICE_DETAIL: String = "CALLING_DEVICE_DETAIL"

        // Extra key whose string is matched against the three CALLING_FROM constants; any other or
        // missing value tracks no origin at all.
        const val PARAM_CALLED_FROM: String = "PARAM_CALLED_FROM"

        // Boolean extra; when true and the event manager has no valid result,
        // checkAutoDiagTestState starts a box test on its own.
        const val SHOULD_HAVE_SPEED_TEST: String = "SHOULD_HAVE_SPEED_TEST"

        // Int extra holding a LiveboxConnectionMode ordinal; onCreate indexes values() with it,
        // and both details launches write wanLinkType.ordinal back under this same key.
        const val WAN_TYPE_INTENT_PARAM: String = "WAN_TYPE_INTENT_PARAM"

        // Screen reference shown on every resume and attached to the end-of-test push statistic.
        private const val SCREEN_REF: String = "TD_01"

        // Action codes compared with the erableCenter action constant; a match picks the device
        // advice button's listener, and any other code hides the button.
        const val WIFI_REPEATER_ACTION_CODE: String = "repeater"

        const val REBOOT_ACTION_CODE: String = "reboot"
    }

    @Inject
    lateinit var identity: IIdentity

    // Supplies the current device's name and Wi-Fi quality level, and receives
    // mDeviceDetectionListener between onStart and onStop.
    @Inject
    lateinit var deviceDetection: IDeviceDetection

    // Source of every threshold and wording constant; a lookup may give null, which the code reads
    // as no threshold or as empty text.
    @Inject
    lateinit var erableCenter: IErableCenter

    // Gives the current box, its SSID and the access type that decides whether the device panel is
    // shown.
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    // Logger tag, also used by the nested listener classes through their activity reference.
    internal val LOG_TAG = SpeedTestActivity::class.java.name

    // Created while the activity is built, so it posts to that thread's looper;
    // progressBarRunnable reposts itself through it every 100 ms.
    private val progressBarHandler = Handler()
    // Kept so stopProgressBar can remove the pending post; replaced each time startProgressBar
    // runs.
    private var progressBarRunnable: Runnable? = null

    // Connection type that picks threshold and wording keys; decoded from the intent in onCreate,
    // with a WAN info request sent while it is still UNKNOWN.
    internal var wanLinkType: LiveboxConnectionMode = LiveboxConnectionMode.UNKNOWN

    // True from onCreate until a box with speed test support is seen; checkAutoDiagTestState shows
    // the untested box view only while it is true, and because the flag is cleared after the
    // check, the first check can still show it.
    private var defaultStateAllowed: Boolean = true

    // Dismissed in onPause when it is visible.
    internal var mRebootConfirmationDialog: LiveboxRebootConfirmationDialog = LiveboxRebootConfirmationDialog()

    // Two copies of the same panel layout; ids are looked up inside each one, so one id names a
    // different widget per panel, and equality against these fields tells the panels apart.
    private lateinit var devicesSpeedTestView: View
    private lateinit var liveboxSpeedTestView: View

    // Base added to the device bar: 0 during latency, 33 once latency ends, 66 once download ends;
    // each phase adds pourcentage / 6, at most 16.
    private var deviceSpeedTestProgressOffset: Int = 0
    // Results of the last device run, written by the listeners on the UI thread and read by the
    // push statistic, the advice tiles and the details intent; a download of 0, the initial value,
    // is reported as NA.
    private var deviceSpeedTestLatencyResult: Int = 0
    private var deviceSpeedTestDownloadResult: Int = 0
    private var deviceSpeedTestUploadResult: Int = 0
    // Verdict of the last device advice computation, forwarded to the details screen.
    private var deviceSpeedTestGood: Boolean = false
    // True when the device verdict came from the rule matrix, which happens when the box supports
    // speed tests; false means the local threshold was used.
    private var deviceSpeedTestFromErable: Boolean = false

    // Constant keys built from the WAN type and rule id in setDeviceAdviceTileFromErable and
    // passed on to the details screen.
    private var deviceTitleKey = ""
    private var deviceMsgKey = ""
    private var deviceActionLabelKey = ""
    private var deviceActionCodeKey = ""

    // Set while a device run exists: created on each launch, cleared by the test-level end and
    // fail callbacks and by every cancel callback, and checked in onLiveboxLeft.
    private var deviceSpeedTestCoreInstance: SpeedTestCore? = null

    // Taken from the origin extra and forwarded to the device details and repeater screens.
    private var isCalledFromMap: Boolean = false

    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    // All the work is posted with runOnUiThread: it registers the device listener again, asks for
    // WAN info while the type is unknown, resyncs the box panel, then rebuilds both panels with
    // initViews.
    override fun onGlobalAuthenticationSuccess()
    {
        super.onGlobalAuthenticationSuccess()
        runOnUiThread {
            deviceDetection.addListener(mDeviceDetectionListener)
            if (wanLinkType == LiveboxConnectionMode.UNKNOWN)
            {
                getInternetAccessInfos()
            }
            val livebox = connectivityInstance.livebox

            if (livebox != null && livebox.isSpeedTestAvailable)
            {
                checkAutoDiagTestState()
                // Cleared after the check, so later checks no longer fall back to the untested box
                // view.
                defaultStateAllowed = false
            }

            initViews()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // A new push stats session starts before the start statistic is sent, so this visit's
        // statistics share one session.
        mPushStatsManager.resetSessionId()
        mPushStatsManager.pushNonDiagStat("MONWIFI", "SPEEDTEST", "TD_01", "MONWIFI_DEBUT")
        defaultStateAllowed = true
        initLayoutAndActionbar(R.layout.speed_test_activity)
        title = getString(R.string.speed_test__title)

        // A missing extra leaves isCalledFromMap false and sends the tracking bundle with no
        // origin.
        val calledFromString: String? = intent?.extras?.getString(PARAM_CALLED_FROM)
        isCalledFromMap = calledFromString == CALLING_FROM_MAP

        val args = Bundle()
        when (calledFromString)
        {
            CALLING_FROM_MAP -> args.putString(TrackingParam.SPEEDTEST_ORIGIN.toString(), "map")
            CALLING_FROM_HOMELAN -> args.putString(TrackingParam.SPEEDTEST_ORIGIN.toString(), "homelan")
            CALLING_FROM_DEVICE_DETAIL -> args.putString(TrackingParam.SPEEDTEST_ORIGIN.toString(), "device")
        }
        mTrackingManager.track(TrackingPage.SPEEDTEST, args)

        // Both panels must be bound before initViews and before any helper searches inside them.
        liveboxSpeedTestView = findViewById(R.id.speed_test_to_box__layout)
        devicesSpeedTestView = findViewById(R.id.speed_test_to_device__layout)

        val types: Array<LiveboxConnectionMode> = LiveboxConnectionMode.values()
        // A missing extra, or no extras at all, gives index 0, the first enum constant; an extra
        // of 2 selects values()[2].
        val index = intent?.extras?.getInt(SpeedTestActivity.WAN_TYPE_INTENT_PARAM) ?: 0
        wanLinkType = types[index]
        // UNKNOWN sends an asynchronous WAN info request, but initViews still runs now with
        // UNKNOWN.
        if (wanLinkType == LiveboxConnectionMode.UNKNOWN)
        {
            getInternetAccessInfos()
        }
        initViews()
    }

    override fun onStart()
    {
        super.onStart()

        // Registered here and removed in onStop, so device changes are handled only while the
        // screen is started.
        deviceDetection.addListener(mDeviceDetectionListener)
    }

    // Re-enables the buttons that the click handlers turned off before opening another screen,
    // refreshes the WAN label and box advice, and resyncs the box panel with the event manager.
    override fun onResume()
    {
        super.onResume()

        showScreenRef(SCREEN_REF)
        enableGui(true)
        setInternetAccessString()
        val livebox = connectivityInstance.livebox

        // Same check as in onGlobalAuthenticationSuccess; the flag is cleared only after
        // checkAutoDiagTestState has run.
        if (livebox != null && livebox.isSpeedTestAvailable)
        {
            checkAutoDiagTestState()
            defaultStateAllowed = false
        }
    }

    // Stops the box test and the progress polling whenever the screen leaves the foreground, so a
    // later resume goes through checkAutoDiagTestState again; the device run is not touched here.
    override fun onPause()
    {
        super.onPause()
        eventManager.stopSpeedTest()
        stopProgressBar()
        if (mRebootConfirmationDialog.isVisible)
        {
            mRebootConfirmationDialog.dismiss()
        }
    }

    override fun onStop()
    {
        deviceDetection.removeListener(mDeviceDetectionListener)

        super.onStop()
    }

    // Stops the device run before leaving; the box test is stopped in onPause.
    override fun onBackPressed()
    {
        deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
        super.onBackPressed()
    }

    // Turns the device panel to its error view only while deviceSpeedTestCoreInstance is set.
    override fun onLiveboxLeft()
    {
        Logger.d(LOG_TAG, "entering")
        super.onLiveboxLeft()
        if (deviceSpeedTestCoreInstance != null)
        {
            deviceSpeedTestStopAndDisplayError()
        }
    }

    override fun onAutoDiagStatusChange(newState: AutoDiagQueueState)
    {
        Logger.d(LOG_TAG, "onAutoDiagStatusChange : $newState")

        when (newState)
        {
            // UNKNOWN is handled as an error without a code, so the panel shows the default
            // wording.
            AutoDiagQueueState.UNKNOWN -> onAutoDiagError(null)
            // WAITING only resets the bar to 0; polling starts at RUNNING.
            AutoDiagQueueState.WAITING -> runOnUiThread { liveboxSpeedTestView.findViewById<ProgressBar>(R.id.pg_speed_test).progress = 0 }
            // RUNNING starts the 100 ms polling based on the status timestamp; every other state
            // changes nothing.
            AutoDiagQueueState.RUNNING -> runOnUiThread { startProgressBar(liveboxSpeedTestView) }
            else ->
            {
            }
        }
    }

    // Grades the box test ERR in the push statistic and stops polling, then tracks the error and
    // shows the error panel with the wording for the code.
    override fun onAutoDiagError(errorCode: String?)
    {
        Logger.w(LOG_TAG, "onAutoDiagError")
        sendDebitTestPushStat(true, false)
        stopProgressBar()
        runOnUiThread {
            val args = Bundle()
            args.putString(TrackingParam.SPEEDTEST_WAN_RESULTS_STATUS.toString(), "error")
            mTrackingManager.track(TrackingPage.SPEEDTEST_WAN_RESULTS, args)
            displayErrorView(liveboxSpeedTestView, errorCode)
        }
    }

    // The result argument is not read; the shown rate and the push statistic both come from
    // eventManager's latest result.
    override fun onRequestCompleted(result: Any)
    {
        Logger.d(LOG_TAG, "onRequestCompleted")
        sendDebitTestPushStat(false, false)
        stopProgressBar()
        runOnUiThread {
            displayDetailedView(liveboxSpeedTestView, formatLiveboxSpeedTestResult())
        }
    }

    // Builds one statistic for both tests: the resolution code grades the box test and the
    // resolution status grades the device test, each as ERR, NA, KO or OK, checked in that order.
    // Example: isLiveboxTestKO false, a latest result with another return code, and a device
    // download of 0 give code KO and status NA.
    fun sendDebitTestPushStat(isLiveboxTestKO: Boolean, isDeviceTestKO: Boolean)
    {
        val pushStat = mPushStatsManager.buildCommonParams()

        when
        {
            isLiveboxTestKO -> pushStat.setResolutionCode("ERR")
            eventManager.getLatestSpeedTestResult() == null -> pushStat.setResolutionCode("NA")
            // Exact match against visu_01_0000 here, whereas setLiveboxAdviceTile tests the
            // prefix.
            eventManager.getLatestSpeedTestResult()?.returnCode != "visu_01_0000" -> pushStat.setResolutionCode("KO")
            else -> pushStat.setResolutionCode("OK")
        }
        // Computed before the when so the threshold lookup happens once, even when ERR or NA wins.
        val isDeviceSpeedTestOk = isDeviceSpeedTestGood()
        when
        {
            isDeviceTestKO -> pushStat.setResolutionStatus("ERR")
            deviceSpeedTestDownloadResult == 0 -> pushStat.setResolutionStatus("NA")
            !isDeviceSpeedTestOk -> pushStat.setResolutionStatus("KO")
            else -> pushStat.setResolutionStatus("OK")
        }

        // Local access is sent as HOME and remote as REMOTEACCESS; any other access type sends an
        // empty location.
        val location = when (connectivityInstance.liveboxAccessType)
        {
            AccessType.LOCAL -> "HOME"
            AccessType.REMOTE -> "REMOTEACCESS"
            else -> ""
        }

        pushStat.customerLocation = location
        mPushStatsManager.pushStat("MONWIFI", "SPEEDTEST", SCREEN_REF, "MONWIFI_FIN", pushStat)
    }

    // Rebuilds both panels: the box panel only when the box supports speed tests, the device panel
    // only on local access. Each click handler disables every button of both panels before acting.
    private fun initViews()
    {
        setInternetAccessString()

        val livebox = connectivityInstance.livebox

        if (livebox != null && livebox.isSpeedTestAvailable)
        {
            liveboxSpeedTestView.visibility = View.VISIBLE
            val text = liveboxSpeedTestView.findViewById<TextView>(R.id.tv_speed_test__title)
            text.text = getString(R.string.speed_test__livebox_test__title)
            // The box panel hides the second line and phone icon that the device panel keeps.
            liveboxSpeedTestView.findViewById<View>(R.id.v_line_2).visibility = View.GONE
            liveboxSpeedTestView.findViewById<ImageView>(R.id.iv_smartphone).visibility = View.GONE
            liveboxSpeedTestView.findViewById<Button>(R.id.btn_speed_test_details__btn).setOnClickListener {
                enableGui(false)
                mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_TO_WAN_DETAILS)
                goToLiveboxSpeedTestsDetails()
            }
            val label = liveboxSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_action__label)
            label.text = getString(R.string.speed_test__livebox_test__label)
            liveboxSpeedTestView.findViewById<Button>(R.id.btn_speed_test_start__btn).setOnClickListener {
                mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_TO_WAN_TEST)
                enableGui(false)
                // Registers this activity as the box test listener; the panel switches to progress
                // at once, while the bar starts moving only when RUNNING arrives.
                eventManager.startSpeedTest(this)
                displayInProgressView(liveboxSpeedTestView)
            }
            liveboxSpeedTestView.findViewById<RelativeLayout>(R.id.rl_speed_test_advices__header).setOnClickListener {
                animateConnectionQualityMoreInfoPicto(liveboxSpeedTestView)
            }
            liveboxSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener {
                mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_WAN_TO_REPAIR)
                enableGui(false)
                startDiagnosis()
            }
            val wanLabel = liveboxSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_livebox__label)
            // The box panel's label shows the Wi-Fi SSID instead of a device name.
            val ssid = connectivityInstance.ssid
            wanLabel.text = ssid
        }
        else
        {
            liveboxSpeedTestView.visibility = View.GONE
        }

        // Device tests are offered only on local access; otherwise the panel is hidden.
        if (mConnectivityInstance.liveboxAccessType == AccessType.LOCAL)
        {
            devicesSpeedTestView.visibility = View.VISIBLE
            val text = devicesSpeedTestView.findViewById<TextView>(R.id.tv_speed_test__title)
            text.text = getString(R.string.speed_test__device_test__title)
            val wanLabel = devicesSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_phone__label)

            // May be null until a current device is known; mDeviceDetectionListener rewrites it
            // when the current device changes.
            wanLabel.text = deviceDetection.currentDevice?.name
            if (isRunningOnTablet)
            {
                devicesSpeedTestView.findViewById<ImageView>(R.id.iv_smartphone).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_tablet_no_margin))
            }
            val label = devicesSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_action__label)
            label.text = getString(R.string.speed_test__device_test__label)
            devicesSpeedTestView.findViewById<Button>(R.id.btn_speed_test_details__btn).setOnClickListener {
                enableGui(false)
                mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_TO_E2E_DETAILS)
                goToDeviceSpeedTestsDetails()
            }
            devicesSpeedTestView.findViewById<Button>(R.id.btn_speed_test_start__btn).setOnClickListener {
                enableGui(false)
                mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_TO_E2E_TEST)
                launchDeviceSpeedTest()
                displayInProgressView(devicesSpeedTestView)
            }
            devicesSpeedTestView.findViewById<RelativeLayout>(R.id.rl_speed_test_advices__header).setOnClickListener {
                animateConnectionQualityMoreInfoPicto(devicesSpeedTestView)
            }

            // INVISIBLE rather than GONE, so the label still takes its space.
            devicesSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_livebox__label).visibility = View.INVISIBLE
            // The device panel always starts untested here, even though the result fields still
            // hold an earlier run.
            displayUntestedView(devicesSpeedTestView)
        }
        else
        {
            devicesSpeedTestView.visibility = View.GONE
        }
    }

    // Switches the start, details and advice buttons of both panels together; the ?. skips a
    // widget that a panel does not contain.
    internal fun enableGui(isEnable: Boolean)
    {
        liveboxSpeedTestView.findViewById<Button>(R.id.btn_speed_test_start__btn)?.isEnabled = isEnable
        liveboxSpeedTestView.findViewById<Button>(R.id.btn_speed_test_details__btn)?.isEnabled = isEnable
        liveboxSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1)?.isEnabled = isEnable

        devicesSpeedTestView.findViewById<Button>(R.id.btn_speed_test_start__btn)?.isEnabled = isEnable
        devicesSpeedTestView.findViewById<Button>(R.id.btn_speed_test_details__btn)?.isEnabled = isEnable
        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1)?.isEnabled = isEnable
    }

    // Writes the access type into both panels' WAN label and refreshes the box advice tile;
    // nothing happens while the type is UNKNOWN. Example: FTTH lowercases to ftth and is replaced
    // by the fiber string, while VDSL is shown as its enum text.
    internal fun setInternetAccessString()
    {
        Logger.d(LOG_TAG, "setInternetAccessString for $wanLinkType")

        if (wanLinkType != LiveboxConnectionMode.UNKNOWN)
        {
            var wanType = wanLinkType.toString()

            when (wanType.toLowerCase(Locale.ROOT))
            {
                "ftth" ->
                    wanType = this.getString(R.string.map_wan_type_fiber)
            }
            liveboxSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_wan__label).text = String.format(this.getString(R.string.map_internet_access), wanType)

            devicesSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_wan__label).text = String.format(this.getString(R.string.map_internet_access), wanType)

            // Recolors the box tile even when there is no result yet; a null code takes the good
            // branch.
            setLiveboxAdviceTile(eventManager.getLatestSpeedTestResult()?.returnCode)
        }
    }

    // The WAN type travels as an ordinal, which matches how onCreate decodes
    // WAN_TYPE_INTENT_PARAM.
    private fun goToLiveboxSpeedTestsDetails()
    {
        val launchIntent = Intent(this, SpeedTestDetailsActivity::class.java)
        launchIntent.putExtra(WAN_TYPE_INTENT_PARAM, wanLinkType.ordinal)
        launchIntent.putExtra("PARAM_SPEED_TEST_TYPE", SpeedTestDetailsActivity.SpeedTestType.LIVEBOX)
        startActivity(launchIntent)
    }

    // Forwards every device result and every erable key, because the device run exists only in
    // this activity's fields.
    private fun goToDeviceSpeedTestsDetails()
    {
        val launchIntent = Intent(this, SpeedTestDetailsActivity::class.java)
        launchIntent.putExtra(WAN_TYPE_INTENT_PARAM, wanLinkType.ordinal)
        launchIntent.putExtra("PARAM_CALLED_FROM_MAP", isCalledFromMap)

        launchIntent.putExtra("PARAM_SPEED_TEST_TYPE", SpeedTestDetailsActivity.SpeedTestType.DEVICE)

        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_LATENCY", deviceSpeedTestLatencyResult)
        launchIntent.putExtra("PARAM_SPEED_TEST_DOWNLOAD", deviceSpeedTestDownloadResult)
        launchIntent.putExtra("PARAM_SPEED_TEST_UPLOAD", deviceSpeedTestUploadResult)
        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_GOOD", deviceSpeedTestGood)
        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_FROM_ERABLE", deviceSpeedTestFromErable)
        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_ERABLE_TITLE_KEY", deviceTitleKey)
        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_ERABLE_MSG_KEY", deviceMsgKey)
        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_LABEL_KEY", deviceActionLabelKey)
        launchIntent.putExtra("PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_CODE_KEY", deviceActionCodeKey)

        startActivity(launchIntent)
    }

    private fun startDiagnosis()
    {
        // Opens symptom selection preset to the internet service and lag symptom, both passed as
        // enum ordinals.
        startActivity(SelectSymptomActivity.getIntent(this, ServiceIdentifier.INTERNET.ordinal, SymptomIdentifier.INTERNET_LAG.ordinal))
    }

    // Picks the box panel state in priority order. A test already running, or no valid result
    // while the caller asked for a test, starts listening and shows progress. Otherwise a valid
    // result is shown, and otherwise the untested view appears only while defaultStateAllowed is
    // true.
    private fun checkAutoDiagTestState()
    {
        val intentData = intent

        // && binds tighter than ||, so a running test is enough on its own; the extra matters only
        // when no valid result exists.
        if (eventManager.getEMStatus() == EventManagerState.SPEED_TEST ||
            !eventManager.hasValidSpeedTestResult() && (intentData != null && intentData.getBooleanExtra(SHOULD_HAVE_SPEED_TEST, false)))
        {
            // Called in both cases, including when the event manager is already in the SPEED_TEST
            // state.
            eventManager.startSpeedTest(this)
            runOnUiThread { displayInProgressView(liveboxSpeedTestView) }
        }
        else if (eventManager.hasValidSpeedTestResult())
        {
            runOnUiThread { displayDetailedView(liveboxSpeedTestView, formatLiveboxSpeedTestResult()) }

            // A visible device bar means a device run is showing progress, so the buttons are
            // disabled again after displayDetailedView's reset turned them on.
            val progressbar: ProgressBar = devicesSpeedTestView.findViewById(R.id.pg_speed_test)
            if (progressbar.visibility == View.VISIBLE)
            {
                enableGui(false)
            }
        }
        else if (defaultStateAllowed)
        {
            runOnUiThread { displayUntestedView(liveboxSpeedTestView) }
        }
    }

    // Hides every optional part of a panel, clears the arrow's animation and rotation, and
    // re-enables the buttons of both panels; each display helper starts here and then reveals its
    // own parts.
    private fun resetView(testView: View)
    {
        testView.findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.GONE
        testView.findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.GONE
        testView.findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__more_info_picto).animation = null
        testView.findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__more_info_picto).rotation = 0.0f

        testView.findViewById<LinearLayout>(R.id.ll_speed_test_downstream).visibility = View.GONE
        testView.findViewById<LinearLayout>(R.id.ll_speed_test_upstream).visibility = View.GONE
        testView.findViewById<LinearLayout>(R.id.ll_speed_test_latency).visibility = View.GONE
        testView.findViewById<TextView>(R.id.tv_speed_test_progress__label).visibility = View.GONE
        testView.findViewById<ProgressBar>(R.id.pg_speed_test).visibility = View.GONE
        testView.findViewById<TextView>(R.id.tv_speed_test_action__label).visibility = View.GONE
        testView.findViewById<Button>(R.id.btn_speed_test_details__btn).visibility = View.GONE
        testView.findViewById<Button>(R.id.btn_speed_test_start__btn).visibility = View.GONE
        testView.findViewById<LinearLayout>(R.id.ll_speed_test_error).visibility = View.GONE
        testView.findViewById<TextView>(R.id.tv_speed_test_latency__date).visibility = View.GONE
        enableGui(true)
    }

    // Creates a runnable that sets the bar from elapsed time every 100 ms and posts itself again
    // each time; it ends only through stopProgressBar.
    private fun startProgressBar(testView: View)
    {
        progressBarRunnable = object : Runnable
        {
            override fun run()
            {
                val progress = findTimeProgression()

                testView.findViewById<ProgressBar>(R.id.pg_speed_test).progress = progress
                progressBarHandler.postDelayed(progressBarRunnable!!, 100)
            }
        }
        progressBarHandler.postDelayed(progressBarRunnable!!, 100)
    }

    private fun stopProgressBar()
    {
        // Does nothing when the bar was never started.
        progressBarRunnable?.let { progressBarHandler.removeCallbacks(it) }
    }

    // Maps time since the latest status change onto a 30 s scale, capped at 90 so the bar never
    // looks finished. Example: 15 s elapsed gives 0.5 and 50; 40 s gives 1.33, clamped to 0.9 and
    // 90; a missing timestamp uses now and gives 0.
    private fun findTimeProgression(): Int
    {
        val now = System.currentTimeMillis()
        val timeOfStart = eventManager.getLatestStatusTimestamp() ?: now
        var progress = ((now - timeOfStart) / (30 * 1000.toFloat()))

        when
        {
            // A timestamp later than now would give a negative ratio, so it is clamped to 0.
            progress < 0 -> progress = 0f
            progress > 0.9 -> progress = 0.9f
        }
        return (progress * 100).toInt()
    }

    // Shows a finished result: after the reset it reveals the advice tile, fills the verdict
    // through the panel-specific helper, then shows the downstream rate and a relaunch button. All
    // of it runs inside runOnUiThread.
    private fun displayDetailedView(testView: View, downstreamValue: String)
    {
        runOnUiThread {
            resetView(testView)
            val adviceView = testView.findViewById<RelativeLayout>(R.id.rl_speed_test_advices)
            adviceView.visibility = View.VISIBLE

            if (testView == liveboxSpeedTestView)
            {
                setLiveboxAdviceTile(eventManager.getLatestSpeedTestResult()?.returnCode)
                val timestamp = eventManager.getLatestSpeedTestResult()?.timestamp

                if (timestamp != null)
                {
                    val latency = testView.findViewById<TextView>(R.id.tv_speed_test_latency__date)
                    // The age is the current epoch second minus the result's timestamp; a
                    // timestamp 600 behind now passes 600 to the formatter.
                    latency.text = resources.getString(R.string.speed_test__timestamp_label, VariousFormatter.formatDurationToHoursAndMinutes(this, (System.currentTimeMillis() / 1000).toInt() - timestamp, true))
                    testView.findViewById<TextView>(R.id.tv_speed_test_latency__date).visibility = View.VISIBLE
                }
            }
            else if (testView == devicesSpeedTestView)
            {
                setDeviceAdviceTile()
            }
            testView.findViewById<LinearLayout>(R.id.ll_speed_test_downstream).visibility = View.VISIBLE

            testView.findViewById<TextView>(R.id.tv_speed_test_downstream__label).text = downstreamValue
            testView.findViewById<Button>(R.id.btn_speed_test_details__btn).visibility = View.VISIBLE
            testView.findViewById<Button>(R.id.btn_speed_test_start__btn).visibility = View.VISIBLE
            testView.findViewById<Button>(R.id.btn_speed_test_start__btn).setText(R.string.speed_test__relaunch_test__label)
        }
    }

    // Colors the box tile and sets its text from the return code: any code that does not start
    // with visu_01_0000 is bad and shows the diagnosis button, while a matching or null code is
    // good. The sublabel is an erableCenter constant keyed by type and code; UNKNOWN always uses
    // the default key.
    private fun setLiveboxAdviceTile(returnCode: String?)
    {
        var wanType: String

        when (wanLinkType)
        {
            // UNKNOWN puts an empty type into the formatted label.
            LiveboxConnectionMode.UNKNOWN -> wanType = ""
            else -> wanType = wanLinkType.toString()
        }
        when (wanType.toLowerCase(Locale.ROOT))
        {
            "ftth" ->
                wanType = this.getString(R.string.map_wan_type_fiber)
        }
        if (returnCode != null && !returnCode.startsWith("visu_01_0000"))
        {
            colorAdviceTile(liveboxSpeedTestView, false)
            liveboxSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).text = String.format(this.getString(R.string.speed_test__livebox_advice_bad__label), wanType)

            liveboxSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
        }
        else
        {
            colorAdviceTile(liveboxSpeedTestView, true)
            liveboxSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).text = String.format(this.getString(R.string.speed_test__livebox_advice_good__label), wanType)

            liveboxSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
        }

        // A when used as a value with no else must cover every mode, so a new connection mode has
        // to be added here. Example: VDSL with code X looks up WordingVDSL-msg-X.
        val label = when (wanLinkType)
        {
            LiveboxConnectionMode.UNKNOWN -> erableCenter.getStringConstant("WordingADSL-msg-default")
            LiveboxConnectionMode.ADSL -> erableCenter.getStringConstant("WordingADSL-msg-$returnCode")
            LiveboxConnectionMode.VDSL -> erableCenter.getStringConstant("WordingVDSL-msg-$returnCode")
            LiveboxConnectionMode.FTTH -> erableCenter.getStringConstant("WordingFTTH-msg-$returnCode")
        }
        liveboxSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).text = label
    }

    // Picks where the device verdict comes from: the rule matrix, which also uses the box's latest
    // download, when the box supports speed tests; otherwise the local threshold only. The choice
    // is stored for the details screen.
    private fun setDeviceAdviceTile()
    {
        val livebox = connectivityInstance.livebox

        deviceSpeedTestFromErable = livebox != null && livebox.isSpeedTestAvailable

        if (deviceSpeedTestFromErable)
        {
            setDeviceAdviceTileFromErable()
        }
        else
        {
            setDeviceAdviceTileFromLocal()
        }
    }

    // Uses the type's end-to-end threshold alone. A good result hides the button; a bad ADSL
    // result shows its own text without a button; any other bad result offers the repeater advice.
    private fun setDeviceAdviceTileFromLocal()
    {
        deviceSpeedTestGood = isDeviceSpeedTestGood()
        colorAdviceTile(devicesSpeedTestView, deviceSpeedTestGood)

        if (deviceSpeedTestGood)
        {
            devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).setText(R.string.speed_test__device_advice_good__label)
            devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).setText(R.string.speed_test__device_advice_good__sublabel)
            devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
        }
        else
        {
            if (wanLinkType == LiveboxConnectionMode.ADSL)
            {
                devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).setText(R.string.speed_test__device_advice_bad__label_2)
                devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).setText(R.string.speed_test__device_advice_bad__sublabel_2)

                devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
            }
            else
            {
                devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).setText(R.string.speed_test__device_advice_bad__label_1)
                devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).setText(R.string.speed_test__device_advice_bad__sublabel_1)

                devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE

                // == true makes a missing constant take the false branch.
                if ((erableCenter.getBooleanConstant("repeater6allowed")) == true)
                {
                    devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).setText(R.string.speed_test__wifi_repeater6_button_label)
                }
                else
                {
                    devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).setText(R.string.speed_test__wifi_repeater_button_label)
                }
                devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener(mWifiRepeaterAdviceListener)
            }
        }
    }

    // UNKNOWN borrows the ADSL threshold.
    private fun isDeviceSpeedTestGood(): Boolean
    {
        val e2eThreshold: Int? = when (wanLinkType)
        {
            LiveboxConnectionMode.UNKNOWN ->
                erableCenter.getIntConstant("ADSLThresholdE2E")
            LiveboxConnectionMode.ADSL ->
                erableCenter.getIntConstant("ADSLThresholdE2E")
            LiveboxConnectionMode.VDSL ->
                erableCenter.getIntConstant("VDSLThresholdE2E")
            LiveboxConnectionMode.FTTH ->
                erableCenter.getIntConstant("FTTHThresholdE2E")
        }
        // Good unless a threshold exists and the download is below threshold × 1000. Example:
        // threshold 20 and download 15000 give 15000 < 20000, so not good; a missing threshold is
        // always good.
        return !(e2eThreshold != null && deviceSpeedTestDownloadResult < e2eThreshold * 1000)
    }

    // Gets the verdict and rule id from the matrix, builds the four wording keys from the WAN type
    // and rule, and shows the tile only when both title and message constants exist. The action
    // code decides which listener the button gets.
    private fun setDeviceAdviceTileFromErable()
    {
        // Falls back to UNKNOWN_QUALITY when no device is detected, which never counts as high
        // quality.
        var qualityLevel = deviceDetection.currentDevice?.qualityLevel ?: LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY
        val liveboxDownload: Int? = eventManager.getLatestSpeedTestResult()?.downstreamRate
        val deviceDownload: Int = deviceSpeedTestDownloadResult

        val result = getAdviceDataFromMatrix(erableCenter, wanLinkType, liveboxDownload, deviceDownload, qualityLevel)
        deviceSpeedTestGood = result.first
        val ruleId = result.second

        // Each branch only sets the four keys, and UNKNOWN reuses the ADSL prefixes. Example: VDSL
        // with rule 5 gives WordingVDSL-title-5 and CodeVDSL-action-5.
        @Suppress("UNUSED_VARIABLE")
        val a = when (wanLinkType)
        {
            LiveboxConnectionMode.UNKNOWN ->
            {
                deviceTitleKey = "WordingADSL-title-$ruleId"
                deviceMsgKey = "WordingADSL-msg-$ruleId"
                deviceActionLabelKey = "WordingADSL-action-$ruleId"
                deviceActionCodeKey = "CodeADSL-action-$ruleId"
            }
            LiveboxConnectionMode.ADSL ->
            {
                deviceTitleKey = "WordingADSL-title-$ruleId"
                deviceMsgKey = "WordingADSL-msg-$ruleId"
                deviceActionLabelKey = "WordingADSL-action-$ruleId"
                deviceActionCodeKey = "CodeADSL-action-$ruleId"
            }
            LiveboxConnectionMode.VDSL ->
            {
                deviceTitleKey = "WordingVDSL-title-$ruleId"
                deviceMsgKey = "WordingVDSL-msg-$ruleId"
                deviceActionLabelKey = "WordingVDSL-action-$ruleId"
                deviceActionCodeKey = "CodeVDSL-action-$ruleId"
            }
            LiveboxConnectionMode.FTTH ->
            {
                deviceTitleKey = "WordingFTTH-title-$ruleId"
                deviceMsgKey = "WordingFTTH-msg-$ruleId"
                deviceActionLabelKey = "WordingFTTH-action-$ruleId"
                deviceActionCodeKey = "CodeFTTH-action-$ruleId"
            }
        }

        // Missing constants become empty strings, which the checks below treat as absent.
        val title = erableCenter.getStringConstant(deviceTitleKey) ?: ""
        val msg = erableCenter.getStringConstant(deviceMsgKey) ?: ""
        val actionLabel = erableCenter.getStringConstant(deviceActionLabelKey) ?: ""
        val actionCode = erableCenter.getStringConstant(deviceActionCodeKey) ?: ""

        // Without both a title and a message the whole tile is hidden, although the verdict was
        // still computed and is forwarded.
        if ((title.isNotEmpty()) && (msg.isNotEmpty()))
        {
            devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).text = title
            devicesSpeedTestView.findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).text = msg

            devicesSpeedTestView.findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.VISIBLE

            colorAdviceTile(devicesSpeedTestView, deviceSpeedTestGood)

            // A button needs both a label and a code; an unknown code hides it.
            if (actionLabel.isNotEmpty() && actionCode.isNotEmpty())
            {
                when (actionCode)
                {
                    WIFI_REPEATER_ACTION_CODE ->
                    {
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).isEnabled = true
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).text = actionLabel
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener(mWifiRepeaterAdviceListener)
                    }
                    REBOOT_ACTION_CODE ->
                    {
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).isEnabled = true
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).text = actionLabel
                        devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener(mRebootAdviceListener)
                    }
                    else -> devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
                }
            }
            else
            {
                devicesSpeedTestView.findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
            }
        }
        else
        {
            devicesSpeedTestView.findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.GONE
            devicesSpeedTestView.findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.GONE
        }
    }

    // Colors a panel's tile green for good and yellow for bad, and also tracks the result page
    // with that color, so every tile refresh sends a tracking event. A view that is neither panel
    // is tracked under the device page with an empty key.
    private fun colorAdviceTile(view: View, testGood: Boolean)
    {
        var trackingPageName: TrackingPage = TrackingPage.SPEEDTEST_E2E_RESULTS
        var trackingValueName: String = ""

        if (view == liveboxSpeedTestView)
        {
            trackingPageName = TrackingPage.SPEEDTEST_WAN_RESULTS
            trackingValueName = TrackingParam.SPEEDTEST_WAN_RESULTS_STATUS.toString()
        }
        else if (view == devicesSpeedTestView)
        {
            trackingPageName = TrackingPage.SPEEDTEST_E2E_RESULTS
            trackingValueName = TrackingParam.SPEEDTEST_E2E_RESULTS_STATUS.toString()
        }

        // -1 marks no resource chosen; both branches below set real ids, so the background and
        // icon are always applied.
        var idBackgroundColor = -1
        var idIcon = -1
        var colorCode = "green"

        if (testGood)
        {
            idBackgroundColor = R.color.map_green
            idIcon = R.drawable.ic_ok_black
            colorCode = "green"
        }
        else
        {
            idBackgroundColor = R.color.map_yellow
            idIcon = R.drawable.ic_warning2_black
            colorCode = "yellow"
        }

        @Suppress("UNUSED_VARIABLE")
        val a = when (trackingPageName)
        {
            TrackingPage.SPEEDTEST_E2E_RESULTS ->
            {
                val args = Bundle()
                args.putString(trackingValueName, colorCode)
                mTrackingManager.track(TrackingPage.SPEEDTEST_E2E_RESULTS, args)
            }
            TrackingPage.SPEEDTEST_WAN_RESULTS ->
            {
                val args = Bundle()
                args.putString(trackingValueName, colorCode)
                mTrackingManager.track(TrackingPage.SPEEDTEST_WAN_RESULTS, args)
            }
            else ->
            {
            }
        }

        if (idBackgroundColor != -1)
        {
            view.findViewById<RelativeLayout>(R.id.rl_speed_test_advices).setBackgroundColor(ContextCompat.getColor(this, idBackgroundColor))
            view.findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).setBackgroundColor(ContextCompat.getColor(this, idBackgroundColor))
        }
        if (idIcon != -1)
        {
            view.findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__picto).setImageDrawable(AppCompatResources.getDrawable(this, idIcon))
        }
    }

    // Shows the progress label and a bar at 0, then disables all buttons after resetView turned
    // them on.
    private fun displayInProgressView(testView: View)
    {
        runOnUiThread {
            resetView(testView)

            testView.findViewById<TextView>(R.id.tv_speed_test_progress__label).visibility = View.VISIBLE
            testView.findViewById<ProgressBar>(R.id.pg_speed_test).progress = 0
            testView.findViewById<ProgressBar>(R.id.pg_speed_test).visibility = View.VISIBLE
            enableGui(false)
        }
    }

    // Shows the relaunch button and an error text chosen from erableCenter by WAN type and code. A
    // null code or the UNKNOWN type uses the default key, and a missing or empty constant falls
    // back to the app's error string.
    private fun displayErrorView(testView: View, errorCode: String?)
    {
        // Assigned and read only inside the UI-thread lambda.
        var errorLabel = ""
        runOnUiThread {
            resetView(testView)
            testView.findViewById<Button>(R.id.btn_speed_test_start__btn).visibility = View.VISIBLE
            testView.findViewById<LinearLayout>(R.id.ll_speed_test_error).visibility = View.VISIBLE
            testView.findViewById<Button>(R.id.btn_speed_test_start__btn).setText(R.string.speed_test__relaunch_test__label)
            errorLabel = if (errorCode != null)
            {
                when (wanLinkType)
                {
                    LiveboxConnectionMode.UNKNOWN ->
                    {
                        erableCenter.getStringConstant("WordingADSL-msg-default")
                    }
                    LiveboxConnectionMode.ADSL ->
                    {
                        erableCenter.getStringConstant("WordingADSL-msg-$errorCode")
                    }
                    LiveboxConnectionMode.VDSL ->
                    {
                        erableCenter.getStringConstant("WordingVDSL-msg-$errorCode")
                    }
                    LiveboxConnectionMode.FTTH ->
                    {
                        erableCenter.getStringConstant("WordingFTTH-msg-$errorCode")
                    }
                }
            }
            else
            {
                erableCenter.getStringConstant("WordingADSL-msg-default")
            } ?: ""
            if (errorLabel.isEmpty())
            {
                errorLabel = resources.getString(R.string.speed_test__error__label)
            }
            testView.findViewById<TextView>(R.id.tv_speed_test_error_label).text = errorLabel
        }
    }

    // Shows only the action label and start button, leaving the start button's current text
    // unchanged.
    private fun displayUntestedView(testView: View)
    {
        runOnUiThread {
            resetView(testView)
            testView.findViewById<TextView>(R.id.tv_speed_test_action__label).visibility = View.VISIBLE
            testView.findViewById<Button>(R.id.btn_speed_test_start__btn).visibility = View.VISIBLE
        }
    }

    // Empty text when there is no box result or it has no downstream rate.
    private fun formatLiveboxSpeedTestResult(): String
    {
        val downRate = eventManager.getLatestSpeedTestResult()?.downstreamRate
        return if (downRate == null)
        {
            ""
        }
        else
        {
            VariousFormatter.formatSpeed(this, downRate.toLong())
        }
    }

    private fun formatDeviceSpeedTestResult(): String
    {
        return VariousFormatter.formatSpeed(this, deviceSpeedTestDownloadResult.toLong())
    }

    // Asks the box for WAN info at priority 2, with InternetAccessInfosListener as the callback.
    // The request is submitted only when it reports ready, and either outcome is only logged here;
    // without a box nothing is requested and wanLinkType stays as it is.
    private fun getInternetAccessInfos()
    {
        val theBox: ILivebox? = connectivityInstance.livebox

        if (theBox != null)
        {
            val wanInfoRequest = theBox.wanInfo
            wanInfoRequest.setPriority(2)
            wanInfoRequest.setListener(InternetAccessInfosListener(this))
            // Short-circuit: submitRequest is not called for a request that is not ready.
            if (wanInfoRequest.isReady && theBox.submitRequest(wanInfoRequest))
            {
                Logger.i(LOG_TAG, "getWanInfoRequest sent")
            }
            else
            {
                Logger.i(LOG_TAG, "getWanInfoRequest could not be sent")
            }
        }
        else
        {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the WanInfo")
        }
    }

    // Toggles the advice details and turns the arrow from 0 to 180 degrees on opening and from 180
    // to 360 on closing, over 300 ms each. fillAfter keeps the final angle until resetView clears
    // the animation.
    private fun animateConnectionQualityMoreInfoPicto(testView: View)
    {
        val rotationDownUp = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotationDownUp.isFillEnabled = true
        rotationDownUp.fillAfter = true
        rotationDownUp.duration = 300
        rotationDownUp.interpolator = LinearInterpolator()

        val rotationUpDown = RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotationUpDown.isFillEnabled = true
        rotationUpDown.fillAfter = true
        rotationUpDown.duration = 300
        rotationUpDown.interpolator = LinearInterpolator()

        if (testView.findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility != View.VISIBLE)
        {
            testView.findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__more_info_picto)?.startAnimation(rotationDownUp)
            testView.findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.VISIBLE
        }
        else
        {
            testView.findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__more_info_picto)?.startAnimation(rotationUpDown)
            testView.findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.GONE
        }
    }

    // Disables the buttons, tracks the tap and opens the repeater advice screen with the map flag
    // and push statistics switched on.
    private val mWifiRepeaterAdviceListener = View.OnClickListener {
        enableGui(false)
        mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_E2E_TO_REPETER)
        Logger.d(LOG_TAG, "PARAM_CALLED_FROM_MAP = $isCalledFromMap")
        val wifiRepeaterDialogIntent = Intent(this, WifiRepeaterAdviceActivity::class.java)
        wifiRepeaterDialogIntent.putExtra("PARAM_CALLED_FROM_MAP", isCalledFromMap)
        wifiRepeaterDialogIntent.putExtra("PARAM_PUSH_STAT_ACTIVE", true)
        startActivity(wifiRepeaterDialogIntent)
    }

    // Disables the buttons before the reboot confirmation is shown; this here is the activity.
    private val mRebootAdviceListener = View.OnClickListener {
        enableGui(false)
        showLiveboxRebootConfirmationDialog(this)
    }


    // Builds a fresh SpeedTestCore around MLBSpeedTestCore on each launch, replacing any earlier
    // reference, and starts it with one listener per phase. Each listener keeps this activity and
    // posts most of its updates through runOnUiThread.
    private fun launchDeviceSpeedTest()
    {
        val context = applicationContext
        //instantiation de SpeedTestCore
        deviceSpeedTestCoreInstance = SpeedTestCoreFactory.instance(MLBSpeedTestCore(erableCenter, context), null)
        val speedTestListener = SpeedTestListenerImpl(this@SpeedTestActivity)
        val latencyListener = LatencyListenerImpl(this@SpeedTestActivity)
        val downloadListener = DownloadListenerImpl(this@SpeedTestActivity)
        val uploadListener = UploadListenerImpl(this@SpeedTestActivity)
        deviceSpeedTestCoreInstance?.launchSpeedTest(speedTestListener, latencyListener, downloadListener, uploadListener)
    }

    // Shows the device panel's error view with the default wording; the run itself is not stopped
    // here.
    private fun deviceSpeedTestStopAndDisplayError()
    {
        runOnUiThread { displayErrorView(devicesSpeedTestView, null) }
    }

    // Registered in onStart and onGlobalAuthenticationSuccess and removed in onStop. When
    // onCurrentDeviceChanged runs, it shows the new name and resets the device panel to untested
    // on local access, or to the error view otherwise.
    private val mDeviceDetectionListener = object : SpeedTestDeviceDetectionListener()
    {
        fun onCurrentDeviceChanged(device: IGrdDevice?)
        {
            Logger.i(LOG_TAG, "onCurrentDeviceChanged")
            runOnUiThread {
                devicesSpeedTestView.findViewById<TextView>(R.id.tv_speed_test_phone__label).text = device?.name
                if (connectivityInstance.liveboxAccessType == AccessType.LOCAL)
                {
                    displayUntestedView(devicesSpeedTestView)
                }
                else
                {
                    displayErrorView(devicesSpeedTestView, null)
                }
            }
        }
    }

    private fun showLiveboxRebootConfirmationDialog(activity: Activity)
    {
        // Posts RebootConfirmationDialogRunnable, built from this activity and the given one, to
        // the UI thread.
        runOnUiThread(RebootConfirmationDialogRunnable(this, activity))
    }

    // Grades three download checks plus Wi-Fi quality into a rule id from 1 to 16 and decides from
    // that id whether the device result counts as good; it returns the pair (good, rule id). The
    // good decision uses the wanLinkType field rather than the mode parameter, which are the same
    // in the one call shown.
    private fun getAdviceDataFromMatrix(erableCenter: IErableCenter, mode: LiveboxConnectionMode, boxDownload: Int?, deviceDownload: Int, qualityLevel: LiveboxIpDeviceInternal.QualityLevel?): Pair<Boolean, Int>
    {
        var ruleIdAdviceDataPair: Pair<Boolean, Int>? = null

        val e2eboxThreshold: Int? = erableCenter.getIntConstant("E2EBoxThreshold")

        val boxThreshold: Int?
        val e2eThreshold: Int?
        when (mode)
        {
            LiveboxConnectionMode.FTTH ->
            {
                boxThreshold = erableCenter.getIntConstant("FTTHThresholdBox")
                e2eThreshold = erableCenter.getIntConstant("FTTHThresholdE2E")
            }
            LiveboxConnectionMode.VDSL ->
            {
                boxThreshold = erableCenter.getIntConstant("VDSLThresholdBox")
                e2eThreshold = erableCenter.getIntConstant("VDSLThresholdE2E")
            }

            else ->
            {
                boxThreshold = erableCenter.getIntConstant("ADSLThresholdBox")
                e2eThreshold = erableCenter.getIntConstant("ADSLThresholdE2E")
            }
        }

        // Integer division happens before the comparison: boxDownload 49999 with threshold 50
        // gives 49 < 50, so bad; a missing rate or threshold counts as good.
        val isBoxDownloadGood = !(boxDownload != null && (boxThreshold != null) && boxDownload / 1000 < boxThreshold)
        // Same integer scaling for the device; a download of 0 is bad whenever the threshold is
        // positive.
        val isDeviceDownloadGood = !(e2eThreshold != null && deviceDownload / 1000 < e2eThreshold)
        // Compares the device-to-box ratio with the percentage constant. Example: threshold 50,
        // device 20000, box 50000 give 0.4 < 0.5, so bad; a missing box rate or constant counts as
        // good.
        val isE2eQualityGood = !(e2eboxThreshold != null && boxDownload != null && !((deviceDownload.toFloat() / boxDownload) >= (e2eboxThreshold.toFloat() / 100)))

        val isWifiQualityHigh = (qualityLevel == LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY)

        // The id equals 1, plus 1 when Wi-Fi is not high, plus 2 when the device is bad, plus 4
        // when the ratio is bad, plus 8 when the box is bad. Example: box good, device bad, ratio
        // good and Wi-Fi high give 1 + 2 = 3.
        val intVal: Int = when
        {
            isBoxDownloadGood ->
                when
                {
                    isDeviceDownloadGood ->
                        when
                        {
                            isE2eQualityGood -> if (isWifiQualityHigh) 1 else 2
                            else -> if (isWifiQualityHigh) 5 else 6
                        }
                    else ->
                        when
                        {
                            isE2eQualityGood -> if (isWifiQualityHigh) 3 else 4
                            else -> if (isWifiQualityHigh) 7 else 8
                        }
                }
            else ->
                when
                {
                    isDeviceDownloadGood ->
                        when
                        {
                            isE2eQualityGood -> if (isWifiQualityHigh) 9 else 10
                            else -> if (isWifiQualityHigh) 13 else 14
                        }
                    else ->
                        when
                        {
                            isE2eQualityGood -> if (isWifiQualityHigh) 11 else 12
                            else -> if (isWifiQualityHigh) 15 else 16
                        }
                }
        }

        // FTTH is good when the box and device are both good (1, 2, 5, 6), whatever the ratio or
        // Wi-Fi. VDSL and ADSL are good when the device is good and either the box is bad or the
        // ratio is good (1, 2, 9, 10, 13, 14). UNKNOWN is never good.
        when (wanLinkType)
        {
            LiveboxConnectionMode.FTTH ->
                when (intVal)
                {
                    1, 2, 5, 6 -> ruleIdAdviceDataPair = Pair(true, intVal)
                }
            LiveboxConnectionMode.VDSL, LiveboxConnectionMode.ADSL ->
                when (intVal)
                {
                    1, 2, 9, 10, 13, 14 -> ruleIdAdviceDataPair = Pair(true, intVal)
                }
            else ->
            {
            }
        }

        // Every other id is returned as not good with the same rule id.
        return ruleIdAdviceDataPair ?: Pair(false, intVal)
    }

    // Test-level callbacks. End and fail send the result through the core inside a GlobalScope
    // coroutine, off the UI thread, and then drop the reference; cancel stops the core and resets
    // the panel.
    class SpeedTestListenerImpl(val activity: SpeedTestActivity) : SpeedTestListener
    {
        override fun onFailTest(testResultData: TestResult)
        {
            GlobalScope.launch {
                activity.deviceSpeedTestCoreInstance?.sendTestResult(testResultData)
                activity.deviceSpeedTestCoreInstance = null
            }
        }

        override fun onEndTest(testResultData: TestResult)
        {
            GlobalScope.launch {
                activity.deviceSpeedTestCoreInstance?.sendTestResult(testResultData)
                activity.deviceSpeedTestCoreInstance = null
            }
        }

        // Runs on the callback's thread; displayUntestedView posts its own UI work.
        override fun onCancelTest(testResultData: TestResult)
        {
            activity.deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
            activity.deviceSpeedTestCoreInstance = null
            activity.displayUntestedView(activity.devicesSpeedTestView)
        }

        override fun onStartTest()
        {
        }
    }

    // First phase. Its progress fills 0 to 16 of the bar, and its end sets the offset the download
    // phase builds on.
    class LatencyListenerImpl(private val speedTestActivity: SpeedTestActivity) : LatencyListener
    {
        override fun onProgressTest(pourcentage: Int, debitInKBps: Int)
        {
            speedTestActivity.runOnUiThread {
                // pourcentage 0 to 100 becomes 0 to 16 through integer division, e.g. 50 gives 8.
                speedTestActivity.devicesSpeedTestView.findViewById<ProgressBar>(R.id.pg_speed_test).progress = pourcentage / 6
            }
        }

        override fun onEndTest(latency: Int, usePrincipalUrl: Int)
        {
            speedTestActivity.runOnUiThread {
                speedTestActivity.deviceSpeedTestLatencyResult = latency
                // Offset 33 moves the download progress to the second third of the bar.
                speedTestActivity.deviceSpeedTestProgressOffset = 33
            }
        }

        override fun onCancelTest()
        {
            speedTestActivity.deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
            speedTestActivity.deviceSpeedTestCoreInstance = null
            speedTestActivity.displayUntestedView(speedTestActivity.devicesSpeedTestView)
        }

        // The statistic grades the device ERR, while the box part is still graded from
        // eventManager's latest result.
        override fun onFailTest(failErrorCode: Int)
        {
            Logger.d(speedTestActivity.LOG_TAG, "Latency test failed")
            speedTestActivity.sendDebitTestPushStat(false, true)
            speedTestActivity.runOnUiThread {
                val args = Bundle()
                args.putString(TrackingParam.SPEEDTEST_E2E_RESULTS_STATUS.toString(), "error")
                speedTestActivity.mTrackingManager.track(TrackingPage.SPEEDTEST_E2E_RESULTS, args)
                speedTestActivity.deviceSpeedTestStopAndDisplayError()
            }
        }

        override fun onStartTest()
        {
        }
    }

    // Second phase: stores the download rate, which decides the verdict, the NA check and the
    // shown rate, and moves the offset to 66.
    class DownloadListenerImpl(private val speedTestActivity: SpeedTestActivity) : CommonStepListener
    {
        override fun onEndTest(download: Int, nbTotalBytesUsed: Int, usePrincipalUrl: Int)
        {
            speedTestActivity.runOnUiThread {
                speedTestActivity.deviceSpeedTestProgressOffset = 66
                speedTestActivity.deviceSpeedTestDownloadResult = download
            }
        }

        override fun onCancelTest()
        {
            speedTestActivity.deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
            speedTestActivity.deviceSpeedTestCoreInstance = null
            speedTestActivity.displayUntestedView(speedTestActivity.devicesSpeedTestView)
        }

        override fun onFailTest(failErrorCode: Int)
        {
            Logger.d(speedTestActivity.LOG_TAG, "download test failed")
            speedTestActivity.sendDebitTestPushStat(false, true)
            speedTestActivity.runOnUiThread {
                val args = Bundle()
                args.putString(TrackingParam.SPEEDTEST_E2E_RESULTS_STATUS.toString(), "error")
                speedTestActivity.mTrackingManager.track(TrackingPage.SPEEDTEST_E2E_RESULTS, args)
                speedTestActivity.deviceSpeedTestStopAndDisplayError()
            }
        }

        override fun onStartTest()
        {
        }

        // Example: offset 33 at 60 percent gives 33 + 10 = 43.
        override fun onProgressTest(pourcentage: Int, debitInKBps: Int)
        {
            speedTestActivity.runOnUiThread {
                speedTestActivity.devicesSpeedTestView.findViewById<ProgressBar>(R.id.pg_speed_test).progress = speedTestActivity.deviceSpeedTestProgressOffset + (pourcentage / 6)
            }
        }
    }

    // Last phase: its end sends the statistic, shows the detailed device view and stops the core.
    class UploadListenerImpl(private val speedTestActivity: SpeedTestActivity) : CommonStepListener
    {
        override fun onEndTest(upload: Int, nbTotalBytesUsed: Int, usePrincipalUrl: Int)
        {
            // Sent from the callback thread before the UI block runs; it uses the download stored
            // earlier, not this upload.
            speedTestActivity.sendDebitTestPushStat(false, false)
            speedTestActivity.runOnUiThread {
                speedTestActivity.deviceSpeedTestUploadResult = upload
                //Set display
                speedTestActivity.displayDetailedView(speedTestActivity.devicesSpeedTestView, speedTestActivity.formatDeviceSpeedTestResult())

                // Stops the core without clearing the reference; SpeedTestListenerImpl's end
                // callback is what sets it to null.
                speedTestActivity.deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
            }
        }

        override fun onCancelTest()
        {
            speedTestActivity.deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
            speedTestActivity.deviceSpeedTestCoreInstance = null
            speedTestActivity.displayUntestedView(speedTestActivity.devicesSpeedTestView)
        }

        override fun onFailTest(failErrorCode: Int)
        {
            Logger.d(speedTestActivity.LOG_TAG, "upload test failed")
            speedTestActivity.sendDebitTestPushStat(false, true)
            speedTestActivity.runOnUiThread {
                val args = Bundle()
                args.putString(TrackingParam.SPEEDTEST_E2E_RESULTS_STATUS.toString(), "error")
                speedTestActivity.mTrackingManager.track(TrackingPage.SPEEDTEST_E2E_RESULTS, args)
                // Unlike the latency and download failures, this one also stops the core before
                // showing the error.
                speedTestActivity.deviceSpeedTestCoreInstance?.stopListeningAndSpeedTests()
                speedTestActivity.deviceSpeedTestStopAndDisplayError()
            }
        }

        override fun onStartTest()
        {
        }

        override fun onProgressTest(pourcentage: Int, debitInKBps: Int)
        {
            speedTestActivity.runOnUiThread {
                // Example: offset 66 at 90 percent gives 66 + 15 = 81.
                speedTestActivity.devicesSpeedTestView.findViewById<ProgressBar>(R.id.pg_speed_test).progress = speedTestActivity.deviceSpeedTestProgressOffset + (pourcentage / 6)
            }
        }
    }
}
