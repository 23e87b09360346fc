/*
 * Shows three help choices for a Livebox 5 fiber installation and reports the pick to the host
 * activity. onAttach stores the host as a Livebox5InstallationFiberActivity and onDetach clears
 * it. Between those calls, each row tap calls displayHelpForState with FIRST, SECOND or THIRD, and
 * onResume sets the host's window title and screen reference.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class LiveboxInstallationFiberPart2HelpSelectStateFragment : AbstractToothpickFragment() {

    /**
     * Callbacks to main activity
     */
    var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.livebox_installation_fiber_part2_help_select_state_fragment,
            container,
            false
        )
    }

    /**
     * Sets the title and the three row labels first, then maps the rows in order: button1 to
     * FIRST, button2 to SECOND, button3 to THIRD.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView?>(R.id.livebox_install_no_ont_part2_help_title)
            ?.setBoldOrangeText(
                R.string.livebox_install_no_ont_part2_help_title
            )
        requireView().findViewById<TextView?>(R.id.livebox_install_no_ont_part2_help_button1_label)
            ?.setBoldOrangeText(
                R.string.livebox_install_no_ont_part2_help_button1
            )
        requireView().findViewById<TextView?>(R.id.livebox_install_no_ont_part2_help_button2_label)
            ?.setBoldOrangeText(
                R.string.livebox_install_no_ont_part2_help_button2
            )
        requireView().findViewById<TextView?>(R.id.livebox_install_no_ont_part2_help_button3_label)
            ?.setBoldOrangeText(
                R.string.livebox_install_no_ont_part2_help_button3
            )

        requireView().findViewById<LinearLayout?>(R.id.livebox_install_no_ont_part2_help_button1)?.setOnClickListener {
            livebox5InstallationFiberActivity?.displayHelpForState(Livebox5InstallationFiberActivity.HelpItemId.FIRST)
        }

        requireView().findViewById<LinearLayout?>(R.id.livebox_install_no_ont_part2_help_button2)?.setOnClickListener {
            livebox5InstallationFiberActivity?.displayHelpForState(Livebox5InstallationFiberActivity.HelpItemId.SECOND)
        }

        requireView().findViewById<LinearLayout?>(R.id.livebox_install_no_ont_part2_help_button3)?.setOnClickListener {
            livebox5InstallationFiberActivity?.displayHelpForState(Livebox5InstallationFiberActivity.HelpItemId.THIRD)
        }
    }

    /**
     * Runs on every resume, so the title and screen reference are reapplied each time this
     * fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        livebox5InstallationFiberActivity?.title = getString(R.string.install_livebox4_fiber_window_title)
        livebox5InstallationFiberActivity?.showScreenRef("IN_103f13")
    }

    /**
     * The Context parameter must be a Livebox5InstallationFiberActivity. A different host is
     * rethrown as a ClassCastException whose message names the required class.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            livebox5InstallationFiberActivity = activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend Livebox5InstallationFiberActivity")
        }
    }

    /**
     * The reference is cleared before super.onDetach, so listeners or onResume calls after
     * detachment no longer reach the activity.
     */
    override fun onDetach() {
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }
}
