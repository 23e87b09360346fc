/*
 * Sets up the macro-step wizard for a fiber install of the MIB4 box, with five steps ending in the
 * box step. The step at PTO_MACRO_STEP_INDEX changes its pages with a chosen type. startInstallPTO
 * sets a shared PTO adapter to that type and moves to page 1. Going back to its page 0 resets the
 * type to 0. onCreate records a selection tracking event, and onResume shows a fixed screen
 * reference.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.os.Bundle
import android.view.View
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.LiveboxInstallationFiberPTOPagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB4MacroStepLivebox
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB4MacroStepONT
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepHome
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepPTO
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepRequirements
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class Livebox4InstallationFiberActivity : AbstractInstallationWithMacroStepsActivity() {
    /* ---Adapters---*/
    private val mMacroStepHome: MacroStepHome = MacroStepHome()
    private val mMacroStepRequirements: MacroStepRequirements = MacroStepRequirements()
    private val mLB4MacroStepONT: LB4MacroStepONT = LB4MacroStepONT()
    private val mMacroStepPTO: MacroStepPTO = MacroStepPTO()
    private val mLB4MacroStepLivebox: LB4MacroStepLivebox = LB4MacroStepLivebox()
    /**
     * A single adapter instance serves every PTO reset; it uses the activity's fragment manager
     * when the activity is constructed.
     */
    private val mLiveboxInstallationFiberPTOPagerAdapter: LiveboxInstallationFiberPTOPagerAdapter =
        LiveboxInstallationFiberPTOPagerAdapter(supportFragmentManager)

    /**
     * mMacroStepPTO sits at index 3, which PTO_MACRO_STEP_INDEX relies on.
     */
    override var macroSteps: List<IInstallationMacroStep> = listOf(
            mMacroStepHome,
            mMacroStepRequirements,
            mLB4MacroStepONT,
            mMacroStepPTO,
            mLB4MacroStepLivebox)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = Bundle()
        params.putString("type", LiveboxFormFactor.FORMFACTOR_MIB4.toString())
        mTrackingManager.track(TrackingPage.INSTALL_LB_SELECT, params)
    }

    override fun onResume() {
        super.onResume()

        // Set on each resume, overriding whatever the pager last reported.
        showScreenRef("IN_04f")
    }

    override fun onPageSelected(position: Int) {
        // Après la step PTO : spécificité liée à la variance des pages affichées au sein de la step, voir: MacroStepPTO
        if (currentMacroStep == PTO_MACRO_STEP_INDEX) {
            if (position == 0) {
                // Returning to page 0 restores type 0 and hides the indicators.
                resetPTOPagerAdapter(0)
            } else {
                mTabIndicator?.visibility = View.VISIBLE
            }
        }

        super.onPageSelected(position)
    }


    fun startInstallPTO(selectedType: Int) {
        // Has no effect outside the PTO step; otherwise it applies the type, then scrolls smoothly
        // to page 1.
        if (currentMacroStep == PTO_MACRO_STEP_INDEX) {
            resetPTOPagerAdapter(selectedType)
            mViewPager?.setCurrentItem(1, true)
        }
    }

    /* ---INITIALISATIONS---*/

    private fun resetPTOPagerAdapter(selectedType: Int) {
        if (currentMacroStep == PTO_MACRO_STEP_INDEX) {
            // Existing pages are removed before the shared adapter is attached again.
            mViewPager?.removeAllViews()
            mLiveboxInstallationFiberPTOPagerAdapter.setSelectedType(selectedType)
            mViewPager?.adapter = mLiveboxInstallationFiberPTOPagerAdapter
            // Type 0 hides the indicators; other types show as many as the adapter has pages.
            if (selectedType == 0) {
                mTabIndicator?.visibility = View.GONE
            } else {
                mTabIndicator?.setIndicatorsNumber(mViewPager?.adapter!!.count)
                mTabIndicator?.visibility = View.VISIBLE
            }
            // The PTO macro step object receives the type as well.
            mMacroStepPTO.setLastSelectedType(selectedType)
        }
    }

    companion object {
        /**
         * Index of mMacroStepPTO in macroSteps.
         */
        private val PTO_MACRO_STEP_INDEX = 3
    }
}
