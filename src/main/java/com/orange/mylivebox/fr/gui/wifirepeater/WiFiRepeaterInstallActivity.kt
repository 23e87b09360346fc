/*
 * Builds the first screen of the repeater flow. onCreate clears the shared WifiRepeaterConf, fills
 * it from the launching intent's extras, then picks texts, image and toolbar title by whether the
 * repeater is a repeater-6 model and whether isAlreadyInstalled holds. The help label opens a web
 * page whose URL comes from erableCenter. The next button forwards every extra of the launching
 * intent to either the repositioning check screen or the presentation screen.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * Introduction screen of the WiFi repeater installation, also used when an already
 * installed repeater has to be repositioned
 */
class WiFiRepeaterInstallActivity : AbstractWiFiRepeaterActivity() {

    @Inject
    lateinit var pushtStatManager: PushStatsManager

    @Inject
    lateinit var erableCenter: IErableCenter

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    /**
     * Also passed as the screen argument of the push statistic sent in openNextActivity.
     */
    override val screenReference = "REP_212"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared state is cleared and the repositioning flag set before super.onCreate runs.
        // reset() leaves repeater6 alone, so it keeps any earlier value unless the extras block
        // below assigns it.
        WifiRepeaterConf.reset()
        WifiRepeaterConf.repositioning = intent.getBooleanExtra("com.orange.mylivebox.fr.gui.smartwifi.IS_RPEATER_ALREADY_INSTALLED_EXTRA", false)
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_install)

        if (intent != null && intent.extras != null) {
            // A missing id gives null. With no matching device, the safe call below yields false,
            // so repeater6 becomes false.
            val deviceId = intent.extras?.getString("com.orange.mylivebox.fr.gui.smartwifi.PARAM_WIFI_REPEATER_ID")
            WifiRepeaterConf.deviceIdToReposition = deviceId
            val iDevice = deviceDetection.getDeviceWithId(deviceId)
            WifiRepeaterConf.repeater6 = (iDevice?.type == ILiveboxDevice.DeviceType.HNID_WIFI_REPEATER_6)
        }

        // The same label is looked up again further down to set its text; here it only gets the
        // click handler.
        var textView = findViewById<TextView>(R.id.rep_common_section_information_onei_label)
        textView?.let { it.setOnClickListener { openWebsite() } }

        val moreInfoButton = findViewById<Button>(R.id.wifi_repeater_install__button_next)
        moreInfoButton?.let { it.setOnClickListener { openNextActivity() } }

        textView = findViewById<TextView>(R.id.rep_common_section_information_onei_label)
        textView?.let {
            // Compared with == true, so a null or absent constant selects the standard help text.
            val isRepeater6Allowed = erableCenter.getBooleanConstant("repeater6allowed")
            if (isRepeater6Allowed == true) {
                it.text = getString(R.string.wifi_repeater6_install__help__button)
            } else {
                it.text = getString(R.string.wifi_repeater_install__help__button)
            }
        }

        textView = findViewById(R.id.rep_common_section_information_onei_title)
        textView?.let {
            it.setText(R.string.wifi_advice_3__more_info_title)
        }

        if (WifiRepeaterConf.repeater6) {
            findViewById<TextView>(R.id.install_repeater_title)?.let {
                it.text = getString(R.string.repeater6_name)
            }

            // Unlike the other lookups, this one has no safe call, so the image view must exist in
            // the layout when repeater6 is set.
            findViewById<ImageView>(R.id.install_repeater_image)
                .setImageDrawable(ContextCompat.getDrawable(this,R.drawable.re6_repeteur))
        }
        if (isAlreadyInstalled) {
            // The device is looked up again by the id stored above. If the device or its name is
            // missing or empty, the default title is shown.
            val repeaterName = deviceDetection.getDeviceWithId(WifiRepeaterConf.deviceIdToReposition)?.name
            if (!repeaterName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_title)?.let {
                    val title = getString(R.string.wifi_repeater_reposition__title)
                    // repeaterName is passed as the format argument of the title resource.
                    it.text = String.format(title, repeaterName)
                }
            } else {
                findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_title)?.let {
                    it.text = getString(R.string.wifi_repeater_reposition__title_default)
                }
            }

            findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_subtitle)?.let { it.text = getString(R.string.wifi_repeater_reposition__subtitle) }
            findViewById<Button>(R.id.wifi_repeater_install__button_next)?.let { it.setText(R.string.wifi_repeater_reposition__next__button) }
            // Repositioning hides the information section that holds the help link. The install
            // branch makes it visible again.
            findViewById<LinearLayout>(R.id.rep_common_section_information_onei_layout)?.let { it.visibility = View.GONE }
            setTitle(R.string.wifi_repeater_reposition__title_toolbar)
        } else {
            findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_title)?.let {
                it.text = if (WifiRepeaterConf.repeater6) getString(R.string.wifi_repeater6_install__title) else getString(R.string.wifi_repeater_install__title) }

            findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_subtitle)?.let { it.text = getString(R.string.wifi_repeater_install__subtitle) }
            findViewById<Button>(R.id.wifi_repeater_install__button_next).let { it.setText(R.string.wifi_repeater_install__next__button) }
            findViewById<LinearLayout>(R.id.rep_common_section_information_onei_layout)?.let { it.visibility = View.VISIBLE }
            setTitle(R.string.wifi_repeater_install__title_toolbar)
        }


        // The styling runs after the text has been set in either branch, and applies to both
        // modes.
        findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_title).let {
            it.setBoldBlackText()
        }
        findViewById<TextView>(R.id.wifi_repeater_install__install_wifi_subtitle).let {
            it.setBoldOrangeText()
        }
    }

    /**
     * Open the help web page
     */
    private fun openWebsite() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_MORE)
        val uri = Uri.parse(erableCenter.getUrl("urlWifiExtenderPlus"))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // When no app can handle the VIEW intent, nothing is started and the tap has no effect.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Open the next step of the installation or of the repositioning
     */
    private fun openNextActivity() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_NEXT)

        val intent: Intent

        // Only repositioning starts a new push-stats session and sends its start statistic before
        // moving to the configuration check.
        if (isAlreadyInstalled) {
            pushtStatManager.resetSessionId()
            pushtStatManager.pushNonDiagStat("MONWIFI", "REPOSITIONNEMENT_REPETEUR_WIFI", screenReference, "MONWIFI_DEBUT")
            intent = Intent(this, CheckWiFiConfigActivity::class.java)
        } else {
            intent = Intent(this, PresentationActivity::class.java)
        }
        // Copies every extra of this screen's launching intent, so the repeater id and the
        // already-installed flag reach the next screen.
        intent.putExtras(getIntent())
        startActivity(intent)
    }

    companion object {
        private val LOG_TAG = WiFiRepeaterInstallActivity::class.java.name
    }
}
