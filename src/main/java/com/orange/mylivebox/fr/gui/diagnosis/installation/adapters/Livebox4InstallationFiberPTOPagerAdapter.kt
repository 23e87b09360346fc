/*
 * Pages for the fiber PTO installation flow. Page 0 is always the type-selection fragment, and
 * later pages are built from the selected type and their position. The page count depends on the
 * type set through setSelectedType: type 0 gives 1 page, types 1 and 2 give 3 pages, and any other
 * type gives 2 pages.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPTOFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPTOSelectionFragment

class Livebox4InstallationFiberPTOPagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager), ILiveboxInstallationPagerAdapter {
    private var mSelectedType: Int = 0

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            LiveboxInstallationFiberPTOSelectionFragment.getInstance()
        } else {
            LiveboxInstallationFiberPTOFragment.getInstance(mSelectedType, position)
        }
    }

    override fun getCount(): Int {
        return when (mSelectedType) {
            0 -> 1
            1, 2 -> 3
            else -> 2
        }
    }

    /**
     * The adapter does not refresh itself here, so the pager sees the new page count only after
     * notifyDataSetChanged is called.
     */
    fun setSelectedType(type: Int) {
        mSelectedType = type
    }

    /**
     * Positions past 2 get an empty screen reference.
     */
    override fun getScreenRef(position: Int): String {
        return when (position) {
            0 -> "IN_103f8"
            1 -> "IN_103f9"
            2 -> "IN_103f10"
            else -> ""
        }
    }
}
