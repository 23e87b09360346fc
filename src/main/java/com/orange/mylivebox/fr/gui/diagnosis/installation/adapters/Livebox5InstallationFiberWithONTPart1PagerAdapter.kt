package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox5InstallationFiberWithONTPart1Fragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberWarningsFragment

/**
 * Slide adapter used to display livebox installation screens ("How to plug the box ?").
 * This adapter is used when a box (Livebox 5) arrives with an ONT box.
 */
class Livebox5InstallationFiberWithONTPart1PagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // Position 3 wins over the range branch and shows the warnings page, when the
        // InstallScreen count exceeds 3. Positions outside 0 until that count throw
        // ArrayIndexOutOfBoundsException.
        return when (position) {
            // warnings fragment
            3 -> LiveboxInstallationFiberWarningsFragment.instance
            in 0 until Livebox5InstallationFiberWithONTPart1Fragment.InstallScreen.values().size -> Livebox5InstallationFiberWithONTPart1Fragment.getInstance(position)
            else -> throw ArrayIndexOutOfBoundsException()
        }
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        // One page per InstallScreen value, so a new value also needs a ref in getScreenRef.
        return Livebox5InstallationFiberWithONTPart1Fragment.InstallScreen.values().size
    }

    /**
     * Get the ref of a specified screen in the adapter.
     * @param position Position of the screen into Adapter
     * @return Ref of the screen
     */
    override fun getScreenRef(position: Int): String {
        // Indexed like getItem, so position 3 (the warnings page) reports IN_103f20. Positions
        // past 4 return an empty string.
        return when (position) {
            0 -> "IN_103f17"
            1 -> "IN_103f18"
            2 -> "IN_103f19"
            3 -> "IN_103f20"
            4 -> "IN_103f21"
            else -> ""
        }
    }
}
