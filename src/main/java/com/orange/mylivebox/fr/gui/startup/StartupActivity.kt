/*
 * Startup screen that restarts the application from the launching intent, shows the startup layout
 * and starts authentication whenever it resumes. The parent class turns authentication outcomes
 * into dashboard navigation, while this class closes the app on back press or global
 * authentication failure and sends a livebox disconnection down the parent's help-topic failure
 * path. A long press on the logo toggles easter egg mode and refreshes the controller fragment
 * captured in onAttachFragment. The background image is rescaled to cover the screen on creation
 * and after each configuration change.
 */
package com.orange.mylivebox.fr.gui.startup

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdApplication
import com.orange.mylivebox.fr.gui.startup.fragments.StartupControllerFragment
import com.orange.mylivebox.fr.process.FirstLaunchCheckManager
import java.util.Timer
import javax.inject.Inject

class StartupActivity : StartupActivityExtra() {
    private var mTutorialTimer : Timer? = null
    private var mCurrentFragment: StartupControllerFragment? = null

    @Inject
    lateinit var mLaunchManager : FirstLaunchCheckManager

    @Inject
    lateinit var erableCenter : IErableCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as GrdApplication).restartApplication(intent)
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.startup)
        mTrackingManager.sendStartAppEvent()
        findViewById<ImageView>(R.id.startup_progress_orange_logo)?.setOnLongClickListener {
            mAppConfiguration.switchEasterEggMode()
            // Stays null until a StartupControllerFragment attaches, and in that case the refresh
            // is skipped.
            mCurrentFragment?.updateGui()
            true
        }
        updateBackgroundImageScale()
    }

    override fun onPostResume() {
        findViewById<ProgressBar>(R.id.startup_activity_progressbar)?.visibility = View.INVISIBLE
        super.onPostResume()
        // Runs on every resume, not only the first, so authentication starts again each time the
        // screen comes back.
        startAuthenticationProcess(true, true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBackgroundImageScale()
    }

    private fun updateBackgroundImageScale() {
        findViewById<ImageView>(R.id.startup_iv_background)?.let {
            val matrix = it.imageMatrix
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels.toFloat()
            val screenHeight = displayMetrics.heightPixels.toFloat()
            val imgWidth = it.drawable.intrinsicWidth.toFloat()
            val imgHeight = it.drawable.intrinsicHeight.toFloat()
            // Takes the larger of the two fit ratios so the image covers the whole screen; for a
            // 1000x1000 image on a 1080x1920 screen, 1000*1920 > 1000*1080, so the scale is
            // 1920/1000 = 1.92 and the width overflows.
            val scale = if (imgWidth * screenHeight > imgHeight * screenWidth) screenHeight / imgHeight else screenWidth / imgWidth
            matrix.setScale(scale, scale)
            it.imageMatrix = matrix
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is StartupControllerFragment) {
            mCurrentFragment = fragment
        }
    }

    override fun onPause() {
        // Cancelling the tutorial timer
        mTutorialTimer?.cancel()
        mTutorialTimer = null
        super.onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        closeApplication()
    }

    public override fun onGlobalAuthenticationFailure() {
        super.onGlobalAuthenticationFailure()
        closeApplication()
    }

    override fun isStartupControllerFragmentDisablingUserAction(): Boolean {
        return false
    }

    override fun isWanStatusMonitored(): Boolean {
        return false
    }

    override fun onReturnFromBackground() {
        // do nothing
    }

    override fun onLiveboxDisconnected() {
        onGlobalAuthenticationFailureDispHelp(-1337)
    }

    public override fun onLiveboxDetected() {
        // do nothing
    }

    public override fun onLiveboxLeft() {
        // do nothing
    }

    public override fun onInternetServiceUnavailable(eventReceived: Boolean) {
        // do nothing
    }

    public override fun onInternetServiceAvailable(eventReceived: Boolean) {
        // do nothing
    }

    public override fun onNoLiveboxDetected() {
        // do nothing
    }
}
