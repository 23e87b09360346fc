/*
 * Shows a swipeable series of advice pages for one device's Wi-Fi or Ethernet connection. onCreate
 * reads the intent extras and looks up the device. It fills viewpagerFragList with one fragment
 * per EthernetAdvicesScreen or WifiAdvicesScreen value, plus a trailing Wi-Fi performance page for
 * non-Ethernet types, then hands the list to PagerAdapter and the ViewPager. onPageSelected is
 * registered as the pager listener and is also called once for page 0. It syncs the tab indicator,
 * fills and fades in a shared "more info" section whose button opens a follow-up screen, pushes
 * stats, and finally calls the subclass hook onPageSelectedAdditional.
 */
package com.orange.mylivebox.fr.gui.advices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.advices.fragments.WifiOrEthAdvicesFragment
import com.orange.mylivebox.fr.gui.advices.fragments.WifiOrEthAdvicesFragment.EthernetAdvicesScreen
import com.orange.mylivebox.fr.gui.advices.fragments.WifiOrEthAdvicesFragment.WifiAdvicesScreen
import com.orange.mylivebox.fr.gui.advices.fragments.WifiOrEthAdvicesWifiPerfFragment
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.devices.ModelAndWifiPerfActivity
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator
import com.orange.mylivebox.fr.gui.wifi.PagerAdapter
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.pushstats.PushStatsManager
import javax.inject.Inject

/**
 * Classe mère de reconnection des fragments de la page de solution
 */
abstract class AbstractWifiOrEthAdvicesActivity : AbstractGrdToothpickFragmentActivity(), OnPageChangeListener {

    companion object {
        /**
         * Shown by onResume and sent as the screen reference with every push stat this screen
         * emits.
         */
        private const val SCREEN_REF = "HL_06"
        // Id du terminal.
        const val PARAM_DEVICE_ID = "PARAM_DEVICE_ID"
        // true if the calling activity is the device map activity. False otherwise
        const val PARAM_CALLED_FROM_MAP = "PARAM_CALLED_FROM_MAP"
        // Le type de connection choisit par l'utilisateur
        const val PARAM_CONNECTION_TYPE = "PARAM_CONNECTION_TYPE"
    }

    /**
     * Used only in onCreate, to resolve the device from PARAM_DEVICE_ID.
     */
    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var mPushStatsManager: PushStatsManager

    /**
     * Read only when WIFI_ADVICE_3 is selected; its "repeater6allowed" constant picks which label
     * text is shown.
     */
    @Inject
    lateinit var erableCenter: IErableCenter

    /**
     * Built once in onCreate from viewpagerFragList.
     */
    private lateinit var mPageAdapter: PagerAdapter
    /**
     * Page order is the advice screens in enum ordinal order, then, for non-Ethernet types, the
     * Wi-Fi perf page last. The position comparisons in onPageSelected depend on this order.
     */
    private val viewpagerFragList = ArrayList<Fragment>()

    /**
     * Forwarded to the repeater advice screen and to the onStart tracking parameter.
     */
    internal var mCalledFromMap: Boolean = false
    /**
     * Only ETHERNET selects the Ethernet pages; this default and every other link type take the
     * Wi-Fi branch in onCreate and onPageSelected.
     */
    internal var mConnectionType: LinkType = LinkType.WIFI_2_4GHZ

    /**
     * Stays null when no device id was passed or the lookup found nothing. In that case the
     * more-info section on the page after WIFI_ADVICE_3 is never shown.
     */
    private var device: IGrdDevice? = null
    private var wifiPerf: Float = 0f
    private var deviceName = ""
    private var deviceId = ""

    /**
     * Called at the end of every onPageSelected, including the explicit call from onCreate, so
     * implementations must already work during onCreate.
     */
    abstract fun onPageSelectedAdditional(position: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_or_eth_advices_activity)
        setTitle(R.string.orange_advices_title)

        // Gets args from calling activities
        intent?.let {
            it.extras?.let { bundle ->
                deviceId = bundle.getString(PARAM_DEVICE_ID, "") ?: ""
                // An empty id skips the lookup, leaving device null, deviceName empty and wifiPerf
                // 0 for the perf fragment.
                if (deviceId.isNotEmpty()) {
                    device = deviceDetection.getDeviceWithId(deviceId)
                    deviceName = device?.name ?: ""
                    wifiPerf = device?.wifiSpecifications?.perfRank ?: 0f
                }
                mCalledFromMap = bundle.getBoolean(PARAM_CALLED_FROM_MAP, false)
                mConnectionType = bundle.getSerializable(PARAM_CONNECTION_TYPE) as LinkType
            }
        }

        // Each fragment gets the link type and its screen index, which matches its position in the
        // pager.
        when (mConnectionType) {
            LinkType.ETHERNET -> {
                for (i in 0 until EthernetAdvicesScreen.values().size) {
                    viewpagerFragList.add(WifiOrEthAdvicesFragment.getInstance(mConnectionType, i))
                }
            }
            else -> {
                for (i in 0 until WifiAdvicesScreen.values().size) {
                    viewpagerFragList.add(WifiOrEthAdvicesFragment.getInstance(mConnectionType, i))
                }
                // Appended after the advice screens, so its index equals
                // WifiAdvicesScreen.values().size. The Wi-Fi optimisation stat below is pushed
                // once per onCreate, not per page.
                viewpagerFragList.add(WifiOrEthAdvicesWifiPerfFragment.getInstance(wifiPerf, deviceName, deviceId))

                // PushStat
                mPushStatsManager.pushNonDiagStat("MONWIFI",
                        "CONSEIL_OPTIM_WIFI",
                        SCREEN_REF,
                        "MONWIFI_FIN")
            }
        }

        // Prepare viewpager
        mPageAdapter = PagerAdapter(supportFragmentManager, viewpagerFragList)
        // The adapter is attached before the listener is added and before the first onPageSelected
        // call.
        findViewById<ViewPager>(R.id.wifi_or_eth_advices__tabviewpager)?.adapter = mPageAdapter

        findViewById<GrdTabIndicator>(R.id.wifi_or_eth_advices__tabIndicator)?.setInvertedColors(true)
        // The indicator count equals the list size, so there is one dot per page in both branches.
        findViewById<GrdTabIndicator>(R.id.wifi_or_eth_advices__tabIndicator)?.setIndicatorsNumber(viewpagerFragList.size)
        findViewById<GrdTabIndicator>(R.id.wifi_or_eth_advices__tabIndicator)?.setSelection(0)

        // Init page change listener & more info button
        findViewById<ViewPager>(R.id.wifi_or_eth_advices__tabviewpager)?.addOnPageChangeListener(this)
        // ViewPager does not report the initial page to its listener, so this call sets up page 0
        // and runs the subclass hook.
        onPageSelected(0)
    }

    override fun onStart() {
        super.onStart()
        // Track Conseil connection
        val params = Bundle()
        // The flag is tracked as the string "true" or "false".
        params.putString("map", if (mCalledFromMap) "true" else "false")
        // Runs on every onStart, so coming back to this screen tracks the page again.
        mTrackingManager.track(TrackingPage.WIFI_SOLUTION, params)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
    }

    /**
     * No-op; only page selection drives this screen.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {

        // position is the zero-based index into viewpagerFragList.
        findViewById<GrdTabIndicator>(R.id.wifi_or_eth_advices__tabIndicator)?.setSelection(position)

        when (mConnectionType) {
            LinkType.ETHERNET -> {
                // Pushed every time that page is selected, including on repeat visits.
                if (position == EthernetAdvicesScreen.ETHERNET_ADVICE_3.ordinal) {
                    // PushStat
                    mPushStatsManager.pushNonDiagStat("MONWIFI",
                            "CONSEIL_OPTIM_ETHERNET",
                            SCREEN_REF,
                            "MONWIFI_FIN")
                }
            }
            else -> {
                // Hidden first so that a Wi-Fi page without more-info content ends up hidden; the
                // matching branches below show it again.
                findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).visibility = View.INVISIBLE

                // Each matching branch overwrites the shared title, label and click listener,
                // replacing whatever the previously selected page set.
                if (position == WifiAdvicesScreen.WIFI_ADVICE_2.ordinal) {

                    findViewById<TextView>(R.id.common_section_information_onei_title)?.text = getString(R.string.wifi_advice_2__more_info_title)
                    findViewById<TextView>(R.id.common_section_information_onei_label)?.text = getString(R.string.wifi_advice_2__more_info_label)
                    findViewById<LinearLayout>(R.id.common_section_information_onei_button)?.setOnClickListener {
                        // Track Conseil connection
                        mTrackingManager.trackEvent(TrackingEvent.WIFI_SOLUTION_LIVEBOX)

                        val intent = Intent(this, LiveboxLocationAdviceActivity::class.java)
                        // Asks the target to play its closing animation, pairing with the slide_up
                        // transition started here.
                        intent.putExtra(LiveboxLocationAdviceActivity.PARAM_OVERRIDE_ANIMATION, true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_up, R.anim.stay)
                    }

                    // Animate layout
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).visibility = View.VISIBLE
                    // Alpha is reset to 0 so the 800 ms accelerating fade restarts from
                    // transparent on every selection.
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).alpha = 0f
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).animate()
                            .alpha(1f)
                            .setDuration(800)
                            .setInterpolator(AccelerateInterpolator())
                            .start()

                } else if (position == WifiAdvicesScreen.WIFI_ADVICE_3.ordinal) {

                    findViewById<TextView>(R.id.common_section_information_onei_title)?.text = getString(R.string.wifi_advice_3__more_info_title)
                    // The comparison with true makes a null constant fall back to the standard
                    // label.
                    findViewById<TextView>(R.id.common_section_information_onei_label)?.text = if (erableCenter.getBooleanConstant("repeater6allowed") == true) {
                        getString(R.string.wifi6_advice_3__more_info_label)
                    } else {
                        getString(R.string.wifi_advice_3__more_info_label)
                    }

                    findViewById<LinearLayout>(R.id.common_section_information_onei_button)?.setOnClickListener {

                        // PushStat
                        mPushStatsManager.resetSessionId()
                        // The session id is reset before this stat is pushed, and the stat is
                        // tagged MONWIFI_DEBUT rather than MONWIFI_FIN.
                        mPushStatsManager.pushNonDiagStat("MONWIFI",
                                "CONSEIL_REPETEUR_WIFI",
                                SCREEN_REF,
                                "MONWIFI_DEBUT")

                        // Track Conseil connection
                        mTrackingManager.trackEvent(TrackingEvent.WIFI_SOLUTION_EXTENDER)

                        val intent = Intent(this, WifiRepeaterAdviceActivity::class.java)
                        // These extras are passed with literal keys rather than constants.
                        intent.putExtra("PARAM_CALLED_FROM_MAP", mCalledFromMap)
                        intent.putExtra("PARAM_PUSH_STAT_ACTIVE", true)
                        intent.putExtra("PARAM_OVERRIDE_ANIMATION", true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_up, R.anim.stay)
                    }

                    // Animate layout
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).alpha = 0f
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).animate()
                            .alpha(1f)
                            .setDuration(800)
                            .setInterpolator(AccelerateInterpolator())
                            .start()

                } else if (position == WifiAdvicesScreen.WIFI_ADVICE_3.ordinal + 1) {

                    // This page's section is shown only when the device exists and has minimal
                    // perf data; otherwise it stays hidden from the earlier step.
                    if (device?.isMinimalWifiPerfDataAvailable == true) {
                        findViewById<TextView>(R.id.common_section_information_onei_title)?.text = getString(R.string.wifi_advice_4__more_info_title)
                        findViewById<TextView>(R.id.common_section_information_onei_label)?.text = getString(R.string.wifi_advice_4__more_info_label)
                        findViewById<LinearLayout>(R.id.common_section_information_onei_button)?.setOnClickListener {
                            val intent = Intent(this, ModelAndWifiPerfActivity::class.java)
                            // Passes the device id under the literal key "deviceID".
                            intent.putExtra("deviceID", deviceId)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_up, R.anim.stay)
                        }

                        // Animate layout
                        findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).alpha = 0f
                        findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).animate()
                                .alpha(1f)
                                .setDuration(800)
                                .setInterpolator(AccelerateInterpolator())
                                .start()
                    }
                } else {
                    // Every other Wi-Fi position, including the perf page when it is not the one
                    // matched above, keeps the section hidden.
                    findViewById<LinearLayout>(R.id.wifi_or_eth_advices__more_info_section).visibility = View.INVISIBLE
                }
            }
        }

        // Runs after the base handling, so subclasses see the indicator and more-info section
        // already updated.
        onPageSelectedAdditional(position)
    }

    /**
     * No-op; scroll state is not used.
     */
    override fun onPageScrollStateChanged(state: Int) {}
}
