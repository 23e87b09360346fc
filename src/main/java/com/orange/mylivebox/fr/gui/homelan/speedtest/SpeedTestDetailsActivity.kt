/*
 * Shows the details of one finished speed test for one of three cases chosen by an intent extra:
 * the phone or tablet itself, the Livebox internet link, or the SYNCHRO link speed. onCreate reads
 * the type, the measured values and the WAN link type from the intent, then initViews fills the
 * shared layout and hands over to one builder per type. The Livebox builder reads its figures from
 * the latest result held by eventManager, while the device and synchro builders use the values
 * passed in. Buttons that leave the screen disable the GUI first, and onResume enables it again.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.labs.mrusagequality.UsagesManager
import com.orange.labs.mrusagequality.model.Usages
import com.orange.labs.mrusagequality.ui.UsageListItem
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.advices.WifiRepeaterAdviceActivity
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier
import com.orange.mylivebox.fr.gui.diagnosis.SymptomIdentifier
import com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootConfirmationDialog
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import javax.inject.Inject

class SpeedTestDetailsActivity :AbstractGrdToothpickFragmentActivity(){
    companion object {
        private val LOG_TAG = SpeedTestDetailsActivity::class.java.name
        /**
         * Key of the intent extra holding a SpeedTestType; when it is absent or not a
         * SpeedTestType, onCreate falls back to LIVEBOX.
         */
        const val PARAM_SPEED_TEST_TYPE = "PARAM_SPEED_TEST_TYPE"
        const val PARAM_DEVICE_SPEED_TEST_LATENCY = "PARAM_DEVICE_SPEED_TEST_LATENCY"
        const val PARAM_SPEED_TEST_DOWNLOAD = "PARAM_SPEED_TEST_DOWNLOAD"
        const val PARAM_SPEED_TEST_UPLOAD = "PARAM_SPEED_TEST_UPLOAD"
        /**
         * Read in onCreate and forwarded unchanged to WifiRepeaterAdviceActivity by
         * mWifiRepeaterAdviceListener.
         */
        const val PARAM_CALLED_FROM_MAP = "PARAM_CALLED_FROM_MAP"
        const val PARAM_DEVICE_SPEED_TEST_GOOD = "PARAM_DEVICE_SPEED_TEST_GOOD"
        /**
         * When true, the device advice tile takes its texts and action from the erable keys passed
         * under the four keys below, not from local string resources.
         */
        const val PARAM_DEVICE_SPEED_TEST_FROM_ERABLE = "PARAM_DEVICE_SPEED_TEST_FROM_ERABLE"
        const val PARAM_DEVICE_SPEED_TEST_ERABLE_TITLE_KEY = "PARAM_DEVICE_SPEED_TEST_ERABLE_TITLE_KEY"
        const val PARAM_DEVICE_SPEED_TEST_ERABLE_MSG_KEY = "PARAM_DEVICE_SPEED_TEST_ERABLE_MSG_KEY"
        const val PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_LABEL_KEY = "PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_LABEL_KEY"
        const val PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_CODE_KEY = "PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_CODE_KEY"
        /**
         * Screen references passed to showScreenRef in onResume: the device one for DEVICE tests,
         * this one for LIVEBOX and SYNCHRO tests.
         */
        private const val SCREEN_REF_LB = "TD_02"
        private const val SCREEN_REF_DEVICE = "TD_03"
    }
    @Inject
    lateinit var erableCenter: IErableCenter

    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    enum class SpeedTestType{DEVICE, LIVEBOX, SYNCHRO}

    private var isCalledFromMap = false
    /**
     * Device and SYNCHRO figures copied from the intent in onCreate; they stay 0 for LIVEBOX
     * tests, whose figures come from eventManager.
     */
    private var deviceLatencyValue = 0
    private var downloadValue = 0
    private var uploadValue = 0
    private var deviceSpeedTestGood = false
    /**
     * These four strings are erable lookup keys, not display texts; setDeviceAdviceTileFromErable
     * resolves them through erableCenter.
     */
    private var deviceAdviceFromErable = false
    private var deviceAdviceTitleKey = ""
    private var deviceAdviceMsgKey = ""
    private var deviceActionLabelKey = ""
    private var deviceActionCodeKey  = ""

    /**
     * One dialog instance reused for every reboot request; showLiveboxRebootConfirmationDialog
     * replaces its listener on each call and onPause dismisses it.
     */
    var mRebootConfirmationDialog = LiveboxRebootConfirmationDialog()

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    /**
     * Both fields are overwritten in onCreate before any view is built, so the builders never see
     * these initial values.
     */
    private var wanLinkType: LiveboxConnectionMode = LiveboxConnectionMode.UNKNOWN
    private var speedTestType: SpeedTestType = SpeedTestType.LIVEBOX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.speed_test_details_activity)
        isCalledFromMap = intent?.extras?.getBoolean(PARAM_CALLED_FROM_MAP, false)?: false

        // DEVICE and LIVEBOX are handled explicitly and every other value goes to the SYNCHRO
        // branch; only the DEVICE branch reads the latency and erable extras.
        speedTestType = intent?.extras?.getSerializable(PARAM_SPEED_TEST_TYPE) as? SpeedTestType ?: SpeedTestType.LIVEBOX
        when(speedTestType){
            SpeedTestType.DEVICE -> {
                mTrackingManager.track(TrackingPage.SPEEDTEST_E2E_DETAILS)
                // A missing extra, or a null intent or extras bundle, yields 0 here, which is then
                // shown as the measured value.
                deviceLatencyValue = intent?.extras?.getInt(PARAM_DEVICE_SPEED_TEST_LATENCY, 0)?: 0
                downloadValue = intent?.extras?.getInt(PARAM_SPEED_TEST_DOWNLOAD, 0)?: 0
                uploadValue = intent?.extras?.getInt(PARAM_SPEED_TEST_UPLOAD, 0)?: 0
                deviceSpeedTestGood = intent?.extras?.getBoolean(PARAM_DEVICE_SPEED_TEST_GOOD, false)?: false
                deviceAdviceFromErable = intent?.extras?.getBoolean(PARAM_DEVICE_SPEED_TEST_FROM_ERABLE, false)?: false
                deviceAdviceTitleKey = intent?.extras?.getString(PARAM_DEVICE_SPEED_TEST_ERABLE_TITLE_KEY, "")?: ""
                deviceAdviceMsgKey = intent?.extras?.getString(PARAM_DEVICE_SPEED_TEST_ERABLE_MSG_KEY, "")?: ""
                deviceActionLabelKey = intent?.extras?.getString(PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_LABEL_KEY, "")?: ""
                deviceActionCodeKey = intent?.extras?.getString(PARAM_DEVICE_SPEED_TEST_ERABLE_ACTION_CODE_KEY, "")?: ""

            }
            SpeedTestType.LIVEBOX -> {
                mTrackingManager.track(TrackingPage.SPEEDTEST_WAN_DETAILS)
            }
            else -> {
                // SYNCHRO rates arrive as floats and are truncated toward zero, so 12.9f becomes
                // 12 and any fraction is lost before formatting.
                downloadValue = intent?.extras?.getFloat(PARAM_SPEED_TEST_DOWNLOAD, 0f)?.toInt()?: 0
                uploadValue = intent?.extras?.getFloat(PARAM_SPEED_TEST_UPLOAD, 0f)?.toInt()?: 0
            }
        }
        // The integer extra is used as a position in the enum's declaration order; without the
        // extra, getInt returns 0 and the first declared constant is used. This must run before
        // initViews, because setInternetAccessString and both advice tile builders read
        // wanLinkType.
        wanLinkType = LiveboxConnectionMode.values()[intent?.extras?.getInt("WAN_TYPE_INTENT_PARAM") ?: 0]
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the advice button and help tile, which every outgoing click disables, so that
        // they work again when the user comes back from the opened screen or dialog.
        enableGui(true)

        if(speedTestType == SpeedTestType.DEVICE){
            title = getString(R.string.speed_test__device_test__title)
            showScreenRef(SCREEN_REF_DEVICE)
        } else {
            title = getString(R.string.speed_test__livebox_test__title)
            showScreenRef(SCREEN_REF_LB)
        }
    }

    override fun onPause(){
        super.onPause()
        // The reused dialog is dismissed whenever the activity pauses, so a pending reboot
        // confirmation never survives leaving the screen.
        if (mRebootConfirmationDialog.isVisible){
            mRebootConfirmationDialog.dismiss()
        }
    }

    private fun initViews(){
//        Title
        findViewById<TextView>(R.id.tv_speed_test__title).visibility = View.GONE
        // The advice tile is shown for every type here; initSynchroViews hides it again, and
        // setDeviceAdviceTileFromErable can hide it too.
        findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_speed_test_downstream).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_speed_test_upstream).visibility = View.VISIBLE
        setInternetAccessString()
//        Advice tile controls
        findViewById<RelativeLayout>(R.id.rl_speed_test_advices__header).setOnClickListener{
            animateConnectionQualityMoreInfoPicto()
        }
//        Speed test
        when(speedTestType){
            SpeedTestType.DEVICE -> initDeviceViews()
            SpeedTestType.LIVEBOX -> initLiveboxViews()
            else -> initSynchroViews()
        }
    }

    private fun initDeviceViews(){
        // INVISIBLE rather than GONE keeps the label's space in the layout while hiding the
        // Livebox name for device tests.
        findViewById<TextView>(R.id.tv_speed_test_livebox__label).visibility = View.INVISIBLE
        // Shows nothing when deviceDetection has no current device, since the safe call gives null
        // text.
        findViewById<TextView>(R.id.tv_speed_test_phone__label).text = deviceDetection.currentDevice?.name
//        If the current device is a tablet, show the right picture
        if (isRunningOnTablet){
            findViewById<ImageView>(R.id.iv_smartphone).setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_tablet_no_margin))
        }
//           Latency is only visible on device tests
        findViewById<LinearLayout>(R.id.ll_speed_test_latency).visibility = View.VISIBLE
        findViewById<View>(R.id.v_line_2).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_smartphone).visibility = View.VISIBLE
        // The latency string resource is used as a format pattern that receives the integer
        // latency read from the intent.
        findViewById<TextView>(R.id.tv_speed_test_latency__label).text = String.format(getString(R.string.speed_test__latency),deviceLatencyValue)
        findViewById<TextView>(R.id.tv_speed_test_downstream__label).text = VariousFormatter.formatSpeed(this,downloadValue.toLong())
        findViewById<TextView>(R.id.tv_speed_test_upstream__label).text = VariousFormatter.formatSpeed(this,uploadValue.toLong())
        // Runs after the down and up labels are set; it chooses between the erable and the local
        // advice contents.
        setDeviceAdviceTile()
//        Show usages
        findViewById<LinearLayout>(R.id.speed_test__usages_quality_list).visibility = View.VISIBLE
        findViewById<View>(R.id.speed_test__usages_quality_list_top_line).visibility = View.VISIBLE
        // Computes a quality for each usage from the three device figures and rebuilds the list
        // below, so the list container must already be visible.
        launchUsage()
//        Show the help tile
        findViewById<TextView>(R.id.common_section_information_onei_label).text = getString(R.string.device_speed_test_help__tile_label)
        findViewById<LinearLayout>(R.id.common_section_information_onei_button).setOnClickListener {
            // The help click records a tracking event, then disables the GUI until onResume
            // re-enables it.
            mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_E2E_DETAILS_TO_HELP)
            enableGui(false)
            goToDeviceHelpActivity()
        }
    }

    private fun initLiveboxViews(){
        findViewById<TextView>(R.id.tv_speed_test_livebox__label).text = connectivityInstance.ssid
        // getLatestSpeedTestResult is called anew for each field; with no stored result both rates
        // show as 0 and the advice tile is built as good, because its return code is then null.
        findViewById<TextView>(R.id.tv_speed_test_downstream__label).text = VariousFormatter.formatSpeed(this, eventManager.getLatestSpeedTestResult()?.downstreamRate?.toLong()?:0)
        findViewById<TextView>(R.id.tv_speed_test_upstream__label).text = VariousFormatter.formatSpeed(this, eventManager.getLatestSpeedTestResult()?.upstreamRate?.toLong()?:0)
        findViewById<View>(R.id.v_line_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_smartphone).visibility = View.GONE
        setLiveboxAdviceTile(eventManager.getLatestSpeedTestResult()?.returnCode)
//        Date management
        val timestamp = eventManager.getLatestSpeedTestResult()?.timestamp
        if(timestamp != null) {
            // The age passed to the formatter is the current time in whole seconds minus the
            // stored timestamp, so a timestamp of 1,700,000,000 read at 1,700,003,600 gives 3600.
            // The label stays hidden when no timestamp is stored.
            findViewById<TextView>(R.id.tv_speed_test_latency__date).text = resources.getString(R.string.speed_test__timestamp_label,
                    VariousFormatter.formatDurationToHoursAndMinutes(this, ((System.currentTimeMillis() / 1000).toInt()).minus(timestamp),false))
            findViewById<TextView>(R.id.tv_speed_test_latency__date).visibility = View.VISIBLE
        }
//        Show the help tile
        findViewById<TextView>(R.id.common_section_information_onei_label).text = getString(R.string.livebox_speed_test_help__tile_label)
        findViewById<LinearLayout>(R.id.common_section_information_onei_button).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_WAN_DETAILS_TO_HELP)
            enableGui(false)
            goToLiveboxHelpActivity()
        }
    }

    /**
     * Same speed rows as the Livebox view but fed from the intent floats, with no advice tile and
     * no tracking on the help click.
     */
    private fun initSynchroViews(){
        // Livebox name: can be seen as the link name
        findViewById<TextView>(R.id.tv_speed_test_livebox__label).text = connectivityInstance.ssid
        // Download
        findViewById<TextView>(R.id.tv_speed_test_downstream__label).text = VariousFormatter.formatSpeed(this,downloadValue.toLong())
        // Upload
        findViewById<TextView>(R.id.tv_speed_test_upstream__label).text = VariousFormatter.formatSpeed(this,uploadValue.toLong())
        // Set images view
        findViewById<View>(R.id.v_line_2).visibility = View.GONE
        // The second connector line and the device picture only make sense for device tests, so
        // both are removed from the layout here.
        findViewById<ImageView>(R.id.iv_smartphone).visibility = View.GONE
        // hiding the advice tile
        findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.GONE
        // Show link speed router link help
        findViewById<TextView>(R.id.common_section_information_onei_label).text = getString(R.string.synchro_speed_help__tile_label)
        findViewById<LinearLayout>(R.id.common_section_information_onei_button).setOnClickListener {
            enableGui(false)
            goToSynchroHelpActivity()
        }
    }

    /**
     * The safe calls let this run even if either view is absent from the current layout; onResume
     * calls it with true, and each outgoing click calls it with false.
     */
    fun enableGui(isEnable : Boolean){
        findViewById<Button>(R.id.rl_speed_test_advices__button_1)?.isEnabled = isEnable
        findViewById<LinearLayout>(R.id.common_section_information_onei_button)?.isEnabled = isEnable
    }

    /**
     * This and the two methods below only start their help screen; they run after enableGui(false)
     * and leave re-enabling to onResume.
     */
    private fun goToLiveboxHelpActivity() {
        val intent = Intent(this, LiveboxSpeedTestHelpActivity::class.java)
        startActivity(intent)
    }

    private fun goToDeviceHelpActivity() {
        val intent = Intent(this, DeviceSpeedTestHelpActivity::class.java)
        startActivity(intent)
    }

    private fun goToSynchroHelpActivity() {
        val intent = Intent(this, SynchroSpeedHelpActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds two 300 ms linear rotations about the arrow's centre: 0 to 180 degrees when the
     * content opens and 180 to 360 when it closes. fillAfter keeps the arrow at its final angle,
     * so each click continues from where the last one stopped.
     */
    private fun animateConnectionQualityMoreInfoPicto(){
        val animMoreInfo = RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animMoreInfo.isFillEnabled = true
        animMoreInfo.fillAfter = true
        animMoreInfo.duration = 300
        animMoreInfo.interpolator = LinearInterpolator()

        val animLessInfo = RotateAnimation(180.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animLessInfo.isFillEnabled = true
        animLessInfo.fillAfter = true
        animLessInfo.duration = 300
        animLessInfo.interpolator = LinearInterpolator()
        // The current visibility of the content decides the direction, so the toggle needs no
        // separate state field.
        if(findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility != View.VISIBLE){
            findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__more_info_picto)?.startAnimation(animMoreInfo)
            findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__more_info_picto)?.startAnimation(animLessInfo)
            findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.GONE
        }
    }

    /**
     * A null return code is treated as a good result, and so is any code starting with the
     * visu_01_0000 prefix; any other code marks the link as bad and offers a repair button that
     * opens the diagnosis.
     */
    private fun setLiveboxAdviceTile(returnCode: String?){
//        Take into account the case where the FTTH is not mentioned
        var stringLinkType = when(wanLinkType){
            LiveboxConnectionMode.ADSL -> wanLinkType.toString()
            LiveboxConnectionMode.VDSL -> wanLinkType.toString()
            LiveboxConnectionMode.FTTH -> wanLinkType.toString()
            else -> ""
        }
        // Only the FTTH name is replaced by the localized fiber wording; ADSL and VDSL keep the
        // enum name as their text.
        with(stringLinkType.toLowerCase()) {
            if (this == "ftth")
                stringLinkType = getString(R.string.map_wan_type_fiber)
        }
//        If the return code is not starting a visu0000 etc. then the return code is an error code
        if(returnCode == null  || returnCode.startsWith("visu_01_0000")){
            colorAdviceTile(true)
            findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).text = String.format(getString(R.string.speed_test__livebox_advice_good__label), stringLinkType)
            findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
        } else {
            colorAdviceTile(false)
            findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).text = String.format(getString(R.string.speed_test__livebox_advice_bad__label), stringLinkType)
            findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
            findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener {
                mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_WAN_TO_REPAIR)
                enableGui(false)
                // Opens the symptom selection for an internet lag; the GUI stays disabled until
                // onResume.
                startDiagnosis()
            }
        }
//        Set the corresponding message from erable
        findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).text = when(wanLinkType){
            LiveboxConnectionMode.UNKNOWN -> erableCenter.getStringConstant("WordingADSL-msg-default")
            LiveboxConnectionMode.ADSL -> erableCenter.getStringConstant("WordingADSL-msg-${returnCode}")
            LiveboxConnectionMode.VDSL -> erableCenter.getStringConstant("WordingVDSL-msg-${returnCode}")
            LiveboxConnectionMode.FTTH -> erableCenter.getStringConstant("WordingFTTH-msg-${returnCode}")
        }
    }

    private fun setDeviceAdviceTile(){
        // Chooses the source of the advice texts from the flag read from the intent in onCreate.
        if(deviceAdviceFromErable)
            setDeviceAdviceTileFromErable()
        else
            setDeviceAdviceTileFromLocal()
    }

    private fun setDeviceAdviceTileFromLocal(){
        // The tile colour and icon follow the good flag in both branches; only the bad case
        // depends on the link type.
        colorAdviceTile(deviceSpeedTestGood)
        if(deviceSpeedTestGood){
            findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).setText(R.string.speed_test__device_advice_good__label)
            findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).setText(R.string.speed_test__device_advice_good__sublabel)
            findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
        } else {
            // A bad device result on ADSL shows the second bad wording without a button; every
            // other link type offers the Wi-Fi repeater advice.
            if(wanLinkType == LiveboxConnectionMode.ADSL){
                findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).setText(R.string.speed_test__device_advice_bad__label_2)
                findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).setText(R.string.speed_test__device_advice_bad__sublabel_2)
                findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).setText(R.string.speed_test__device_advice_bad__label_1)
                findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).setText(R.string.speed_test__device_advice_bad__sublabel_1)
                findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
                // The comparison with true treats a null constant the same as false, which selects
                // the plain repeater label.
                if(erableCenter.getBooleanConstant("repeater6allowed") == true){
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).setText(R.string.speed_test__wifi_repeater6_button_label)
                } else{
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).setText(R.string.speed_test__wifi_repeater_button_label)
                }
                findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener(mWifiRepeaterAdviceListener)
            }
        }
    }

    private fun setDeviceAdviceTileFromErable(){
        // A key that erableCenter cannot resolve becomes an empty string, and the checks below
        // treat an empty value as missing.
        var messageTitle = erableCenter.getStringConstant(deviceAdviceTitleKey) ?: ""
        var message = erableCenter.getStringConstant(deviceAdviceMsgKey) ?: ""
        var actionLabel = erableCenter.getStringConstant(deviceActionLabelKey) ?: ""
        val actionCode = erableCenter.getStringConstant(deviceActionCodeKey) ?: ""

        // Both the title and the message must resolve to non-empty text, otherwise the tile and
        // its content are hidden completely.
        if (messageTitle.isNotEmpty() && message.isNotEmpty()){
            findViewById<TextView>(R.id.rl_speed_test_advices__connection_quality__label).text = messageTitle
            findViewById<TextView>(R.id.rl_speed_test_advices__sublabel_1).text = message
            findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.VISIBLE
            colorAdviceTile(deviceSpeedTestGood)
            // A button is shown only when the label and the code are both non-empty and the code
            // is exactly reboot or repeater; any other code hides it.
            if(actionLabel.isNotEmpty() && actionCode.isNotEmpty() ){
                when(actionCode){
                "reboot" -> {
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
                    // Enabled explicitly because the button may have been disabled by an earlier
                    // click before this tile was rebuilt.
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).isEnabled = true
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).text = actionLabel
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener(mRebootAdviceListener)
                }
                "repeater" -> {
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.VISIBLE
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).isEnabled = true
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).text = actionLabel
                    findViewById<Button>(R.id.rl_speed_test_advices__button_1).setOnClickListener(mWifiRepeaterAdviceListener)
                }
                else -> findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
            }
            }else findViewById<Button>(R.id.rl_speed_test_advices__button_1).visibility = View.GONE
        }else {
            // The content is hidden too, so a later header click cannot reveal an empty expanded
            // panel.
            findViewById<RelativeLayout>(R.id.rl_speed_test_advices).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).visibility = View.GONE
        }
    }

    /**
     * Inside this SAM lambda, this still refers to the activity, which is passed to the dialog
     * helper as the target of the reboot screen.
     */
    private val mRebootAdviceListener = View.OnClickListener {
        enableGui(false)
        // The GUI stays disabled while the dialog is open; onCancel or a later onResume enables it
        // again.
        showLiveboxRebootConfirmationDialog(this)
    }

    /**
     * Opens the repeater advice screen and passes the map flag this activity received, plus a push
     * statistics flag that is always true.
     */
    private val mWifiRepeaterAdviceListener = View.OnClickListener {
        enableGui(false)
        mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_E2E_TO_REPETER)
        val intent = Intent(this, WifiRepeaterAdviceActivity::class.java)
        intent.putExtra(PARAM_CALLED_FROM_MAP, isCalledFromMap)
        intent.putExtra("PARAM_PUSH_STAT_ACTIVE", true)
        startActivity(intent)
    }

    /**
     * Sets the same colour on the tile and on its expandable content so that the opened panel
     * matches the header: green with the ok icon for a good result, yellow with the warning icon
     * otherwise.
     */
    private fun colorAdviceTile(testGood: Boolean) {
        val adviceColor: Int
        val adviceIconDrawable: Int
        if (testGood) {
            adviceColor = R.color.map_green
            adviceIconDrawable = R.drawable.ic_ok_black
        }
        else {
            adviceColor = R.color.map_yellow
            adviceIconDrawable = R.drawable.ic_warning2_black
        }

        if (adviceColor != -1) {
            findViewById<RelativeLayout>(R.id.rl_speed_test_advices).setBackgroundColor(ContextCompat.getColor(this,adviceColor))
            findViewById<LinearLayout>(R.id.rl_speed_test_advices__content).setBackgroundColor(ContextCompat.getColor(this,adviceColor))
        }
        if (adviceIconDrawable != -1) findViewById<ImageView>(R.id.rl_speed_test_advices__connection_quality__picto).setImageDrawable(AppCompatResources.getDrawable(this,adviceIconDrawable))
    }

    private fun setInternetAccessString(){
//        Take into account the case where the FTTH is not mentioned
        if(wanLinkType != LiveboxConnectionMode.UNKNOWN) {
            var stringLinkType = wanLinkType.toString()
            with(stringLinkType.toLowerCase()) {
                if (this == "ftth")
                    stringLinkType = getString(R.string.map_wan_type_fiber)
            }
            // The map_internet_access resource is used as a pattern receiving the link name, with
            // FTTH replaced by the localized fiber wording.
            findViewById<TextView>(R.id.tv_speed_test_wan__label).text = String.format(getString(R.string.map_internet_access), stringLinkType)
        }
    }

    private fun startDiagnosis() {
        // Both identifiers are passed by their ordinals, so the receiving screen depends on the
        // declaration order of the two enums.
        startActivity(SelectSymptomActivity.getIntent(this,ServiceIdentifier.INTERNET.ordinal,SymptomIdentifier.INTERNET_LAG.ordinal))
    }

    /**
     * Reloads the usage configuration from the bundled raw JSON on every call, before any quality
     * is computed.
     */
    private fun launchUsage(){
//        load config from file
        val file = resources.openRawResource(R.raw.usages);
        // use closes the reader, and with it the resource stream, after the whole text is read.
        val configJson = file.bufferedReader().use { it.readText() }
        UsagesManager.getInstance(applicationContext).updateUsagesFromJson(configJson)
        // UsagesManager is obtained through getInstance each time, so the updated usages are kept
        // in that shared manager rather than in this activity.
        val usages = UsagesManager.getInstance(applicationContext).usagesForSpeedTest
        for(usage in usages) {
            val goodCriterias = usage.speedtest.goodCriterias
            val mediumCriterias = usage.speedtest.mediumCriterias
            // Each usage is rated against its own good and medium criteria with the device
            // latency, download and upload values, which are 0 for tests other than DEVICE.
            val quality = UsagesManager.getInstance(applicationContext).getQualityFromRateAndCriterias(goodCriterias, mediumCriterias, deviceLatencyValue, downloadValue, uploadValue)
            usage.speedtest.quality = quality
            Logger.d(LOG_TAG,"usage "+usage.name+" ${quality}")
        }
        val result = Usages()
        result.usages = usages
        // Stores the rated usages back in the manager, which buildUsagesList then reads again.
        UsagesManager.getInstance(applicationContext).updateUsages(result)
        buildUsagesList()
    }

    private fun buildUsagesList(){
        // The container is cleared first so that rebuilding the list never duplicates rows.
        findViewById<LinearLayout>(R.id.speed_test__usages_quality_list).removeAllViews()
        val usages = UsagesManager.getInstance(applicationContext).usagesForSpeedTest
        for(usage in usages){
            // One row per usage, with its computed quality and the three descriptions that the row
            // can show for each quality level.
            findViewById<LinearLayout>(R.id.speed_test__usages_quality_list).addView(UsageListItem(this,
                    usage.name,
                    usage.speedtest.quality,
                    usage.icon,
                    usage.descriptionGood,
                    usage.descriptionMedium,
                    usage.descriptionBad))
        }
    }

    private fun showLiveboxRebootConfirmationDialog(activity: Activity) {
        // The dialog is set up and shown on the UI thread; the listener is replaced on each call
        // because the same dialog instance is reused.
        runOnUiThread {
            mRebootConfirmationDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener{
                override fun onOk() {
                    Logger.i(LOG_TAG, "The user confirmed the Livebox reboot")
                    mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_REDEMARRER_OK)
                    if (activity != null) {
                        val intent = Intent(activity, LiveboxRebootActivity::class.java)
                        // Confirming opens the reboot screen and finishes this activity, so the
                        // user does not come back to these results.
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onCancel() {
                    Logger.i(LOG_TAG, "The user cancelled the Livebox reboot")
                    // Cancelling only re-enables the buttons, because the activity stays in front.
                    enableGui(true)
                }
            })
            mRebootConfirmationDialog.show(supportFragmentManager, LiveboxRebootConfirmationDialog::class.java.simpleName)
        }
    }
}
