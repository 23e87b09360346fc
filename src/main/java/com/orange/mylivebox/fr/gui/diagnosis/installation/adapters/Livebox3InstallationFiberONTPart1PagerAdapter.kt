package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox3InstallationFiberONTPart1Fragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberWarningsFragment

/**
 * Pager over the Livebox 3 fiber ONT part 1 screens. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * only the visible page is resumed; the other pages stop at started.
 */
class Livebox3InstallationFiberONTPart1PagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // Position 4 is tested before the range, so it shows the warnings page instead of the
        // InstallScreen page, but only if getCount() exceeds 4. Positions outside the
        // InstallScreen range throw.
        return when (position) {
            // warnings fragment
            4 -> LiveboxInstallationFiberWarningsFragment.instance
            in 0 until Livebox3InstallationFiberONTPart1Fragment.InstallScreen.values().size -> Livebox3InstallationFiberONTPart1Fragment.getInstance(position)
            else -> throw ArrayIndexOutOfBoundsException()
        }
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        // One page per InstallScreen value, so editing that enum changes the page count.
        return Livebox3InstallationFiberONTPart1Fragment.InstallScreen.values().size
    }

    /**
     * Get the ref of a specified screen in the adapter.
     * @param position Position of the screen into Adapter
     * @return Ref of the screen
     */
    override fun getScreenRef(position: Int): String {
        return "TBD"
    }
}
