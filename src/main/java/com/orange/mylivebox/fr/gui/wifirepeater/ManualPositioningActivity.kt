/*
 * Shows the manual repositioning screen of the Wi-Fi repeater setup and moves on to the plugging
 * screen when the user continues. The image and the two texts are chosen from two shared
 * WifiRepeaterConf values: the repeater6 flag and whether initialRepeaterList is empty. Only the
 * repeater6 branches replace the layout's image; the other branches keep the image the layout
 * defines.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class ManualPositioningActivity : AbstractWiFiRepeaterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.wifi_repeater_manual_positioning)
        setTitle(R.string.wifi_repeater_move_close__title)

        // Example: with repeater6 set and an empty initial list, the screen gets re6_house_wifi1
        // and the text2 strings. A non-empty list gives re6_house_wifi2 and the text1 strings.
        if (WifiRepeaterConf.repeater6) {
            if (WifiRepeaterConf.initialRepeaterList.isEmpty()) {
                val img = findViewById<ImageView>(R.id.wifi_repeater_manual_positioning_image)
                if (img != null) img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_house_wifi1))
                val textView = findViewById<TextView>(R.id.wifi_repeater_move_close__message)
                if (textView != null) textView.text = getString(R.string.wifi_repeater6_manual_positioning_top_text2)
                val txtDesc = findViewById<TextView>(R.id.wifi_repeater_target__help)
                if (txtDesc != null) txtDesc.text = getString(R.string.wifi_repeater6_manual_positioning_bottom_text2)
            } else {
                val img = findViewById<ImageView>(R.id.wifi_repeater_manual_positioning_image)
                if (img != null) img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_house_wifi2))
                val textView = findViewById<TextView>(R.id.wifi_repeater_move_close__message)
                if (textView != null) textView.text = getString(R.string.wifi_repeater6_manual_positioning_top_text1)
                val txtDesc = findViewById<TextView>(R.id.wifi_repeater_target__help)
                if (txtDesc != null) txtDesc.text = getString(R.string.wifi_repeater6_manual_positioning_bottom_text1)
            }
        } else {
            // Same empty-list test for the other repeater kind, but only the two texts change
            // here.
            if (WifiRepeaterConf.initialRepeaterList.isEmpty()) {
                val textView = findViewById<TextView>(R.id.wifi_repeater_move_close__message)
                if (textView != null) textView.text = getString(R.string.wifi_repeater_manual_positioning_top_text2)
                val txtDesc = findViewById<TextView>(R.id.wifi_repeater_target__help)
                if (txtDesc != null) txtDesc.text = getString(R.string.wifi_repeater_manual_positioning_bottom_text2)
            } else {
                val textView = findViewById<TextView>(R.id.wifi_repeater_move_close__message)
                if (textView != null) textView.text = getString(R.string.wifi_repeater_manual_positioning_top_text1)
                val txtDesc = findViewById<TextView>(R.id.wifi_repeater_target__help)
                if (txtDesc != null) txtDesc.text = getString(R.string.wifi_repeater_manual_positioning_bottom_text1)
            }
        }

        val continueButton = findViewById<Button>(R.id.wifi_repeater_manual_positioning__continue_button)
        // The click listener is set only when the layout contains the button.
        if (continueButton != null) {
            continueButton.setOnClickListener { continueInstallation() }
        }
        // The message view is looked up after the branches above, so the bold orange styling is
        // applied to the text they chose.
        val textView = findViewById<TextView>(R.id.wifi_repeater_move_close__message)
        textView?.setBoldOrangeText()
    }

    /**
     * Starts PlugExtenderActivity without finishing this one, so this screen stays on the back
     * stack beneath it.
     */
    private fun continueInstallation() {
        Logger.d(LOG_TAG, "entering")
        val manualPositioningIntent = Intent(this, PlugExtenderActivity::class.java)
        startActivity(manualPositioningIntent)
    }

    /**
     * A fixed screen reference for this screen, whatever the repeater6 flag says.
     */
    override val screenReference: String
        get() = "REP_51b"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_REP_MODEREP_LIVEBOX

    companion object {
        private val LOG_TAG = ManualPositioningActivity::class.java.name
    }
}
