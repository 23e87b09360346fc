/*
 * Opens the smart Wi-Fi installation flow. A button moves on to PresentationActivity, and a help
 * label opens the extender shop address in whichever external app can view it. That address is
 * fetched from the injected URL center by id at the moment of the tap, not when the screen is
 * created. onResume tracks the intro page and shows the screen reference each time the screen
 * returns.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.orange.grd.ampurlcenterlib.AmpUrlId
import com.orange.grd.ampurlcenterlib.IAmpUrlCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.dashboard.fragments.DashboardFragment
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject

class SmartWiFiInstallActivity : AbstractGrdToothpickFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_install)
        setTitle(R.string.smartwifi_install__title_toolbar)

        // The same label id is looked up again below to set its text, and both lookups return the
        // same view.
        val onei = findViewById<TextView>(R.id.common_section_information_onei_label)
        onei?.setOnClickListener { openWebsite() }

        val button = findViewById<Button>(R.id.smartwifi_install__button_next)
        button?.setOnClickListener { openNextActivity() }

        val oneIButton = findViewById<TextView>(R.id.common_section_information_onei_label)
        oneIButton.text = getString(R.string.smartwifi_install__help__button)

        val topText = findViewById<TextView>(R.id.smartwifi_install__install_wifi_title)
        topText.setBoldOrangeText(R.string.smartwifi_install__title)

        val mTitle = findViewById<TextView>(R.id.common_section_information_onei_title)
        mTitle?.setText(R.string.wifi_advice_3__more_info_title)
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()

        mTrackingManager.track(TrackingPage.SMARTWIFI_INSTALL_INTRO)
        showScreenRef(SCREEN_REF)
    }

    private fun openNextActivity() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_NEXT)
        val intent = Intent(this, PresentationActivity::class.java)
        startActivity(intent)
    }

    /**
     * Filled by field injection and read only in openWebsite, after a tap. If it is still unset
     * then, the lateinit access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mAmpUrlCenter: IAmpUrlCenter

    private fun openWebsite() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_MORE)
        val urlRepeater = Uri.parse(mAmpUrlCenter.getUrl(AmpUrlId.EXTENDER_SHOP))
        val intent = Intent(Intent.ACTION_VIEW, urlRepeater)
        // resolveActivity returns null when no installed app can handle the VIEW intent for this
        // Uri. In that case the tap does nothing instead of failing with
        // ActivityNotFoundException.
        intent.resolveActivity(packageManager)?.let {
            startActivity(intent)
        }
    }

    companion object {
        private val LOG_TAG = DashboardFragment::class.java.name
        /**
         * The screen reference is passed to showScreenRef on every resume.
         */
        private const val SCREEN_REF = "REP_212"
    }
}
