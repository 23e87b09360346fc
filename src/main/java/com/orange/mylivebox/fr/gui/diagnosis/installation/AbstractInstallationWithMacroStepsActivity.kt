/*
 * Runs an installation wizard split into ordered macro-steps, each giving a title, an indicator
 * setting and a fresh pager adapter. loadMacroStep puts that adapter on the view pager and records
 * the step index and page position. The continue button moves one step forward. The back button
 * first pops the fragment back stack, then reopens the previous step on its last page. Each change
 * ends in updateScreenRef, which shows the screen reference of the current page.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.ILiveboxInstallationPagerAdapter

abstract class AbstractInstallationWithMacroStepsActivity: AbstractInstallLiveboxActivity() {

    /* Installation macro-steps : */
    var currentPosition = 0
        private set
    /**
     * Index into macroSteps, found with indexOf on load, so a step listed twice resolves to its
     * first occurrence.
     */
    var currentMacroStep = 0
        private set
    var hasONT = false
    /**
     * List order is the navigation order; subclasses must fill it before
     * initialiseInstallationAdditional runs.
     */
    internal abstract var macroSteps: List<IInstallationMacroStep>;

    public override fun initialiseInstallationAdditional(parSelectedLiveboxType: IGrdConfiguration.LiveboxType): Boolean {
        // Always opens the first step on its first page; an empty list throws here.
        loadMacroStep(macroSteps[0], false)
        return true
    }

    override fun onBackPressed() {
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager.backStackEntryCount > 0) {
            // When the last back-stack fragment is about to be popped, the reference of the pager
            // page that reappears is shown first.
            if (supportFragmentManager.backStackEntryCount == 1) {
                updateScreenRef()
            }
            super.onBackPressed()
        } else {
            // With no fragments stacked, back goes to the previous step on its last page; only on
            // the first step does the default back behaviour run.
            if (currentMacroStep > 0) {
                loadMacroStep(macroSteps[currentMacroStep - 1], true)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        currentPosition = position
        updateScreenRef()
    }

    /* ---Utils---*/

    fun animateBlink(image: ImageView?) {
        image?.let {
            // Fades from transparent to opaque over 500 ms, then reverses, forever; a null image
            // does nothing.
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 500
            animation.interpolator = LinearInterpolator()
            animation.repeatMode = Animation.REVERSE
            animation.repeatCount = Animation.INFINITE
            animation.startOffset = 0
            it.startAnimation(animation)
        }
    }

    /* ---ACTIONS---*/

    fun onContinueButtonClicked() {
        // Ignored on the last step, for example index 5 of six steps.
        if (currentMacroStep < macroSteps.size -1) loadMacroStep(macroSteps[currentMacroStep + 1], false)
    }

    /* ---INITIALISATIONS---*/

    private fun loadMacroStep(macroStep: IInstallationMacroStep, selectLastPage: Boolean) {
        currentMacroStep = macroSteps.indexOf(macroStep)
        setTitle(macroStep.getTitleResId())
        val pagerAdapter = macroStep.getNewPagerAdapterInstance(supportFragmentManager, selectLastPage)
        // Old pages are cleared before the new step's adapter is attached.
        mViewPager?.removeAllViews()
        mViewPager?.adapter = pagerAdapter
        if (macroStep.displayTabIndicators()) {
            mTabIndicator?.setIndicatorsNumber(pagerAdapter.count)
            mTabIndicator?.visibility = View.VISIBLE
        } else {
            mTabIndicator?.visibility = View.GONE
        }
        currentPosition = 0
        // For example, an adapter with 4 pages gives position 3, jumped to without smooth
        // scrolling.
        if (selectLastPage) {
            currentPosition = pagerAdapter.count - 1
            mViewPager?.setCurrentItem(currentPosition, false)
        }

        updateScreenRef()
    }

    private fun updateScreenRef() {
        val adapter = mViewPager?.adapter
        // Only adapters of this interface report a screen reference; otherwise the shown one is
        // left unchanged.
        if(adapter is ILiveboxInstallationPagerAdapter){
            showScreenRef(adapter.getScreenRef(currentPosition))
        }
    }
}
