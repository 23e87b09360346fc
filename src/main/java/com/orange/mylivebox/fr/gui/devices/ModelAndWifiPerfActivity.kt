/*
 * Shows one detected device's model and Wi-Fi capabilities on a single screen and opens a help
 * screen for each section. onCreate reads the device id and an animation flag from the intent
 * extras and looks the device up through the injected detection service. If no device is found,
 * the activity finishes at once; otherwise updateDisplay fills the top, frequency, antenna, norm
 * and warning sections from the device's wifiSpecifications. Tapping a section disables that view
 * and starts WifiPerfHelpActivity with the specifications and a section index; onResume enables
 * all four tappable views again. The left panel's illustration is rescaled after layout on
 * creation and on every configuration change.
 */
package com.orange.mylivebox.fr.gui.devices

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.identity.IIdentity
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.mylivebox.fr.utils.TintOption
import com.orange.mylivebox.fr.utils.updateBackgroundImageScale
import com.orange.tools.logger.Logger

import java.util.Locale

import javax.inject.Inject

class ModelAndWifiPerfActivity : AbstractGrdToothpickFragmentActivity() {
    companion object {
        private val LOG_TAG = ModelAndWifiPerfActivity::class.java.name
        /**
         * Screen reference passed to showScreenRef on every resume.
         */
        private const val SCREEN_REF = "WP_01"

        /**
         * Required extra: when it is absent or names no known device, onCreate logs an error and
         * finishes before any view is filled.
         */
        const val PARAM_DEVICE_ID = "deviceID"
        /**
         * Optional extra; when true, finish plays the stay/slide_down transition instead of the
         * default one.
         */
        const val PARAM_OVERRIDE_ANIMATION = "overrideAnimation"
    }

    @Inject
    lateinit var identity: IIdentity

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    private var deviceId: String? = null
    /**
     * Set once in onCreate and read by every update method through safe calls; it is non-null
     * whenever those methods run.
     */
    private var device: IGrdDevice? = null
    private var overrideAnimation = false

    /*---------- Activity lifecycle ----------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate main view
        initLayoutAndActionbar(R.layout.model_and_wifiperf_details)

        //Action bar title
        setTitle(getString(R.string.model_and_wifi_perf_details_title))

        //Tracking
        mTrackingManager.track(TrackingPage.DEVICE_DETAILS_MODEL)

        // A missing bundle or a missing key both give false.
        overrideAnimation = intent.extras?.getBoolean(PARAM_OVERRIDE_ANIMATION, false) ?: false

        //Get device id from intent
        deviceId = intent.extras?.getString(PARAM_DEVICE_ID)
        // The lookup runs only for a non-null id, so a missing extra leaves device null and falls
        // into the check below.
        deviceId?.also { device = deviceDetection.getDeviceWithId(it) }
        // Returning right after finish keeps updateDisplay and the click listeners from running
        // with no device; the overridden finish also applies its animation here.
        if (device == null) {
            Logger.e(LOG_TAG, "Invalid call of fragment, missing required parameter, this should never occur")
            finish()
            return
        }

        updateDisplay()

        // The scaling reads the left panel's height, so it is deferred through afterMeasured
        // instead of running before the layout has been measured.
        findViewById<ConstraintLayout>(R.id.left_panel)?.afterMeasured { updateBackgroundImageScale() }

        // Each section disables its own view before starting the help screen, so further taps are
        // ignored until onResume enables it again and only one help activity is started per visit.
        findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_container)?.setOnClickListener {
            findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_container)?.isEnabled = false
            displayHelp(WifiPerfHelpActivity.ScrollToSection.BANDS)
        }
        findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_antennas_container)?.setOnClickListener {
            findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_antennas_container)?.isEnabled = false
            displayHelp(WifiPerfHelpActivity.ScrollToSection.ANTENNAS)
        }
        findViewById<ConstraintLayout>(R.id.model_and_wifi_perf_details_norm_container)?.setOnClickListener {
            findViewById<ConstraintLayout>(R.id.model_and_wifi_perf_details_norm_container)?.isEnabled = false
            displayHelp(WifiPerfHelpActivity.ScrollToSection.NORMS)
        }
        // The general help link passes NONE instead of a specific section.
        findViewById<TextView>(R.id.model_and_wifi_perf_help_content)?.setOnClickListener {
            findViewById<TextView>(R.id.model_and_wifi_perf_help_content)?.isEnabled = false
            displayHelp(WifiPerfHelpActivity.ScrollToSection.NONE)
        }
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
        // Undoes the disabling done by the click listeners when the user comes back from the help
        // screen.
        findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_container)?.isEnabled = true
        findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_antennas_container)?.isEnabled = true
        findViewById<ConstraintLayout>(R.id.model_and_wifi_perf_details_norm_container)?.isEnabled = true
        findViewById<TextView>(R.id.model_and_wifi_perf_help_content)?.isEnabled = true
    }

    override fun finish() {
        // overridePendingTransition has to come right after finish for Android to apply it, so it
        // follows super.finish.
        super.finish()
        if(overrideAnimation) {
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation or resize changes the panel height, so the illustration is rescaled again
        // once the new layout is measured.
        findViewById<ConstraintLayout>(R.id.left_panel)?.afterMeasured { updateBackgroundImageScale() }
    }

    /*---------- Private methods ----------*/

    private fun updateDisplay() {
        // Called from onCreate on the main thread, where runOnUiThread runs the block immediately.
        runOnUiThread {
            updateTopPart()
            updateFrequenciesPart()
            updateAntennasPart()
            updateNormPart()
            updateWarningDisplay()
            // Depends on updateAntennasPart and updateNormPart having run first; since those
            // sections are made INVISIBLE rather than GONE, the wrapper is hidden only when both
            // lack data.
            if(findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_antennas_container)?.visibility == View.VISIBLE ||
                    findViewById<ConstraintLayout>(R.id.model_and_wifi_perf_details_norm_container)?.visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_supported_antennas_container)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_supported_antennas_container)?.visibility = View.GONE
            }
        }
    }

    private fun updateTopPart() {
        //Icon section
        val deviceIcon = device?.suggestedIconName
        findViewById<ImageView>(R.id.model_and_wifi_perf_details_icon)?.also {
            // A null icon name is passed on as an empty string.
            it.fetchSVG(this, identity.erableCenter, deviceIcon ?: "", TintOption.WHITE)
        }

        //Icon description
        val erableConstant = identity.erableCenter.getDeviceIconTypeConstant("DeviceIcon-${device?.iconType}")
        // Null when there is no constant, no label or an empty label; the container's content
        // description is then cleared.
        val description = erableConstant?.label?.let { label ->
            if (label.isNotEmpty()) {
                "${getString(R.string.accessibility_change_device_icon_label)} $label"
            } else null
        }
        findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_icon_container)?.also {
            it.contentDescription = description
        }

        //Model, constructor and wifi perf rank
        findViewById<TextView>(R.id.model_and_wifi_perf_details_model)?.also {
            it.text = device?.modelName
        }
        // A model year of 0 is treated as unknown and only the manufacturer is shown; any other
        // year is formatted together with the manufacturer.
        if (device?.modelYear == 0) {
            findViewById<TextView>(R.id.model_and_wifi_perf_details_constructor)?.also {
                it.text = device?.manufacturer
            }
        } else {
            findViewById<TextView>(R.id.model_and_wifi_perf_details_constructor)?.also {
                it.text = getString(R.string.detail_connected__model_and_wifi_perf__constructor_with_year,
                    device?.manufacturer, device?.modelYear)
            }
        }

        // WiFi rank section
        val rank = device?.wifiSpecifications?.perfRank
        // INVISIBLE keeps the rank block's space in the layout, so the text below does not shift
        // when the device has no rank.
        if (rank == null)
            findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_container)?.also { it.visibility= View.INVISIBLE }
                else {
           findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_container)?.also { it.visibility = View.VISIBLE }
            findViewById<TextView>(R.id.model_and_wifi_perf_details_rank)?.also {
                it.text = device?.wifiSpecifications?.perfRank?.toString() ?: ""
            }
            findViewById<AppCompatRatingBar>(R.id.model_and_wifi_perf_details_rankbar)?.also {
                // The rating bar takes the float rank directly, so 3.5 gives three and a half
                // stars within the bar's step size.
                it.rating = device?.wifiSpecifications?.perfRank ?: 0f
            }
        }
    }

    private fun updateFrequenciesPart() {
        //Supported frequencies
        val nbFrequencies =
                when (device?.wifiSpecifications?.supportedBands?.contains('/') ) {
                    true -> 2
                    else -> 1
                }
        findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies)?.also {
            // getQuantityString picks the plural form for the count and String.format then inserts
            // the number itself.
            it.text = String.format(Locale.getDefault(), resources.getQuantityString(R.plurals.model_and_wifi_perf_details_supported_frequencies,nbFrequencies), nbFrequencies)
        }
        findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies)?.also {
            it.setBoldBlackText()
        }

        // 2.4GHz
        val maxRates = if (connectivityInstance.livebox?.formFactor != null) device?.wifiSpecifications?.maxRates?.get(
            connectivityInstance.livebox?.formFactor?.toString()?.toUpperCase(Locale.getDefault()) ?: ""
        ) else null
        // A missing map or key yields 0, which hides the 2.4 GHz arrow and value entirely.
        val dlRate24 = maxRates?.get("maxDlRate24G") ?: 0
        if ( dlRate24 == 0 ) {
            findViewById<ImageView>(R.id.model_and_wifi_perf_details_supported_frequencies_24_arrow)?.visibility = View.GONE
            findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies_24_value)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.model_and_wifi_perf_details_supported_frequencies_24_arrow)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies_24_value)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies_24_value)?.text = getString(R.string.model_and_wifi_perf_details_supported_frequencies_value, dlRate24)
        }

        // 5GHz
        val dlRate5 = maxRates?.get("maxDlRate50G") ?: 0
        if ( dlRate5 == 0 ) {
            findViewById<ImageView>(R.id.model_and_wifi_perf_details_supported_frequencies_5_arrow)?.visibility = View.GONE
            findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies_5_value)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.model_and_wifi_perf_details_supported_frequencies_5_arrow)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies_5_value)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.model_and_wifi_perf_details_supported_frequencies_5_value)?.text = getString(R.string.model_and_wifi_perf_details_supported_frequencies_value, dlRate5)
        }

        // Enable the frequency slices matching the supported bands
        when(device?.wifiSpecifications?.supportedBands) {
            "2.4/5" -> {
                findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_24_container)?.isEnabled = true
                findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_5_container)?.isEnabled = true
            }
            "2.4" -> {
                findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_24_container)?.isEnabled = true
                findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_5_container)?.isEnabled = false
            }
            "5" -> {
                findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_24_container)?.isEnabled = false
                findViewById<RelativeLayout>(R.id.model_and_wifi_perf_details_supported_frequencies_5_container)?.isEnabled = true
            }
        }

    }

    private fun updateAntennasPart() {
        //Antennas
        val nbAntennas = device?.wifiSpecifications?.nbAntenna
        // Both a missing count and a count of 0 hide the antenna section.
        if(nbAntennas == null || nbAntennas == 0) {
            findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_antennas_container)?.also { it.visibility= View.INVISIBLE }
        } else {
            findViewById<LinearLayout>(R.id.model_and_wifi_perf_details_antennas_container)?.also { it.visibility = View.VISIBLE }
            findViewById<TextView>(R.id.model_and_wifi_perf_details_antennas)?.also {
                it.text = String.format(
                    Locale.getDefault(),
                    resources.getQuantityString(R.plurals.model_and_wifi_perf_details_antennas, nbAntennas),
                    nbAntennas)
            }
            findViewById<TextView>(R.id.model_and_wifi_perf_details_antennas)?.also {
                it.setBoldBlackText()
            }
            // Any count other than 1 lights both antenna icons, for example 2 or 4, while a single
            // antenna lights only the first.
            if(nbAntennas != 1) {
                findViewById<ImageView>(R.id.model_and_wifi_perf_details_antennas_first)?.also {
                    it.setImageResource(R.drawable.ic_wifi_antenna_on)
                }
                findViewById<ImageView>(R.id.model_and_wifi_perf_details_antennas_second)?.also {
                    it.setImageResource(R.drawable.ic_wifi_antenna_on)
                }
            } else {
                findViewById<ImageView>(R.id.model_and_wifi_perf_details_antennas_first)?.also {
                    it.setImageResource(R.drawable.ic_wifi_antenna_on)
                }
                findViewById<ImageView>(R.id.model_and_wifi_perf_details_antennas_second)?.also {
                    it.setImageResource(R.drawable.ic_wifi_antenna_off)
                }
            }

        }
    }

    private fun updateNormPart() {
        //WiFi norm
        val norm = device?.wifiSpecifications?.norm
        if(norm == null) {
            findViewById<ConstraintLayout>(R.id.model_and_wifi_perf_details_norm_container)?.also { it.visibility= View.INVISIBLE }
        } else {
            findViewById<ConstraintLayout>(R.id.model_and_wifi_perf_details_norm_container)?.also { it.visibility = View.VISIBLE }
            // "n" and "n/n" map to the Wi-Fi 4 icon, "ac" and "n/ac" to Wi-Fi 5, and every other
            // string to Wi-Fi 6.
            when (norm) {
                "n" ->
                    findViewById<ImageView>(R.id.model_and_wifi_perf_details_norm_img)?.also {
                        it.setImageResource(
                            R.drawable.ic_wifi_4_black
                        )
                    }
                "ac" ->
                    findViewById<ImageView>(R.id.model_and_wifi_perf_details_norm_img)?.also {
                        it.setImageResource(
                            R.drawable.ic_wifi_5_black
                        )
                    }
                "n/n" ->
                    findViewById<ImageView>(R.id.model_and_wifi_perf_details_norm_img)?.also {
                        it.setImageResource(
                            R.drawable.ic_wifi_4_black
                        )
                    }
                "n/ac" ->
                    findViewById<ImageView>(R.id.model_and_wifi_perf_details_norm_img)?.also {
                        it.setImageResource(
                            R.drawable.ic_wifi_5_black
                        )
                    }
                else ->
                    findViewById<ImageView>(R.id.model_and_wifi_perf_details_norm_img)?.also {
                        it.setImageResource(
                            R.drawable.ic_wifi_6_black
                        )
                    }
            }
            findViewById<TextView>(R.id.model_and_wifi_perf_details_norm)?.also {
                // The raw norm string, such as "n/ac", is inserted into the label unchanged.
                it.text = getString(R.string.model_and_wifi_perf_details_norm_value, norm)
            }
        }
    }

    private fun updateWarningDisplay() {
        // Tracks whether the rank warning was shown, so that the 2.4 GHz warning below never
        // replaces it.
        var warningDisplayed = false

        // Check the perf rank to eventually display the warning below the configured threshold
        device?.wifiSpecifications?.perfRank?.also {
            try {
                // The elvis binds tighter than >=, so the rank is compared to the threshold
                // constant; with threshold "3", rank 2.5 shows the warning and rank 3 hides it. A
                // null or empty constant becomes "" and toFloat throws.
                if (device?.wifiSpecifications?.perfRank ?: 0f >= identity.erableCenter.getStringConstant("threesholdWifiPerf").orEmpty()
                        .toFloat()
                ) {
                    findViewById<TextView>(R.id.model_and_wifi_perf_details_warning)?.also { warning -> warning.visibility = View.GONE }
                } else {
                    findViewById<TextView>(R.id.model_and_wifi_perf_details_warning)?.also {
                        it.text = getString(R.string.model_and_wifi_perf_details_warning)
                    }
                    findViewById<TextView>(R.id.model_and_wifi_perf_details_warning)?.also {
                        it.visibility = View.VISIBLE
                    }
                    warningDisplayed = true
                }
            } catch (nfe: NumberFormatException) {
                // After a parse failure warningDisplayed stays false, so the band check below
                // decides what the warning view shows.
                Logger.w(LOG_TAG, "Not a float", nfe)
            }
        }

        // Only the exact string "2.4" shows the second warning; a device with no rank warning and
        // other bands gets the view hidden.
        if (!warningDisplayed && device?.wifiSpecifications?.supportedBands == "2.4") {
            findViewById<TextView>(R.id.model_and_wifi_perf_details_warning)?.also {
                it.text = getString(R.string.model_and_wifi_perf_details_warning2)
                it.visibility = View.VISIBLE
            }
        } else if (!warningDisplayed) {
            findViewById<TextView>(R.id.model_and_wifi_perf_details_warning)?.also { it.visibility = View.GONE }
        }
    }

    private fun updateBackgroundImageScale() {
        findViewById<ImageView>(R.id.model_and_wifiperf_details_illu)?.also {
            // When the left panel is missing, a height of 0 is passed.
            it.updateBackgroundImageScale(this, isRunningOnTablet, findViewById<ConstraintLayout>(R.id.left_panel)?.height ?: 0)
        }
    }

    /**
     * The section travels as its ordinal, so the number sent depends on the declaration order of
     * the ScrollToSection constants.
     */
    private fun displayHelp(section: WifiPerfHelpActivity.ScrollToSection) {
        val intent = Intent(this, WifiPerfHelpActivity::class.java)
        val bundle = Bundle()
        // The specifications are passed whole, and they are null if the device has none.
        bundle.putSerializable("wifiSpecs", device?.wifiSpecifications)
        bundle.putInt("autoscrollId", section.ordinal)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
