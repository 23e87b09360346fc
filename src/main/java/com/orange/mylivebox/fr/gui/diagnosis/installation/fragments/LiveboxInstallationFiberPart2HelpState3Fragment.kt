/*
 * Shows one help screen of an installation flow. It fills three bold labels and several images,
 * and wires a finish button and a restart button back to the host activity. Two of the images, and
 * the screen reference, are picked from the host's hasONT flag, which is tested in both
 * onViewCreated and onResume so the two stay in step. The host is cast and held from onAttach to
 * onDetach, and every later use goes through a safe call, so clicks or resumes outside that window
 * do nothing.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.utils.loadImageAsync
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class LiveboxInstallationFiberPart2HelpState3Fragment : AbstractToothpickFragment() {

    // The parent activity
    private var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_fiber_part2_help_state3_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state3_label1)?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state3_label1)
        requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state3_label2)?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state3_label2)
        requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state3_label3)?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_label1)
        requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_img1)?.loadImageAsync(R.drawable.p27_04)
        requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_diod_img1)?.loadImageAsync(R.drawable.p27_04_diode)

        // Only an explicit true selects the first image pair; false, or a null host, falls to the
        // else branch, so a detached fragment would show the second pair.
        if (livebox5InstallationFiberActivity?.hasONT == true) {
            requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_img2)?.loadImageAsync(R.drawable.ankaa_alimentation_bouton_on)
            requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_img3)?.loadImageAsync(R.drawable.ankaa_alimentation_bouton_on_arrow)
        } else {
            requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_img2)?.loadImageAsync(R.drawable.installation_08_box)
            requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_img3)?.loadImageAsync(R.drawable.installation_08_box_arrow)
        }
        requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state3_img4)?.loadImageAsync(R.drawable.p27_01)

        requireView().findViewById<Button>(R.id.finish_install_button)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                livebox5InstallationFiberActivity?.startFirstInstallDiagnosisActivity()
            }
        })

        requireView().findViewById<TextView>(R.id.restart_install_button)?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_label2)
        requireView().findViewById<TextView>(R.id.restart_install_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Resets the host's installation state first, then pops everything: a null name
                // with POP_BACK_STACK_INCLUSIVE empties the parent fragment manager's whole back
                // stack, returning to whatever sits below it.
                livebox5InstallationFiberActivity?.initialiseInstallation()
                parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // The title and screen reference are set on each resume, not once, so they are restored
        // whenever this screen comes back to the front, for example after returning from the
        // activity the finish button starts.
        livebox5InstallationFiberActivity?.title = getString(R.string.livebox_install_no_ont_part2_help_state_common_title)
        if (livebox5InstallationFiberActivity?.hasONT == true) {
            livebox5InstallationFiberActivity?.showScreenRef("IN_103f16BF")
        } else {
            livebox5InstallationFiberActivity?.showScreenRef("IN_103f16")
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The Context is cast directly; a host of another type raises a ClassCastException,
            // which is rethrown with a message naming the required activity.
            livebox5InstallationFiberActivity = activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend Livebox5InstallationFiberActivity")
        }
    }

    override fun onDetach() {
        // Dropped before super.onDetach so no listener or lifecycle callback keeps reaching the
        // old activity.
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }

}
