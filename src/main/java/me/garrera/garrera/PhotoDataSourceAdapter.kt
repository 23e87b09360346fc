/*
 * Supplies one GalleryFragment page per message to a ViewPager, with the pager adapter building
 * each page from the list.
 */
package me.garrera.garrera

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import me.garrera.garrera.model.Message

class PhotoDataSourceAdapter(
    fragmentManager: FragmentManager,
    private val messages: ArrayList<Message>
) :
    FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // The modulo keeps the index inside the list, so position 5 with 3 messages shows message
        // 2.
        val message = messages[position % messages.size]
        return GalleryFragment.newInstance(message)
    }

    override fun getCount(): Int = messages.size
}
