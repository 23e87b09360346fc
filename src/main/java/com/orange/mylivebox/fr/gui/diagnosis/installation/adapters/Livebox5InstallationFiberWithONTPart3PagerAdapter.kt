package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.Livebox5InstallationFiberWithONTPart3Fragment

/**
 * Pager over part 3 of the Livebox 5 fiber screens with an ONT box. It has no warnings page.
 */
class Livebox5InstallationFiberWithONTPart3PagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // Each position in the InstallScreen range maps directly to that screen. Other positions
        // throw ArrayIndexOutOfBoundsException.
        return when (position) {
            in 0 until Livebox5InstallationFiberWithONTPart3Fragment.InstallScreen.values().size -> Livebox5InstallationFiberWithONTPart3Fragment.getInstance(position)
            else -> throw ArrayIndexOutOfBoundsException()
        }
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        return Livebox5InstallationFiberWithONTPart3Fragment.InstallScreen.values().size
    }

    /**
     * Get the ref of a specified screen in the adapter.
     * @param position Position of the screen into Adapter
     * @return Ref of the screen
     */
    override fun getScreenRef(position: Int): String {
        // Six refs for positions 0 to 5. Any later page reports an empty string.
        return when (position) {
            0 -> "IN_103f24"
            1 -> "IN_103f25"
            2 -> "IN_103f26"
            3 -> "IN_103f27"
            4 -> "IN_103f28"
            5 -> "IN_103f29"
            else -> ""
        }
    }
}
