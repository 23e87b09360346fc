/*
 * Screen of the extender setup flow that tells the user where the extender could be placed and
 * opens PlugExtenderActivity when the button is tapped. onCreate sets up the layout and a message
 * styled in the brand orange. onResume tracks the page, reports the screen reference and sets the
 * top image. onStop clears that image, so it is set only between resume and stop.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

class PossiblePositionActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private val LOG_TAG = PossiblePositionActivity::class.java.name
        private const val SCREEN_REF = "REP_533"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.smartwifi_possible_position)
        setTitle(getString(R.string.smartwifi_possible_position__title))

        findViewById<View>(R.id.smartwifi_possible_position__button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openNextActivity()
            }
        })

        // The styled text is built from the raw string resource and the orange color resolved for
        // this context.
        findViewById<TextView>(R.id.smartwifi_possible_position__message).text = VariousFormatter.generateStyledString(getString(R.string.smartwifi_possible_position__message), ContextCompat.getColor(this, R.color.new_brand_orange))
    }

    override fun onStop() {
        super.onStop()
        // Non-null lookup here, unlike on the plug screen, so the layout must contain this view.
        findViewById<ImageView>(R.id.smartwifi_possible_position__top_image).setImageDrawable(null)
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_FINDPLUG)
        showScreenRef(SCREEN_REF)

        findViewById<ImageView>(R.id.smartwifi_possible_position__top_image).setImageResource(R.drawable.smartwifi_man_possible_position1)
    }

    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        // Logs the transition event, then starts the plug screen on top of this one.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_FINDPLUG_TO_PLUG)
        startActivity(Intent(this, PlugExtenderActivity::class.java))
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false
}
