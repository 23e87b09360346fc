/*
 * Shows a data-traffic help screen whose texts depend on the kind of device named in the launching
 * intent. onCreate first sets up the layout and title. It then reads the INTENT_EXTRA_TYPE and
 * INTENT_EXTRA_DEVICE_NAME extras and picks one show method. Each show method writes text into the
 * same views of data_traffic_help_layout. onResume reports the screen reference and sends a
 * tracking event every time the activity comes to the foreground.
 */
package com.orange.mylivebox.fr.gui.traffic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage

/**
 * Callers pick the help variant by putting one of the INTENT_EXTRA_TYPE_* values, exactly as
 * written here, under INTENT_EXTRA_TYPE.
 */
class DataTrafficHelpActivity : AbstractGrdToothpickFragmentActivity() {
    companion object {
        const val INTENT_EXTRA_TYPE = "INTENT_EXTRA_TYPE"
        const val INTENT_EXTRA_TYPE_LIVEBOX = "INTENT_EXTRAT_TYPE_LIVEBOX"
        const val INTENT_EXTRA_TYPE_STB = "INTENT_EXTRAT_TYPE_STB"
        const val INTENT_EXTRA_TYPE_HNID = "INTENT_EXTRAT_TYPE_HNID"

        /**
         * Read only by the HNID variant, which inserts it into its title and first paragraph.
         */
        const val INTENT_EXTRA_DEVICE_NAME = "INTENT_EXTRA_DEVICE_NAME"

        const val SCREEN_REF = "TEC_02"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.data_traffic_help_layout)
        setTitle(getString(R.string.help_title))

        // If the intent has no extras, both values are null and the default help is shown.
        val type = intent.extras?.getString(INTENT_EXTRA_TYPE)
        val deviceName = intent.extras?.getString(INTENT_EXTRA_DEVICE_NAME)
        // Any type that matches none of the three constants, including null, falls through to the
        // default help.
        when(type) {
            INTENT_EXTRA_TYPE_LIVEBOX -> showLiveboxHelp()
            INTENT_EXTRA_TYPE_HNID -> showHnidHelp(deviceName)
            INTENT_EXTRA_TYPE_STB -> showStbHelp()
            else -> showDefaultHelp()
        }
    }


    /**
     * Like the variants below, this only writes texts. The views are looked up nullably, so a view
     * missing from the layout is skipped.
     */
    private fun showDefaultHelp() {
        findViewById<TextView?>(R.id.data_traffic_help_title1)?.text = getString(R.string.data_traffic_help_title1)
        findViewById<TextView?>(R.id.data_traffic_help_content1_1)?.text = getString(R.string.data_traffic_help_content1_1_default)
        findViewById<TextView?>(R.id.data_traffic_help_content1_common)?.text = getString(R.string.data_traffic_help_content1_common)
        findViewById<TextView?>(R.id.data_traffic_help_content2)?.text = getString(R.string.data_traffic_help_content2)
    }
    /**
     * Unlike the other variants, the STB one also replaces the shared common paragraph with its
     * own text.
     */
    private fun showStbHelp() {
        findViewById<TextView?>(R.id.data_traffic_help_title1)?.text = getString(R.string.data_traffic_help_title1)
        findViewById<TextView?>(R.id.data_traffic_help_content1_1)?.text = getString(R.string.data_traffic_help_content1_1_stb)
        findViewById<TextView?>(R.id.data_traffic_help_content1_common)?.text = getString(R.string.data_traffic_help_content1_stb)
        findViewById<TextView?>(R.id.data_traffic_help_content2)?.text = getString(R.string.data_traffic_help_content2_stb)
    }
    private fun showLiveboxHelp() {
        findViewById<TextView?>(R.id.data_traffic_help_title1)?.text = getString(R.string.data_traffic_help_title1)
        findViewById<TextView?>(R.id.data_traffic_help_content1_1)?.text = getString(R.string.data_traffic_help_content1_1_livebox)
        findViewById<TextView?>(R.id.data_traffic_help_content1_common)?.text = getString(R.string.data_traffic_help_content1_common)
        findViewById<TextView?>(R.id.data_traffic_help_content2)?.text = getString(R.string.data_traffic_help_content2_livebox)
    }

    /**
     * This is the only variant that hides the second section instead of filling it. The second
     * title keeps its layout text in the other variants.
     */
    private fun showHnidHelp(deviceName: String?) {
        // The device name is passed as a format argument, so these strings are formatted with it.
        // The name may be null when the extra is absent.
        findViewById<TextView?>(R.id.data_traffic_help_title1)?.text = getString(R.string.data_traffic_help_title1_hnid, deviceName)
        findViewById<TextView?>(R.id.data_traffic_help_content1_1)?.text = getString(R.string.data_traffic_help_content1_1_hnid, deviceName)
        findViewById<TextView?>(R.id.data_traffic_help_content1_common)?.text = getString(R.string.data_traffic_help_content1_common)
        findViewById<TextView?>(R.id.data_traffic_help_title2)?.visibility= View.GONE
        findViewById<TextView?>(R.id.data_traffic_help_content2)?.visibility = View.GONE

    }
    /**
     * Runs on every resume, so coming back from another screen reports and tracks the page again.
     */
    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
        mTrackingManager.track(TrackingPage.DEVICE_DETAILS_TEC_HELP)
    }
}
