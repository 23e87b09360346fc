/*
 * Drives the pairing step of the add-on repeater setup: the screen shows a blinking LED picture,
 * and the continue button starts two Livebox requests and then moves on. The Livebox comes from
 * the injected mConnectivity, which must be set before the button is clicked. Each launch method
 * builds a request, attaches a listener that only logs, and submits it. The methods return
 * nothing, so navigation to AOMWaitForPairedActivity happens right after both submissions, whether
 * they were sent or succeeded or not.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import javax.inject.Inject

class AOMPairingActivity : AbstractWiFiRepeaterActivity() {
    companion object {
        val LOG_TAG: String = AOMPairingActivity::class.java.name
    }

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    override val screenReference: String
        get() = "REP_72"

    override val trackingPage: TrackingPage?
        get() = null

    /**
     * Returning false declines the base class's default behaviour for this case on this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_aom_presswpsbutton_activity)
        setTitle(R.string.wifi_repeater_pairing__header)

        // Endless blinking of the orange LED picture
        val blinkAnim: AlphaAnimation = AlphaAnimation(0f, 1f)
        blinkAnim.duration = 250
        blinkAnim.interpolator = LinearInterpolator()
        blinkAnim.repeatCount = Animation.INFINITE
        blinkAnim.repeatMode = Animation.REVERSE
        blinkAnim.startOffset = 500

        // The safe cast yields null when the view is missing or not an ImageView, and the
        // animation is then skipped.
        val orangeLed: ImageView? = findViewById<ImageView>(R.id.aom_pairing_orange_led) as? ImageView
        orangeLed?.startAnimation(blinkAnim)

        findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_aom_presswpsbutton_instruction)?.setBoldOrangeText()

        // Order in the handler: WPS request, then SAH request, then navigation. Neither request
        // result is awaited, so the next screen opens while both may still be pending.
        findViewById<Button>(R.id.wifi_repeater_aom_presswpsbutton_continue_button)?.setOnClickListener {
            Logger.i(LOG_TAG, "AddOnMode: Click on next button")
            launchWPSPairing()

            launchSAHPairing()

            goToNextActivity()
        }
    }

    /**
     * The empty body means this screen does nothing on return from background.
     */
    override fun onReturnFromBackground() {
    }

    /**
     * Gets the current Livebox, asks it for a WPS pairing request, attaches a log-only listener,
     * and submits it. Every outcome is only logged. No Livebox, no request, or a refused
     * submission is not reported to the caller.
     */
    private fun launchWPSPairing() {
        Logger.i(LOG_TAG, "entering")

        val livebox: ILivebox? = mConnectivity?.getLivebox()
        var request: ILiveboxRequest<Boolean>? = null

        request = livebox?.startWPSPairing()

        if (request != null) {
            request?.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    // Status changes before the request is finished are ignored. Only the final
                    // state is logged as succeeded or failed.
                    if (parRequest.isFinished()) {
                        Logger.i(LOG_TAG, "AddOnMode: Start WPS pairing request finished")
                        if (parRequest.hasSucceeded()!!) {
                            Logger.i(LOG_TAG, "AddOnMode: Start WPS pairing request succeeded")
                        } else {
                            Logger.i(LOG_TAG, "AddOnMode: Start WPS pairing request failed")
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(LOG_TAG, "AddOnMode: Start WPS pairing request progress : $progression")
                }
            })
        }

        if (null == livebox) {
            Logger.d(LOG_TAG, "AddOnMode: No valid Livebox, cannot launch WPS Pairing")
        } else if (request == null || !request.isReady || !livebox.submitRequest(request)) {
            Logger.e(LOG_TAG, "AddOnMode: Start WPS pairing request couldn't be sent")
        } else {
            Logger.i(LOG_TAG, "AddOnMode: Start WPS pairing request successfully sent")
        }
    }

    /**
     * Same flow as launchWPSPairing, but the request comes from startSAHPairing. It reuses the
     * same Livebox lookup, so both calls see the Livebox that was current at click time.
     */
    private fun launchSAHPairing() {
        Logger.i(LOG_TAG, "entering")

        val livebox: ILivebox? = mConnectivity?.getLivebox()
        var request: ILiveboxRequest<Boolean>? = null

        request = livebox?.startSAHPairing()

        if (request != null) {
            request?.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (parRequest.isFinished()) {
                        Logger.i(LOG_TAG, "AddOnMode: Start SAH pairing request finished")
                        if (parRequest.hasSucceeded()!!) {
                            Logger.i(LOG_TAG, "AddOnMode: Start SAH pairing request succeeded")
                        } else {
                            Logger.i(LOG_TAG, "AddOnMode: Start SAH pairing request failed")
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(LOG_TAG, "AddOnMode: Start SAH pairing request progress : $progression")
                }
            })
        }

        if (null == livebox) {
            Logger.d(LOG_TAG, "AddOnMode: No valid Livebox, cannot launch SAH Pairing")
        } else if (request == null || !request.isReady || !livebox.submitRequest(request)) {
            Logger.e(LOG_TAG, "AddOnMode: Start SAH pairing request couldn't be sent")
        } else {
            Logger.i(LOG_TAG, "AddOnMode: Start SAH pairing request successfully sent")
        }
    }


    /**
     * CLEAR_TOP with SINGLE_TOP means an AOMWaitForPairedActivity already in the task is brought
     * forward: the activities above it are removed and it receives the intent instead of a new
     * copy. All extras of the intent that started this screen are forwarded. This activity is not
     * finished here.
     */
    private fun goToNextActivity() {
        Logger.d(LOG_TAG, "entering")
        val intent = Intent(this@AOMPairingActivity, AOMWaitForPairedActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(this@AOMPairingActivity.intent)
        startActivity(intent)
    }

}
