package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox5InstallationFiberNoONTPart2Fragment

/**
 * Slide adapter used to display livebox installation screens (split part 2 of the "How to plug the box ?").
 * This adapter is used when a box (Livebox 5) arrives without ONT box.
 */
class Livebox5InstallationFiberNoONTPart2PagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // There is no warnings page here. Every position within the InstallScreen count maps
        // straight to that screen, and anything else throws ArrayIndexOutOfBoundsException.
        return when (position) {
            in 0 until Livebox5InstallationFiberNoONTPart2Fragment.InstallScreen.values().size -> Livebox5InstallationFiberNoONTPart2Fragment.getInstance(position)
            else -> throw ArrayIndexOutOfBoundsException()
        }
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        // One page per InstallScreen value.
        return Livebox5InstallationFiberNoONTPart2Fragment.InstallScreen.values().size
    }

    /**
     * Get the ref of a specified screen in the adapter.
     * @param position Position of the screen into Adapter
     * @return Ref of the screen
     */
    override fun getScreenRef(position: Int): String {
        // Only positions 0 and 1 have refs. If InstallScreen grows, the extra pages report an
        // empty string until refs are added here.
        return when (position) {
            0 -> "IN_103f11"
            1 -> "IN_103f12"
            else -> ""
        }
    }
}
