/*
 * Presents a Wi-Fi repeater advice screen with two actions: one opens a shop URL in a browser, the
 * other launches an app by package name or falls back to its store page. onCreate picks one of two
 * sets of title, image and texts from the boolean constant "repeater6allowed" in IErableCenter. It
 * also reads three boolean flags from the launching intent, then wires the buttons. The flags act
 * as shared state: mCalledFromMap feeds a tracking parameter, mPushStatsActive gates the push stat
 * in both listeners, and mOverrideAnimation controls the closing transition in finish.
 */
package com.orange.mylivebox.fr.gui.advices

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger

import javax.inject.Inject

//
// Manage premium repeater if erable center param 'repeater6allowed' is true
//
class WifiRepeaterAdviceActivity : AbstractGrdToothpickFragmentActivity() {

    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    @Inject
    lateinit var erableCenter: IErableCenter

    @Inject
    lateinit var mPlayStoreIntentProvider: PlayStoreIntentProvider

    /**
     * These default to false and are overwritten in onCreate before the buttons get listeners, so
     * clicks always see the caller's values.
     */
    private var mCalledFromMap = false
    private var mPushStatsActive = false
    private var mOverrideAnimation = false

    private val mAccessShop = View.OnClickListener {
        val params = Bundle()
        // The flag is sent as the text "true" or "false", not as a boolean extra.
        if (mCalledFromMap)
            params.putString(TrackingParam.CALLING_FROM_MAP.toString(), "true")
        else
            params.putString(TrackingParam.CALLING_FROM_MAP.toString(), "false")
        Logger.d(LOG_TAG, "send HOMELAN_ACTIONS_WIFIEXTENDER_BOUTIQUE - map = $mCalledFromMap")
        mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_WIFIEXTENDER_BOUTIQUE.toString(), params)
        if (mPushStatsActive) {
            mPushStatsManager.pushNonDiagStat("MONWIFI","CONSEIL_REPETEUR_WIFI", "HL_08", "MONWIFI_FIN")
        }

        // The browser target comes from the IErableCenter URL entry "urlWifiExtenderPlus" rather
        // than a constant.
        val finalUrl = erableCenter.getUrl("urlWifiExtenderPlus")

        // Launch browser app
        val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI; the
        // click then does nothing instead of throwing ActivityNotFoundException.
        if (storeIntent.resolveActivity(packageManager) != null) {
            startActivity(storeIntent)
        }
    }

    private val mLaunchMyOrangeApplication = View.OnClickListener {
        mTrackingManager.trackEvent(TrackingEvent.WIFI_SOLUTION_EXTENDER_OM)
        if (mPushStatsActive) {
            mPushStatsManager.pushNonDiagStat("MONWIFI","CONSEIL_REPETEUR_WIFI", "HL_08", "MONWIFI_FIN")
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which triggers the store fallback below.
        var appThatReceivedTheIntent: Intent? = packageManager.getLaunchIntentForPackage(PACKAGE_NAME_MYORANGE)

        // If app not installed, redirect to PlayStore to download it
        if (appThatReceivedTheIntent == null) {
            appThatReceivedTheIntent = mPlayStoreIntentProvider.getPlayStoreIntentForApp(PACKAGE_NAME_MYORANGE)
        }

        if (appThatReceivedTheIntent != null) {
            // Both the launch intent and the store intent open in a new task rather than on top of
            // this screen.
            appThatReceivedTheIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        startActivity(appThatReceivedTheIntent!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_advice_activity)

        // Only an exact true selects the repeater6 resources; any other result falls through to
        // the standard set.
        if (erableCenter.getBooleanConstant("repeater6allowed")==true) {
            setTitle(R.string.wifi_repeater6_advice__title)
            findViewById<ImageView>(R.id.wifi_repeater_advice__header_img)?.setImageResource(R.drawable.conseil_homelanwifirepeter6)
            findViewById<TextView>(R.id.wifi_repeater_advice__subtitle)?.text = getString(R.string.wifi_repeater6_advice__subtitle)
            findViewById<TextView>(R.id.wifi_repeater_advice__label_1)?.text = getString(R.string.wifi_repeater6_advice__label_1)
            findViewById<TextView>(R.id.wifi_repeater_advice__label_2)?.text = getString(R.string.wifi_repeater6_advice__label_2)
        } else {
            setTitle(R.string.wifi_repeater_advice__title)
            findViewById<ImageView>(R.id.wifi_repeater_advice__header_img)?.setImageResource(R.drawable.conseil_homelanwifirepeter)
            findViewById<TextView>(R.id.wifi_repeater_advice__subtitle)?.text = getString(R.string.wifi_repeater_advice__subtitle)
            findViewById<TextView>(R.id.wifi_repeater_advice__label_1)?.text = getString(R.string.wifi_repeater_advice__label_1)
            findViewById<TextView>(R.id.wifi_repeater_advice__label_2)?.text = getString(R.string.wifi_repeater_advice__label_2)
        }

        // Replaces the up arrow with a close cross and gives it a matching content description for
        // accessibility.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        supportActionBar?.setHomeActionContentDescription(R.string.common_close)

        // extras is null when the intent carries no extras, so the elvis default makes every flag
        // false in that case.
        mCalledFromMap = intent.extras?.getBoolean(PARAM_CALLED_FROM_MAP,false)?:false
        mPushStatsActive = intent.extras?.getBoolean(PARAM_PUSH_STAT_ACTIVE, false)?:false
        mOverrideAnimation = intent.extras?.getBoolean(PARAM_OVERRIDE_ANIMATION, false)?:false

        findViewById<Button>(R.id.wifi_repeater_advice__button_1)?.setOnClickListener(mAccessShop)
        findViewById<Button>(R.id.wifi_repeater_advice__button_2)?.setOnClickListener(mLaunchMyOrangeApplication)
    }

    override fun onStart() {
        super.onStart()

        val params = Bundle()
        // Empty Bundle: this page sends no extra tracking parameters, unlike the TV advices page.
        mTrackingManager.track(TrackingPage.WIFI_SOLUTION_EXTENDER, params)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
    }

    override fun finish() {
        super.finish()
        // The transition must follow super.finish; "stay" keeps the screen underneath still while
        // this one slides down.
        if (mOverrideAnimation) {
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
    }



    /**
     * Callers put boolean extras under these keys; any key left out reads as false.
     */
    companion object {
        const val PARAM_OVERRIDE_ANIMATION = "PARAM_OVERRIDE_ANIMATION"
        const val PARAM_CALLED_FROM_MAP = "PARAM_CALLED_FROM_MAP"
        const val PARAM_PUSH_STAT_ACTIVE = "PARAM_PUSH_STAT_ACTIVE"

        private val SCREEN_REF = "HL_08"

        private val LOG_TAG = WifiRepeaterAdviceActivity::class.java.name

        private val PACKAGE_NAME_MYORANGE = "com.orange.orangeetmoi"
    }
}
