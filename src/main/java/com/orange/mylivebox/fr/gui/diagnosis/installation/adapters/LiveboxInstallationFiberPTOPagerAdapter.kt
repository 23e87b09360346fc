package com.orange.mylivebox.fr.gui.diagnosis.installation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPTOFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.fragments.LiveboxInstallationFiberPTOSelectionFragment

class LiveboxInstallationFiberPTOPagerAdapter(fragManager: FragmentManager) : FragmentStatePagerAdapter(fragManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ILiveboxInstallationPagerAdapter {

    /**
     * Stays 0 until setSelectedType is called. It decides both the page count and the PTO pages
     * built by getItem.
     */
    private var mSelectedType: Int = 0

    /**
     * Return fragment at the provided position
     * @param position the position of the fragment to instance
     * @return the Fragment at the position.
     */
    override fun getItem(position: Int): Fragment {
        // Position 0 is always the selection page, whatever the type. Later pages get both the
        // type and their position.
        return when (position) {
            0 -> LiveboxInstallationFiberPTOSelectionFragment.getInstance()
            else -> LiveboxInstallationFiberPTOFragment.getInstance(mSelectedType, position)
        }
    }

    /**
     * Get the number of pages that the adapter will provide.
     */
    override fun getCount(): Int {
        // page count depends on the selected PTO type
        return when (mSelectedType) {
            // Type 0 shows only the selection page. Types 1 and 2 add two PTO pages, and any other
            // value adds one.
            0 -> 1
            1 -> 3
            2 -> 3
            else -> 2
        }
    }

    /**
     * This only stores the type. The pager re-reads getCount() only after notifyDataSetChanged()
     * is called on this adapter.
     */
    fun setSelectedType(type: Int) {
        mSelectedType = type
    }

    /**
     * Get the ref of a specified screen in the adapter.
     * @param position Position of the screen into Adapter
     * @return Ref of the screen
     */
    override fun getScreenRef(position: Int): String {
        // Refs are by position only, not by type, so every type shares IN_103f8 to IN_103f10.
        return when (position) {
            0 -> "IN_103f8"
            1 -> "IN_103f9"
            2 -> "IN_103f10"
            else -> ""
        }
    }
}
