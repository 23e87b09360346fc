package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox4InstallationFiberONTFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberWarningsFragment

/**
 * Pager over the Livebox 4 fiber ONT screens. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
 * visible page is resumed, the others stop at started.
 */
class Livebox4InstallationFiberONTPagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // Position 3 is matched before the range, so it gives the warnings page in place of that
        // InstallScreen page, but only if getCount() exceeds 3. Other positions outside the range
        // throw.
        return when (position) {
            // warnings fragment
            3 -> LiveboxInstallationFiberWarningsFragment.instance
            in 0 until Livebox4InstallationFiberONTFragment.InstallScreen.values().size -> Livebox4InstallationFiberONTFragment.getInstance(position)
            else -> throw ArrayIndexOutOfBoundsException()
        }
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        // One page per InstallScreen value.
        return Livebox4InstallationFiberONTFragment.InstallScreen.values().size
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
