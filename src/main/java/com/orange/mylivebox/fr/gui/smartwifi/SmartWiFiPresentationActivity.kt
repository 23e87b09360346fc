/*
 * Presents the Smart WiFi feature with a preview image and a play button that opens a video. Both
 * addresses come from string constants in erableCenter, read once in onCreate. Glide loads the
 * image and falls back to a bundled screenshot. The video is handed to any app that can view its
 * URI. The screen reference and page tracking are sent on every resume.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import javax.inject.Inject

/**
 * Allow user to see explanation and video about Smart WiFi feature
 */
class SmartWiFiPresentationActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Source of the "videoUrl" and "imageUrl" constants.
     */
    @Inject
    lateinit var erableCenter : IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the right layout
        initLayoutAndActionbar(R.layout.smart_wifi_presentation)
        setTitle(R.string.smart_wifi_presentation__title)

        // A null value keeps the play button from doing anything beyond tracking.
        val smartWifiVideoUrl = erableCenter.getStringConstant("videoUrl")

        // A null or empty value is replaced by a string that is not an image address, so the load
        // fails and the error drawable, the bundled screenshot, is shown.
        var smartWifiImgUrl = erableCenter.getStringConstant("imageUrl") ?: ""
        if (smartWifiImgUrl.isNullOrEmpty()) {
            smartWifiImgUrl = "Default image"
        }
        // The placeholder shows while loading. The result is resized to 328 by 185 and
        // center-cropped into the screenshot view.
        Glide.with(this).load(smartWifiImgUrl)
            .error(R.drawable.smart_wifi_screenshot)
            .placeholder(R.drawable.smart_wifi_screenshot)
            .override(328, 185)
            .centerCrop()
            .into(findViewById<ImageView>(R.id.smart_wifi_presentation__screenshot))


        // ## "Play" button ##
        val playBtnIcon = findViewById<ImageView>(R.id.smart_wifi_presentation__play__button)
        // The event is tracked on every tap, even when there is no video address.
        playBtnIcon?.setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.WIFI_INTELL_PLAY_VIDEO)
            if (smartWifiVideoUrl != null) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(smartWifiVideoUrl))
                // If no installed app handles the view intent, the exception is caught and the tap
                // has no visible effect.
                try {
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    // No app can open the video; nothing to show.
                }
            }
        }
    }

    /**
     * Tracking runs on each resume, so returning from the video counts as another view.
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
        mTrackingManager.track(TrackingPage.WIFI_INTELL)
    }

    companion object {
        /**
         * Screen ref
         */
        private const val SCREEN_REF = "W_21"
    }
}
