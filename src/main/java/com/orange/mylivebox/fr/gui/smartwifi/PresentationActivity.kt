/*
 * Presents the contents of the install pack as the step after SmartWiFiInstallActivity, then hands
 * off to CheckWiFiConfigActivity. onCreate also writes 0 under PairingActivity's WPS-tries key, so
 * pairing attempts are counted from zero after each pass through this screen. The two pack images
 * follow the load-on-resume, clear-on-stop pattern of the other setup screens, so they reappear
 * whenever the screen is shown again.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import com.squareup.picasso.Picasso

class PresentationActivity : AbstractGrdToothpickFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.smartwifi_install_pack)
        setTitle(R.string.smartwifi_pack__title_toolbar)

        val button = findViewById<View>(R.id.smartwifi_pack__button_next)
        button.setOnClickListener {
            openNextActivity()
        }

        // This runs on every onCreate, including a recreation with a saved state, and not only on
        // the first entry into the flow.
        mStorage.setNumberForKey(PairingActivity.SMART_WIFI_WPS_TRIES, 0)

        // In easter-egg mode a debug toast reports the reset, and the counter is written to 0 a
        // second time.
        if (mAppConfiguration.isInEasterEggMode) {
            val toast = Toast.makeText(this, "DEBUG : cleared number of WPS tries", Toast.LENGTH_SHORT)
            toast.show()
            mStorage.setNumberForKey(PairingActivity.SMART_WIFI_WPS_TRIES, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<ImageView>(R.id.smartwifi_pack__pack__image)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.smartwifi_pack__bullet__image)?.setImageDrawable(null)
    }

    override fun onResume() {
        super.onResume()

        addHomeAsUp()

        mTrackingManager.track(TrackingPage.SMARTWIFI_INSTALL_INTRO_CONTENT)

        showScreenRef(SCREEN_REF)

        findViewById<ImageView>(R.id.smartwifi_pack__pack__image)?.let {
            // resize() takes a target size in pixels, and centerInside() scales the image so that
            // both sides fit inside it. For example, a 656×300 source scales by min(328/656,
            // 185/300) = 0.5 to 328×150.
            Picasso.get().load(R.drawable.pack_contenu)
                    .resize(328, 185)
                    .centerInside()
                    .into(it)
        }

        findViewById<ImageView>(R.id.smartwifi_pack__bullet__image)?.let {
            Picasso.get().load(R.drawable.pack_puces)
                    .resize(328, 185)
                    .centerInside()
                    .into(it)
        }
    }

    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        // The page is tracked on each resume, and this event is tracked once per button tap, just
        // before the next screen starts.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CONTENT_TO_NEXT)
        val intent = Intent(this, CheckWiFiConfigActivity::class.java)
        startActivity(intent)
    }

    companion object {
        private val LOG_TAG = PresentationActivity::class.java.name
        private const val SCREEN_REF = "REP_41"
    }
}
