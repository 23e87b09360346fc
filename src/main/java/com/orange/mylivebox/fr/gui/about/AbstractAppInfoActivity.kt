/*
 * Runs the about screen. onCreate inflates the layout, fills the provider label from
 * mAppConfiguration, and sets up the ESSAboutContainerFragment with a listener, app name, version,
 * display mode and menu items. Each onResume tracks the page and matches the two diagnostic labels
 * to isInEasterEggMode. It also attaches a long-press handler to the fragment's logo view that
 * switches that mode. The listener turns page titles into tracking events and screen references.
 * Home and back let the fragment handle navigation first, and finish the activity only when it
 * declines or no fragment exists.
 */
package com.orange.mylivebox.fr.gui.about

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.orange.d4m.edo.about.ESSAboutContainerFragment
import com.orange.d4m.edo.about.ESSAboutMenu
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

open class AbstractAppInfoActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Set in onCreate and read again on home. It stays null if the layout has no matching
     * fragment, and then resume skips the logo setup and back finishes at once.
     */
    private var frag: ESSAboutContainerFragment? = null
    /**
     * Shown and hidden together with mErableProviderLabel, always according to isInEasterEggMode.
     */
    private var mSvnRevisionLabel: View? = null
    private var mErableProviderLabel: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.appinfo_activity)

        mSvnRevisionLabel = findViewById<View>(R.id.about_fragment__svn_revision__label)

        mErableProviderLabel = findViewById<TextView>(R.id.about_fragment__erable_url_provider__label)
        // With platform value "X" and initUseValidEnv true, the label gets "X (env=valid)". The
        // run branch applies only when initPlatformValue is null, and then it shows "prod".
        mAppConfiguration.initPlatformValue?.let {
            var productValue = it;
            if (mAppConfiguration.initUseValidEnv){
               productValue = "$it (env=valid)"
            }
            mErableProviderLabel?.text = String.format(getString(R.string.erable_url_provider), productValue)

        } ?: kotlin.run { mErableProviderLabel?.text = String.format(getString(R.string.erable_url_provider), "prod") }



        // The nullable cast gives null when no fragment has this id. If a fragment of another type
        // holds the id, the cast throws.
        frag = supportFragmentManager.findFragmentById(R.id.lightcontainerFragment) as ESSAboutContainerFragment?
        if (frag != null) {
            frag?.apply {
                // fragmentListener is a property initialised when the object is built, so it is
                // already set by the time onCreate runs.
                setListener(applicationContext, fragmentListener)
                setAppName(this@AbstractAppInfoActivity.getString(R.string.app_name))
                setAppVersion("8.12.0")

                // Phones get PORTRAIT and other devices get SWITCH_TABLET.
                if (isRunningOnPhone) {
                    setDisplayMode(applicationContext, ESSAboutMenu.DisplayModeValue.PORTRAIT)
                } else {
                    setDisplayMode(applicationContext, ESSAboutMenu.DisplayModeValue.SWITCH_TABLET)
                }
                setItemsList(R.xml.menu)
            }

        }
    }

    public override fun onResume() {
        super.onResume()
        mTrackingManager.track(TrackingPage.ABOUT)
        showScreenRef("P_01")

        // Runs on every resume, so the labels follow the mode even when it changed while the
        // screen was away. INVISIBLE keeps the labels' layout space, unlike GONE.
        if (mAppConfiguration.isInEasterEggMode){
            mSvnRevisionLabel?.visibility = View.VISIBLE
            mErableProviderLabel?.visibility = View.VISIBLE
        }else{
            mSvnRevisionLabel?.visibility = View.INVISIBLE
            mErableProviderLabel?.visibility = View.INVISIBLE
        }


        // The fragment's view can be null before it is created, and then this only logs. Each
        // resume replaces the earlier long-press listener.
        frag?.let { fragment ->
            fragment.view?.apply {
                val logo: ImageView? = findViewById(R.id.about_menufragment_logoframe_orangelogo_background)
                if (logo != null) {
                    logo.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            // Switches the mode, then reports the screen again and updates the
                            // labels at once. Returning true consumes the long press.
                            mAppConfiguration.switchEasterEggMode()
                            showScreenRef("P_01")
                            if (mAppConfiguration.isInEasterEggMode){
                                mSvnRevisionLabel?.visibility = View.VISIBLE
                                mErableProviderLabel?.visibility = View.VISIBLE
                            }else{
                                mSvnRevisionLabel?.visibility = View.INVISIBLE
                                mErableProviderLabel?.visibility = View.INVISIBLE
                            }
                            return true
                        }
                    })
                } else {
                    Logger.w(LOG_TAG, "failed retrieving orange logo, easter will not be set")
                }
            } ?: kotlin.run {
                Logger.w(LOG_TAG, "Failed retrieving view, orange Logo will not be clickable")
            }
        }
    }

    private val fragmentListener = object : ESSAboutContainerFragment.ContainerFragmentListener {
        override fun onPageChange(pageTitle: String) {
            // Set the Action Bar title
            this@AbstractAppInfoActivity.title = pageTitle
            // Titles are compared with localised strings and must match exactly. Any other title,
            // including the main menu, reports P_01.
            when {
                pageTitle == getString(R.string.appinfo_new_features) -> {
                    mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_APROPOS_NOUVEAUTES)
                    showScreenRef("P_02")
                    Unit
                }
                pageTitle == getString(R.string.appinfo_legal_notice) -> {
                    mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_APROPOS_INFOSLEGALES)
                    showScreenRef("P_03")
                    Unit
                }
                pageTitle == getString(R.string.appinfo_trustbadge) -> {
                    mTrackingManager.trackEvent(TrackingEvent.PARAMETRES_APROPOS_BADGE)
                    showScreenRef("P_04")
                    Unit
                }
                else -> {
                    showScreenRef("P_01")
                    Unit
                }
            }
        }

        override fun linkClicked(link: String) {
            Logger.i(LOG_TAG, "Link clicked : $link")
        }

        override fun onSwitchButtonClicked(state: Boolean) {
            Logger.i(LOG_TAG, "Switch button state changed : $state")
        }
    }


    /**
     * Left empty, so the screen ignores internet availability events.
     */
    public override fun onInternetServiceAvailable(eventReceived: Boolean) {}

    public override fun onInternetServiceUnavailable(eventReceived: Boolean) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // Reads the fragment again instead of trusting the cached field.
                frag = supportFragmentManager.findFragmentById(R.id.lightcontainerFragment) as ESSAboutContainerFragment?

                if (frag != null) {
                    // A false result from the fragment finishes the activity, and a true result
                    // keeps it open.
                    if (!frag!!.onBackPressed()) {
                        finish()
                    }
                } else {
                    finish()
                }

                // Consumes home here, so the superclass never sees it.
                return true
            }

            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the cached frag and never calls super.onBackPressed, so finish is the only way this
     * path leaves the screen.
     */
    override fun onBackPressed() {
        Logger.i(LOG_TAG, "Activity - onBackPressed()")
        if (frag != null) {
            if (!frag!!.onBackPressed()) {
                finish()
            }
        } else {
            finish()
        }
    }


    companion object {
        /**
         * The fully qualified class name, used as the tag for every log call here.
         */
        private val LOG_TAG: String = AbstractAppInfoActivity::class.java.name
    }
}
