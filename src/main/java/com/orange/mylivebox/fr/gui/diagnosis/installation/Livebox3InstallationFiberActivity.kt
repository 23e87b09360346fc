/*
 * Sets up the macro-step wizard for a fiber install of the form-factor-3 box, with six steps. The
 * step at PTO_MACRO_STEP_INDEX swaps pages by a chosen type. startInstallPTO puts a shared PTO
 * adapter set to that type on the pager and moves to page 1. Going back to page 0 resets the type
 * to 0. onCreate sends a selection tracking event and onResume shows a fixed screen reference.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.os.Bundle
import android.view.View
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.LiveboxInstallationFiberPTOPagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB3MacroStepLivebox
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB3MacroStepONTPart1
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB3MacroStepONTPart2
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepHome
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepPTO
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepRequirements
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class Livebox3InstallationFiberActivity : AbstractInstallationWithMacroStepsActivity() {
    /* ---Adapters---*/
    private val mMacroStepHome: MacroStepHome = MacroStepHome()
    private val mMacroStepRequirements: MacroStepRequirements = MacroStepRequirements()
    private val mLB3MacroStepONTPart1: LB3MacroStepONTPart1 = LB3MacroStepONTPart1()
    private val mMacroStepPTO: MacroStepPTO = MacroStepPTO()
    private val mLB3MacroStepONTPart2: LB3MacroStepONTPart2 = LB3MacroStepONTPart2()
    private val mLB3MacroStepLivebox: LB3MacroStepLivebox = LB3MacroStepLivebox()
    /**
     * One adapter instance is reused for every PTO reset, built with the activity's fragment
     * manager when the activity object is constructed.
     */
    private val mLiveboxInstallationFiberPTOPagerAdapter: LiveboxInstallationFiberPTOPagerAdapter =
        LiveboxInstallationFiberPTOPagerAdapter(supportFragmentManager)

    /**
     * mMacroStepPTO must stay at index 3 to match PTO_MACRO_STEP_INDEX.
     */
    override var macroSteps: List<IInstallationMacroStep> = listOf(
        mMacroStepHome,
        mMacroStepRequirements,
        mLB3MacroStepONTPart1,
        mMacroStepPTO,
        mLB3MacroStepONTPart2,
        mLB3MacroStepLivebox)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = Bundle()
        params.putString("type", LiveboxFormFactor.FORMFACTOR_3.toString())
        mTrackingManager.track(TrackingPage.INSTALL_LB_SELECT, params)
    }

    override fun onResume() {
        super.onResume()

        // Shown on every resume, replacing the reference last reported by the pager.
        showScreenRef("IN_03f")
    }

    override fun onPageSelected(position: Int) {
        // Après la step PTO : spécificité liée à la variance des pages affichées au sein de la step, voir: MacroStepPTO
        if (currentMacroStep == PTO_MACRO_STEP_INDEX) {
            if (position == 0) {
                // Back on the chooser page, the type returns to 0 and the indicators are hidden.
                resetPTOPagerAdapter(0)
            } else {
                mTabIndicator?.visibility = View.VISIBLE
            }
        }

        super.onPageSelected(position)
    }


    fun startInstallPTO(selectedType: Int) {
        // Ignored outside the PTO step; inside it, the typed adapter is set, then it scrolls
        // smoothly to page 1.
        if (currentMacroStep == PTO_MACRO_STEP_INDEX) {
            resetPTOPagerAdapter(selectedType)
            mViewPager?.setCurrentItem(1, true)
        }
    }

    /* ---INITIALISATIONS---*/

    private fun resetPTOPagerAdapter(selectedType: Int) {
        if (currentMacroStep == PTO_MACRO_STEP_INDEX) {
            // Pages are cleared before the shared adapter is set again.
            mViewPager?.removeAllViews()
            mLiveboxInstallationFiberPTOPagerAdapter.setSelectedType(selectedType)
            mViewPager?.adapter = mLiveboxInstallationFiberPTOPagerAdapter
            // Type 0 hides the indicators; any other type shows one indicator per adapter page.
            if (selectedType == 0) {
                mTabIndicator?.visibility = View.GONE
            } else {
                mTabIndicator?.setIndicatorsNumber(mViewPager?.adapter!!.count)
                mTabIndicator?.visibility = View.VISIBLE
            }
            // The type is also handed to the PTO macro step object.
            mMacroStepPTO.setLastSelectedType(selectedType)
        }
    }

    companion object {
        /**
         * Position of mMacroStepPTO in macroSteps.
         */
        private val PTO_MACRO_STEP_INDEX = 3
    }
}
