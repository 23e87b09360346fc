/*
 * Shows one of three advice pages for either an Ethernet or a Wi-Fi link, chosen by the link type
 * and index passed to getInstance. onCreate reads the link type from the arguments and turns the
 * index into mEthernetScreen when the type is ETHERNET, or into mWifiScreen for any other type;
 * the other field keeps its default. onStart calls setUp, which uses mConnectionType to decide
 * which of the two screen fields to render, then fills the image, title and label. On the second
 * and third Wi-Fi pages a boolean constant from the injected erableCenter switches to other
 * resources, and onConfigurationChanged moves two guidelines to the new configuration's margins.
 */
package com.orange.mylivebox.fr.gui.advices.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.advices.fragments.WifiOrEthAdvicesFragment.EthernetAdvicesScreen.*
import com.orange.mylivebox.fr.gui.advices.fragments.WifiOrEthAdvicesFragment.WifiAdvicesScreen.*
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import javax.inject.Inject

class WifiOrEthAdvicesFragment : AbstractToothpickFragment() {

    /**
     * The ordinals match the screen index: getInstance with a non-ETHERNET type and index 1 yields
     * WIFI_ADVICE_2.
     */
    enum class WifiAdvicesScreen{
        WIFI_ADVICE_1,
        WIFI_ADVICE_2,
        WIFI_ADVICE_3;
    }

    /**
     * Used only when the link type is ETHERNET; index 2 yields ETHERNET_ADVICE_3.
     */
    enum class EthernetAdvicesScreen{
        ETHERNET_ADVICE_1,
        ETHERNET_ADVICE_2,
        ETHERNET_ADVICE_3;
    }

    companion object {
        private const val SCREEN_ARGUMENT = "screen_argument"
        private const val PARAM_CONNECTION_TYPE = "PARAM_CONNECTION_TYPE"

        /**
         * Both the index and the link type go into the arguments, the link type as a Serializable,
         * and onCreate reads both keys back.
         */
        fun getInstance(connectionType: ILiveboxDevice.LinkType, screenNumber: Int): WifiOrEthAdvicesFragment {
            val wifiOrEthAdvicesFragment = WifiOrEthAdvicesFragment()

            val args = Bundle()
            args.putInt(SCREEN_ARGUMENT, screenNumber)
            args.putSerializable(PARAM_CONNECTION_TYPE, connectionType)
            wifiOrEthAdvicesFragment.arguments = args

            return wifiOrEthAdvicesFragment
        }
    }

    /**
     * Read only in setUp, where its repeater6allowed constant chooses between two sets of
     * resources for the second and third Wi-Fi pages.
     */
    @Inject
    lateinit var erableCenter: IErableCenter

    private var mWifiScreen: WifiAdvicesScreen = WIFI_ADVICE_1
    private var mEthernetScreen: EthernetAdvicesScreen = ETHERNET_ADVICE_1
    /**
     * This default counts only when there are no arguments. It is not ETHERNET, so setUp then
     * shows the first Wi-Fi page.
     */
    private var mConnectionType: ILiveboxDevice.LinkType = ILiveboxDevice.LinkType.WIFI_2_4GHZ

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arg ->
            // Get connection type
            val connectionType = arg.getSerializable((PARAM_CONNECTION_TYPE)) as ILiveboxDevice.LinkType
            mConnectionType = connectionType
            // Only the screen field that matches the link type is set. For example, ETHERNET with
            // index 1 sets mEthernetScreen to ETHERNET_ADVICE_2 and leaves mWifiScreen at
            // WIFI_ADVICE_1.
            when (connectionType) {
                ILiveboxDevice.LinkType.ETHERNET -> {
                    val screenNumber = arg.getInt((SCREEN_ARGUMENT))
                    // An index of 3 or more keeps the default first page, the same as in the Wi-Fi
                    // branch.
                    if (screenNumber < EthernetAdvicesScreen.values().size) {
                        mEthernetScreen = EthernetAdvicesScreen.values()[screenNumber]
                    }
                }
                else -> {
                    val screenNumber = arg.getInt((SCREEN_ARGUMENT))
                    if (screenNumber < WifiAdvicesScreen.values().size) {
                        mWifiScreen = WifiAdvicesScreen.values()[screenNumber]
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.wifi_or_eth_advices_fragment, container, false)

    override fun onStart() {
        super.onStart()
        setUp()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Resources already hold the new configuration's values, so the guideline percents follow
        // the new orientation or size; the block runs at once if already on the main thread.
        activity?.runOnUiThread {
            val leftParams = TypedValue()
            resources.getValue(R.dimen.wifi_eth_advices_side_guide_tab_left, leftParams, true)
            val rightParams = TypedValue()
            resources.getValue(R.dimen.wifi_eth_advices_side_guide_tab_right, rightParams, true)

            view!!.findViewById<Guideline>(R.id.guideline_1)?.setGuidelinePercent(leftParams.float)
            view!!.findViewById<Guideline>(R.id.guideline_2)?.setGuidelinePercent(rightParams.float)
        }
    }

    fun setUp() {
        // The branch follows mConnectionType, not whichever screen field onCreate changed, so both
        // rely on the same ETHERNET test to stay consistent.
        when (mConnectionType) {
            ILiveboxDevice.LinkType.ETHERNET -> {
                when (mEthernetScreen) {
                    ETHERNET_ADVICE_1 -> {
                        view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_ethernet_1) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.ethernet_advice_1__title) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.ethernet_advice_1__label) }
                    }
                    ETHERNET_ADVICE_2 -> {
                        view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_ethernet_2) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.ethernet_advice_2__title) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.ethernet_advice_2__label) }
                    }
                    ETHERNET_ADVICE_3 -> {
                        view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_ethernet_3) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.ethernet_advice_3__title) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.ethernet_advice_3__label) }
                    }
                }
            }
            else -> {
                when (mWifiScreen) {
                    WIFI_ADVICE_1 -> {
                        view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.ic_conseil_wifi_1) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.wifi_advice_1__title) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.wifi_advice_1__label) }
                    }
                    WIFI_ADVICE_2 -> {
                        // Comparing with true sends both a false and a null result to the legacy
                        // image. Only the image differs on this page; the title and label strings
                        // are shared.
                        if (erableCenter.getBooleanConstant("repeater6allowed") == true) { // WIFI 6
                            view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.conseil_wifi6_2) }
                        }
                        else {  // WIFI legacy
                            view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.conseil_wifi_2) }
                        }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.wifi_advice_2__title) }
                        view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.wifi_advice_2__label) }
                    }
                    WIFI_ADVICE_3 -> {
                        // Unlike the second page, the flag here also swaps the title and label
                        // strings, not just the image.
                        if (erableCenter.getBooleanConstant("repeater6allowed") == true) { // WIFI 6
                            view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.conseil_wifi6_3) }
                            view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.wifi6_advice_3__title) }
                            view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.wifi6_advice_3__label) }
                        }
                        else {  // WIFI legacy
                            view!!.findViewById<ImageView>(R.id.wifi_or_eth_advices__image)?.let { view -> view.setImageResource(R.drawable.conseil_wifi_3) }
                            view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.let { view -> view.text = resources.getString(R.string.wifi_advice_3__title) }
                            view!!.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label)?.let { view -> view.text = resources.getString(R.string.wifi_advice_3__label) }
                        }
                    }
                }
            }
        }
    }
}
