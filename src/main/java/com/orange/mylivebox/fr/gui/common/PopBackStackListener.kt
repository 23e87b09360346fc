/*
 * Pops the fragment back stack one entry at a time until the top fragment is an instance of a
 * given class. Once registered, each back stack change triggers the check, and each further pop
 * causes another change. It unregisters itself when the target is on top or only one entry
 * remains.
 */
package com.orange.mylivebox.fr.gui.common

import androidx.fragment.app.FragmentManager
import com.orange.tools.logger.Logger

class PopBackStackListener(private val framentClass: Class<*>, private val fragmentManager: FragmentManager) : FragmentManager.OnBackStackChangedListener {
    
    override fun onBackStackChanged() {
        Logger.d(AbstractGrdToothpickFragmentActivity.LOG_TAG, "Pop back-stack to fragment with class " + framentClass)

        if (fragmentManager.getBackStackEntryCount() > 1) {

            val currentEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)
            // Fragments must be added with a tag equal to their back stack entry name for this
            // lookup to work.
            val fragment = fragmentManager.findFragmentByTag(currentEntry.name)

            if (framentClass.isInstance(fragment)) {

                Logger.d(AbstractGrdToothpickFragmentActivity.LOG_TAG, "Stop popping the back-stack, the top fragment has the expected class.")
                fragmentManager.removeOnBackStackChangedListener(this)
            } else {

                Logger.d(AbstractGrdToothpickFragmentActivity.LOG_TAG,
                        String.format("Continue popping the back-stack, the top fragment does not have the expected class but %s", fragment!!.javaClass.simpleName))

                fragmentManager.popBackStack()
            }
        } else {

            // Stops at the last entry, so the root entry is never popped even if no fragment
            // matches.
            fragmentManager.removeOnBackStackChangedListener(this)
        }
    }
    

}
