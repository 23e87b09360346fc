/*
 * Shows a static remote-access help page whose only action is an OK button that navigates back.
 * The view is inflated in onCreateView and wired in onViewCreated, once it exists. onResume
 * reports the screen reference "RAA_02", but only when the host activity is an
 * AbstractGrdToothpickFragmentActivity.
 */
package com.orange.mylivebox.fr.gui.startup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment

class RemoteAccessHelp2Fragment : AbstractToothpickFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)
        // The fragment is not kept across configuration changes, so a new instance is created each
        // time.
        retainInstance = false
        return inflater.inflate(R.layout.remote_access_help_2__fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragActivity = activity
        fragActivity?.setTitle(R.string.remote_access_title)

        // The listener uses the activity captured above, so a tap does nothing if there was no
        // activity at that moment.
        requireView().findViewById<Button>(R.id.remote_access_help_2_ok__button)?.setOnClickListener { fragActivity?.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("RAA_02")
    }
}
