/*
 * Full-screen, non-cancellable dialog fragment that shows the loading layout. onAttach keeps the
 * host activity, which onCreateDialog needs to build the dialog, and onDetach drops it. The shared
 * options menu is cleared while the fragment is attached.
 */
package com.orange.mylivebox.fr.gui.map.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickDialogFragment
import com.orange.tools.logger.Logger

class MapProgressionOverlay : AbstractToothpickDialogFragment() {

    private var mActivity: AbstractGrdToothpickFragmentActivity? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The exception is rethrown with a message naming the required base class, so
            // attaching to any other host fails at once.
            mActivity = activity as AbstractGrdToothpickFragmentActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the fragment and the dialog are made non-cancellable, so the back key and outside
        // touches do not dismiss it.
        setCancelable(false)
        // This relies on onAttach having run, since mActivity is null after onDetach.
        val dialog = Dialog(mActivity!!, R.style.GrdFullScreenDialog)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.loading_view, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onDetach() {
        Logger.i(
            LOG_TAG,
            "The current fragment is detached from the activity $mActivity"
        )
        // Clearing the reference stops the fragment from holding the activity after detach.
        mActivity = null
        super.onDetach()
    }

    companion object {
        private val LOG_TAG = MapProgressionOverlay::class.java.name
    }
}
