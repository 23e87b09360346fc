/*
 * Shows another help screen of the fiber installation flow inside
 * Livebox5InstallationFiberActivity, with the same content whatever the host's hasONT flag.
 * onAttach stores the host activity before the view is built, onDetach clears it, and every use of
 * it goes through a safe call. onViewCreated fills three labels and six images and binds a finish
 * button and a restart link. onResume sets the title and reports a screen reference, the only part
 * that depends on hasONT.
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
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.utils.loadImageAsync
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class LiveboxInstallationFiberPart2HelpState2Fragment : AbstractToothpickFragment() {

    /**
     * attachToRoot is false, so the fragment manager, not this method, adds the returned view to
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.livebox_installation_fiber_part2_help_state2_fragment, container, false)
    }

    /**
     * Host activity, set in onAttach and reset to null in onDetach; onAttach either sets it or
     * throws.
     */
    private var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup is null-safe because findViewById returns null for an id missing from the
        // inflated layout. Texts and drawables here are fixed, with no branch on hasONT.
        val livebox_install_no_ont_part2_help_state2_label1 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state2_label1)
        livebox_install_no_ont_part2_help_state2_label1?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state2_label1)

        val livebox_install_no_ont_part2_help_state2_label2 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state2_label2)
        livebox_install_no_ont_part2_help_state2_label2?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state2_label2)

        val livebox_install_no_ont_part2_help_state2_label3 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state2_label3)
        livebox_install_no_ont_part2_help_state2_label3?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_label1)

        val livebox_install_no_ont_part2_help_state2_img1 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state2_img1)
        livebox_install_no_ont_part2_help_state2_img1?.loadImageAsync(R.drawable.p27_03)
        val livebox_install_no_ont_part2_help_state2_diod_img1 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state2_diod_img1)
        livebox_install_no_ont_part2_help_state2_diod_img1?.loadImageAsync(R.drawable.p27_03_diode)

        val livebox_install_no_ont_part2_help_state2_img2 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state2_img2)
        livebox_install_no_ont_part2_help_state2_img2?.loadImageAsync(R.drawable.scene_p24_ankaa)
        val livebox_install_no_ont_part2_help_state2_img3 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state2_img3)
        livebox_install_no_ont_part2_help_state2_img3?.loadImageAsync(R.drawable.scene_p24_ankaa_arrow)
        val livebox_install_no_ont_part2_help_state2_img4 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state2_img4)
        livebox_install_no_ont_part2_help_state2_img4?.loadImageAsync(R.drawable.scene_p24_ankaa_2)
        val livebox_install_no_ont_part2_help_state2_img5 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state2_img5)
        livebox_install_no_ont_part2_help_state2_img5?.loadImageAsync(R.drawable.p27_01)

        val finish_install_button = requireView().findViewById<Button>(R.id.finish_install_button)
        // Hands control to the activity's startFirstInstallDiagnosisActivity; after onDetach the
        // safe call makes a click do nothing.
        finish_install_button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                livebox5InstallationFiberActivity?.startFirstInstallDiagnosisActivity()
            }
        })

        val restart_install_button = requireView().findViewById<TextView>(R.id.restart_install_button)
        restart_install_button?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_label2)
        restart_install_button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Resets the installation in the activity first. Then popBackStack with a null
                // name and POP_BACK_STACK_INCLUSIVE enqueues removal of every entry on the parent
                // fragment manager's back stack.
                livebox5InstallationFiberActivity?.initialiseInstallation()
                parentFragmentManager.popBackStack(null, POP_BACK_STACK_INCLUSIVE)
            }
        })
    }

    /**
     * Appelé lorsque le fragment redevient visible.
     */
    override fun onResume() {
        super.onResume()
        livebox5InstallationFiberActivity?.title = getString(R.string.livebox_install_no_ont_part2_help_state_common_title)

        // The ONT case sends the other branch's identifier plus a BF suffix; a null activity skips
        // both calls.
        if (livebox5InstallationFiberActivity?.hasONT == true) {
            livebox5InstallationFiberActivity?.showScreenRef("IN_103f15BF")
        } else {
            livebox5InstallationFiberActivity?.showScreenRef("IN_103f15")
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A host of any other type makes the cast fail, and the exception is rethrown naming that
        // context.
        try {
            livebox5InstallationFiberActivity = activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must extend Livebox5InstallationFiberActivity")
        }
    }

    override fun onDetach() {
        // Cleared before super.onDetach so listeners and onResume see null afterwards and do
        // nothing.
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }
}
