/*
 * Shows a static TV FAQ layout inside the home-LAN optimisation screens. Each time it resumes, it
 * sends its screen reference to the host activity, if the host is the expected activity type. It
 * turns on the options menu so that onCreateOptionsMenu runs, then sets the action bar title and
 * announces that title for accessibility. Back presses are left unhandled.
 */
package com.orange.mylivebox.fr.gui.homelan.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.homelan.IOptimizeHomeFragment
import com.orange.tools.logger.Logger

class FaqTVFragment : AbstractToothpickFragment(), IOptimizeHomeFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and neither the title nor the
        // announcement happens.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(parLayoutInflater: LayoutInflater, parContainer: ViewGroup?, parSavedInstanceState: Bundle?): View? {
        super.onCreateView(parLayoutInflater, parContainer, parSavedInstanceState)
        Logger.i(LOG_TAG, "onCreateView")

        return parLayoutInflater.inflate(R.layout.homelan_faq_tv_fragment, parContainer, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef(SCREEN_REF)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        Logger.d(LOG_TAG, "onCreateOptionsMenu() called with: menu = [$menu], inflater = [$inflater]")
        super.onCreateOptionsMenu(menu, inflater)

        activity?.let {
            (it as AbstractGrdToothpickFragmentActivity).supportActionBar?.apply {
                setTitle(R.string.homelan_optimize_home_tv_tile__title)
                // When the view is not yet created, the announcement is skipped and only the title
                // is set.
                view?.announceForAccessibility(it.getString(R.string.homelan_optimize_home_tv_tile__title))
            }
        }
    }


    override fun handleOnBackPressed(): Boolean {
        // Returns false on every call, so this fragment never takes over a back press.
        return false
    }

    companion object {

        /**
         * The fully qualified class name serves as the log tag.
         */
        private val LOG_TAG = FaqTVFragment::class.java.name

        private const val SCREEN_REF: String = "HL_09"

    }
}
