/*
 * Plugs Livebox5InstallationFiberWithONTPart1PagerAdapter into the installation view pager as one
 * macro step, with tab indicators shown and install_livebox3_fiber_adapter_title as the window
 * title.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.macrosteps

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.IInstallationMacroStep
import com.orange.mylivebox.fr.gui.diagnosis.installation.adapters.Livebox5InstallationFiberWithONTPart1PagerAdapter

/**
 * This is needed to build the adapter and plug it in the view pager.
 */
class LB5MacroStepLiveboxWithONTPart1 : IInstallationMacroStep {

    /**
     * Builds a new adapter on every call, bound to the fragment manager passed in, so no adapter
     * instance is shared between pagers.
     */
    override fun getNewPagerAdapterInstance(fragmentManager: FragmentManager,
        selectLastPage: Boolean): FragmentStatePagerAdapter =
            Livebox5InstallationFiberWithONTPart1PagerAdapter(fragmentManager)

    override fun displayTabIndicators(): Boolean = true

    override fun getTitleResId(): Int {
        return R.string.install_livebox3_fiber_adapter_title
    }
}
