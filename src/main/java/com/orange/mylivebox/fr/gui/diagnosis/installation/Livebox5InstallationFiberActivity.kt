/*
 * Runs the Livebox 5 fiber installation walkthrough as a sequence of macro steps. onCreate picks
 * the step list from the HAS_ONT intent extra and sends a tracking event for the LB5 form factor.
 * While the step at index 3 (the PTO step in both lists) is current, a dedicated pager adapter is
 * swapped into the inherited view pager. startInstallPTO and a return to page 0 both go through
 * resetPTOPagerAdapter, which sets the selected type, toggles the tab indicator and stores the
 * type in mMacroStepPTO. Help screens are pushed as fragments onto the back stack over the
 * installation root container.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import android.os.Bundle
import android.view.View

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.LiveboxInstallationFiberPTOPagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPart2HelpSelectStateFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPart2HelpState1Fragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPart2HelpState2Fragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPart2HelpState3Fragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB5MacroStepLiveboxNoONTPart1
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB5MacroStepLiveboxNoONTPart2
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB5MacroStepLiveboxWithONTPart1
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB5MacroStepLiveboxWithONTPart2
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.LB5MacroStepLiveboxWithONTPart3
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepHome
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepPTO
import com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps.MacroStepRequirements
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class Livebox5InstallationFiberActivity : AbstractInstallationWithMacroStepsActivity() {

    /**
     * Each step is created once per activity and shared by both step lists, so Home, Requirements
     * and PTO are the same instances whichever flow is used.
     */
    private val mMacroStepHome = MacroStepHome()
    private val mMacroStepRequirements = MacroStepRequirements()
    private val mLB5MacroStepLiveboxNoONTPart1 = LB5MacroStepLiveboxNoONTPart1()
    private val mMacroStepPTO = MacroStepPTO()
    private val mLB5MacroStepLiveboxNoONTPart2 = LB5MacroStepLiveboxNoONTPart2()
    private val mLB5MacroStepLiveboxWithONTPart1 = LB5MacroStepLiveboxWithONTPart1()
    private val mLB5MacroStepLiveboxWithONTPart2 = LB5MacroStepLiveboxWithONTPart2()
    private val mLB5MacroStepLiveboxWithONTPart3 = LB5MacroStepLiveboxWithONTPart3()
    /**
     * Created once in init and set on the pager again each time resetPTOPagerAdapter runs, so the
     * same instance serves every selected type.
     */
    private val mLiveboxInstallationFiberPTOPagerAdapter: LiveboxInstallationFiberPTOPagerAdapter

    /**
     * Selects which help screen displayHelpForState pushes: FIRST, SECOND and THIRD map to the
     * State1, State2 and State3 help fragments.
     */
    enum class HelpItemId { FIRST, SECOND, THIRD }

    init {
        mLiveboxInstallationFiberPTOPagerAdapter = LiveboxInstallationFiberPTOPagerAdapter(supportFragmentManager)
    }

    /**
     * Default five-step flow for a Livebox without ONT, which onCreate replaces with the six-step
     * ONT flow. Index 3 holds mMacroStepPTO in both lists.
     */
    override var macroSteps: List<IInstallationMacroStep> = listOf(mMacroStepHome, mMacroStepRequirements, mLB5MacroStepLiveboxNoONTPart1, mMacroStepPTO, mLB5MacroStepLiveboxNoONTPart2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // Bundle.getBoolean returns false when the key is absent, so a missing extra keeps the
            // no-ONT flow.
            hasONT = extras.getBoolean("HAS_ONT")
            if (hasONT) {
                macroSteps = listOf(mMacroStepHome, mMacroStepRequirements, mLB5MacroStepLiveboxWithONTPart1, mMacroStepPTO, mLB5MacroStepLiveboxWithONTPart2, mLB5MacroStepLiveboxWithONTPart3)
            }
        }

        val data = Bundle()
        data.putString("type", LiveboxFormFactor.FORMFACTOR_LB5.toString())
        mTrackingManager.track(TrackingPage.INSTALL_LB_SELECT, data)
    }

    override fun onPageSelected(position: Int) {
        // Only on the PTO step: going back to page 0 rebuilds the pager with type 0, which hides
        // the indicator, while any later page shows it again.
        if (currentMacroStep == 3) {
            if (position == 0) {
                resetPTOPagerAdapter(0)
            } else {
                mTabIndicator?.visibility = View.VISIBLE
            }
        }
        super.onPageSelected(position)
    }

    fun startInstallPTO(selectedType: Int) {
        if (currentMacroStep == 3) {
            resetPTOPagerAdapter(selectedType)
            // Example: startInstallPTO(2) loads the adapter for type 2, shows one indicator per
            // adapter page, then animates the pager to page 1.
            mViewPager?.setCurrentItem(1, true)
        }
    }

    fun displayHelpSelectionFragment() {
        val fragmentToDisplay = LiveboxInstallationFiberPart2HelpSelectStateFragment()
        val fragmentTag = LiveboxInstallationFiberPart2HelpSelectStateFragment::class.java.name
        // The help screen replaces the content of installation__fragment_root and is recorded on
        // the back stack under its class name.
        replaceCurrentFragmentAndAddToBackStack(fragmentToDisplay, R.id.installation__fragment_root, fragmentTag, false)
    }

    fun displayHelpForState(itemId: HelpItemId) {
        when (itemId) {
            HelpItemId.FIRST -> {
                val fragmentToDisplay = LiveboxInstallationFiberPart2HelpState1Fragment()
                val fragmentTag = LiveboxInstallationFiberPart2HelpState1Fragment::class.java.name
                replaceCurrentFragmentAndAddToBackStack(fragmentToDisplay, R.id.installation__fragment_root, fragmentTag, false)
            }
            HelpItemId.SECOND -> {
                val fragmentToDisplay = LiveboxInstallationFiberPart2HelpState2Fragment()
                val fragmentTag = LiveboxInstallationFiberPart2HelpState2Fragment::class.java.name
                replaceCurrentFragmentAndAddToBackStack(fragmentToDisplay, R.id.installation__fragment_root, fragmentTag, false)
            }
            HelpItemId.THIRD -> {
                val fragmentToDisplay = LiveboxInstallationFiberPart2HelpState3Fragment()
                val fragmentTag = LiveboxInstallationFiberPart2HelpState3Fragment::class.java.name
                replaceCurrentFragmentAndAddToBackStack(fragmentToDisplay, R.id.installation__fragment_root, fragmentTag, false)
            }
        }
    }

    private fun resetPTOPagerAdapter(selectedType: Int) {
        if (currentMacroStep == 3) {

            // The existing page views are dropped before the adapter is set again, so pages built
            // for the previous type are not kept.
            mViewPager?.removeAllViews()
            mLiveboxInstallationFiberPTOPagerAdapter.setSelectedType(selectedType)
            mViewPager?.adapter = mLiveboxInstallationFiberPTOPagerAdapter
            // Type 0 hides the indicator. Any other type sizes the indicator from the adapter's
            // page count before showing it.
            if (selectedType == 0) {
                mTabIndicator?.visibility = View.GONE
            } else {
                mTabIndicator?.setIndicatorsNumber(mViewPager?.adapter!!.count)
                mTabIndicator?.visibility = View.VISIBLE
            }

            // Keeps the latest choice on the PTO macro step, including the reset to 0 made when
            // the user returns to the first page.
            mMacroStepPTO.setLastSelectedType(selectedType)
        }
    }

    companion object {
        private const val PTO_MACRO_STEP_INDEX = 3
    }
}
