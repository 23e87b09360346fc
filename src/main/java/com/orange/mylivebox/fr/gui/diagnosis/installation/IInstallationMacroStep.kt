/*
 * Describes one wizard macro-step: its title, whether page indicators show, and a new pager
 * adapter for its pages.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

interface IInstallationMacroStep {
    @StringRes fun getTitleResId(): Int
    fun displayTabIndicators(): Boolean
    fun getNewPagerAdapterInstance(fragmentManager: FragmentManager, selectLastPage: Boolean): FragmentStatePagerAdapter
}
