/*
 * Shows a Wi-Fi performance help page that hides the sections the passed WifiSpecifications cannot
 * fill, and can animate the scroll to one chosen section. onCreate stores the specs and the
 * section index from the intent extras in fields, then updateDisplay uses them, so those fields
 * must be set before it runs.
 */
package com.orange.mylivebox.fr.gui.devices

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.orange.grd.backendcarto.model.WifiSpecifications
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.afterMeasured

class WifiPerfHelpActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        const val SCREEN_REF = "WP_02"

        /**
         * Extra keys: a serializable WifiSpecifications and the int ordinal of a ScrollToSection
         * value.
         */
        const val PARAM_WIFI_SPECS = "wifiSpecs"
        const val PARAM_AUTOSCROLL_TO_LAYOUT_ID = "autoscrollId"
    }

    private var wifiSpecifications: WifiSpecifications? = null
    private var scrollToLayoutId = ScrollToSection.NONE

    /**
     * The ordinal sent in the extras indexes values(), so the declaration order matters; NONE at
     * index 0 is the default.
     */
    enum class ScrollToSection {
        NONE, BANDS, ANTENNAS, NORMS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.activity_wifi_perf_help)
        setTitle(getString(R.string.wifi_perf_help_title))
        showScreenRef(SCREEN_REF)

        mTrackingManager.track(TrackingPage.DEVICE_DETAILS_INFO)

        // A missing specs extra gives null, which hides every optional section. getInt returns 0
        // for a missing key, and ?: 0 covers missing extras, so both map to NONE.
        wifiSpecifications = intent.extras?.getSerializable(PARAM_WIFI_SPECS) as WifiSpecifications?
        scrollToLayoutId = ScrollToSection.values()[intent.extras?.getInt(PARAM_AUTOSCROLL_TO_LAYOUT_ID) ?: 0]

        updateDisplay()
    }

    private fun updateDisplay() {
        // Each section shows only when its field is present. A null or 0 antenna count hides the
        // antennas section, and the frequency bands section is never hidden.
        findViewById<LinearLayout>(R.id.perf_wifi_help__perf_levels)?.visibility = if (wifiSpecifications?.perfRank != null) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.perf_wifi_help__wifi_antennas)?.visibility = if (wifiSpecifications?.nbAntenna ?: 0 > 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.perf_wifi_help__wifi_compliancy)?.visibility = if (wifiSpecifications?.norm != null) View.VISIBLE else View.GONE

        findViewById<ScrollView>(R.id.perf_wifi_help__perf_scrollview)?.apply {
            afterMeasured {
                val target = when (this@WifiPerfHelpActivity.scrollToLayoutId) {
                    ScrollToSection.BANDS -> this@WifiPerfHelpActivity.findViewById<LinearLayout>(R.id.perf_wifi_help__frequence_bands)
                    ScrollToSection.ANTENNAS -> this@WifiPerfHelpActivity.findViewById<LinearLayout>(R.id.perf_wifi_help__wifi_antennas)
                    ScrollToSection.NORMS -> this@WifiPerfHelpActivity.findViewById<LinearLayout>(R.id.perf_wifi_help__wifi_compliancy)
                    else -> null
                }
                // Animates scrollY to the target's top over 500 ms. For example, ANTENNAS with a
                // top of 800 scrolls to 800, while NONE has no target and scrolls to 0.
                ObjectAnimator.ofInt(this, "scrollY", target?.top ?: 0).setDuration(500).start()
            }
        }
    }

}
