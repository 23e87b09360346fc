/*
 * Shows installation steps as ViewPager pages, with a GrdTabIndicator kept in step. onCreate reads
 * the help type from the intent. initialiseInstallation then picks a pager adapter from the
 * Livebox type saved in the app configuration and hands any other case to the subclass. On each
 * page change the selected page starts its animation. The last page shows its buttons, and Livebox
 * 2 pages are also tracked there. startFirstInstallDiagnosisActivity leaves for the diagnosis
 * screen.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.diagnosis.FirstInstallDiagnosisActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.InstallLivebox2Adapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.InstallLiveboxPlayAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.AbstractSelectLiveboxFragment.LiveboxHelpType
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox2InstallationFragment
import com.orange.mylivebox.fr.gui.widgets.GrdTabIndicator
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

abstract class AbstractInstallLiveboxActivity : AbstractGrdToothpickFragmentActivity(), ViewPager.OnPageChangeListener {
    protected var mViewPager: ViewPager? = null
    protected var mTabIndicator: GrdTabIndicator? = null
    /**
     * Null when the intent has no extras; for LIVEBOX_PLAY, null keeps the built-in Play adapter
     * from being used.
     */
    var liveboxHelpType: LiveboxHelpType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        if (bundle != null) {
            // The stored int is an enum ordinal: a bundle without the key gives 0, the first
            // LiveboxHelpType, and an ordinal out of range throws.
            liveboxHelpType = LiveboxHelpType.values()[bundle.getInt("LIVEBOX_HELP_TYPE")]
            Logger.d(LOG_TAG, "LIVEBOX_HELP_TYPE = " + liveboxHelpType)
        }

        setTitle(R.string.install_livebox_window_title)
        initLayoutAndActionbar(R.layout.livebox_installation_activity)
        mViewPager = findViewById(R.id.installation__tabviewpager)
        mTabIndicator = findViewById(R.id.installation__tabIndicator)

        // Listener updating the indicator when page changed
        mViewPager?.addOnPageChangeListener(this)
        mViewPager?.offscreenPageLimit = 2 // Nb: 2 behind and after the current position
        // Must run after the pager and indicator are found, since it sets the adapter and the
        // indicator count; the returned flag is not used here.
        initialiseInstallation()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Returns true when this method or the subclass has set up the pages. For example,
     * LIVEBOX_PLAY with help type LIVEBOX_2_ADSL or null sets result to false, so
     * initialiseInstallationAdditional receives LIVEBOX_PLAY and its answer is returned.
     */
    fun initialiseInstallation(): Boolean {
        var result = true
        mTabIndicator?.setInvertedColors(true)
        mTabIndicator?.setLeftRightMargin(3)
        when (mAppConfiguration.seletectedLiveboxType) {
            IGrdConfiguration.LiveboxType.LIVEBOX_PLAY -> {
                val fragmentsAdapterPlay: InstallLiveboxPlayAdapter
                if (liveboxHelpType != null) {
                    when {
                        LiveboxHelpType.LIVEBOX_PLAY_ADSL == liveboxHelpType -> {
                            fragmentsAdapterPlay = InstallLiveboxPlayAdapter(supportFragmentManager)
                            mViewPager?.setAdapter(fragmentsAdapterPlay)
                            // The indicator count follows the adapter's page count, so
                            // setSelection in onPageSelected always points at an existing page.
                            mTabIndicator?.setIndicatorsNumber(fragmentsAdapterPlay.count)
                        }
                        else -> result = false
                    }
                } else result = false
            }
            IGrdConfiguration.LiveboxType.LIVEBOX_2 -> {
                // Livebox 2 uses this adapter whatever the help type is.
                val fragmentsAdapterL2 = InstallLivebox2Adapter(supportFragmentManager)
                mViewPager?.setAdapter(fragmentsAdapterL2)
                mTabIndicator?.setIndicatorsNumber(fragmentsAdapterL2.count)
            }
            else -> result = false
        }
        // Other hardware types are handled by the subclass
        if (!result) {
            result = initialiseInstallationAdditional(mAppConfiguration.seletectedLiveboxType)
        }
        return result
    }

    /**
     * Called only when the base did not set an adapter; its result becomes the result of
     * initialiseInstallation.
     */
    internal abstract fun initialiseInstallationAdditional(parSelectedLiveboxType: IGrdConfiguration.LiveboxType): Boolean
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageSelected(position: Int) {
        // Gets the page object for this position from the adapter, so the checks below test the
        // page actually shown.
        val currentFragment = mViewPager?.getAdapter()!!.instantiateItem(mViewPager!!, position)
        // Pages that are not IInstallationAnimFragment leave the indicator and animations
        // untouched.
        if (currentFragment is IInstallationAnimFragment) {
            mTabIndicator?.setSelection(position)
            currentFragment.startImageAnimation()
            // Last-page check: with 5 pages, only position 4 shows the page's buttons; every
            // earlier page makes the indicator visible instead.
            if (position == mViewPager?.getAdapter()!!.count - 1) {
                // Only Livebox 2 pages record the end-of-installation tracking page.
                if (currentFragment is Livebox2InstallationFragment) {
                    mTrackingManager.track(TrackingPage.DASHBOARDMOBILITE_INSTALLATION_FIN)
                }
                currentFragment.showButtons()
            } else {
                mTabIndicator?.setVisibility(View.VISIBLE)
            }
        }
    }

    fun startFirstInstallDiagnosisActivity() {
        val myIntent = Intent(this, FirstInstallDiagnosisActivity::class.java)
        startActivity(myIntent)
        // Finishing removes this guide from the back stack, so pressing back in the diagnosis
        // screen does not return here.
        finish()
    }

    /**
     * Connectivity events are ignored and the WAN status is not monitored during the guide.
     */
    override fun onInternetServiceAvailable(eventReceived: Boolean) {}
    override fun onInternetServiceUnavailable(eventReceived: Boolean) {}
    override fun isWanStatusMonitored(): Boolean {
        return false
    }

    override fun onReturnFromBackground() {}
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    override fun onPostResume() {
        // Goes through the start handling without the connectivity check
        super.onStartWithoutConnectivityCheck()
    }

    companion object {
        /**
         * The tag names InstallLiveboxActivity, so log lines from any subclass share it.
         */
        private val LOG_TAG = InstallLiveboxActivity::class.java.name
    }
}
