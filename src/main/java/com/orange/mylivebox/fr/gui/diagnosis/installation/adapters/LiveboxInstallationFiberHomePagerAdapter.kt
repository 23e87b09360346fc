package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberHomeFragment

/**
 * Slide adapter used to display livebox installation screens (fiber home page).
 */
class LiveboxInstallationFiberHomePagerAdapter(fragManager: FragmentManager) :
    FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // The position is ignored because getCount() is fixed at 1, so the home fragment is always
        // the only page.
        return LiveboxInstallationFiberHomeFragment.getInstance()
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        return 1
    }

    /**
     * Get the ref of a specified screen in the adapter.
     * @param position Position of the screen into Adapter
     * @return Ref of the screen
     */
    override fun getScreenRef(position: Int): String {
        // Only the single page at position 0 has a ref. Other positions return an empty string.
        return when (position) {
            0 -> "IN_103f1"
            else -> ""
        }
    }
}
