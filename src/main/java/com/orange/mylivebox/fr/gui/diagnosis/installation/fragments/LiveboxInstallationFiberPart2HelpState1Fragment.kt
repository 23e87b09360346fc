/*
 * Shows one help screen of the fiber installation flow inside Livebox5InstallationFiberActivity,
 * and picks its texts and images from that activity's hasONT flag. onAttach must store the host
 * activity before onViewCreated reads hasONT and wires the buttons. onDetach clears that
 * reference, and every later use goes through a safe call, so nothing runs once the fragment is
 * detached. onViewCreated fills the labels and images, starts a blink on the diode image and binds
 * a finish button and a restart link. onResume sets the activity title and reports a screen
 * reference each time the fragment resumes.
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

class LiveboxInstallationFiberPart2HelpState1Fragment : AbstractToothpickFragment() {

    /**
     * Inflates with attachToRoot false, so the fragment manager, not this method, adds the
     * returned view to container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.livebox_installation_fiber_part2_help_state1_fragment, container, false)
    }

    /**
     * Host activity, set in onAttach and reset to null in onDetach; onAttach either sets it or
     * throws, so it is non-null while attached.
     */
    private var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Comparing with true sends both a false flag and a missing activity to the no-ONT branch.
        // Both branches look up the same ids. label1, img1, the diode image, img2 and img5 get
        // identical content, while label2, label3, label4, img3 and img4 differ.
        if(livebox5InstallationFiberActivity?.hasONT == true) {
            // Each lookup uses ?. because findViewById returns null for an id absent from the
            // inflated layout, and such a view is skipped instead of crashing.
            val livebox_install_no_ont_part2_help_state1_label1 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label1)
            livebox_install_no_ont_part2_help_state1_label1?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state1_label1)

            val livebox_install_no_ont_part2_help_state1_label2 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label2)
            livebox_install_no_ont_part2_help_state1_label2?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state1_ont_label2)

            val livebox_install_no_ont_part2_help_state1_label3 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label3)
            livebox_install_no_ont_part2_help_state1_label3?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state1_ont_label3)

            val livebox_install_no_ont_part2_help_state1_label4 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label4)
            livebox_install_no_ont_part2_help_state1_label4?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_ont_label1)

            val livebox_install_no_ont_part2_help_state1_img1 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img1)
            livebox_install_no_ont_part2_help_state1_img1?.loadImageAsync(R.drawable.p27_02)
            val livebox_install_no_ont_part2_help_state1_diod_img1 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_diod_img1)
            livebox_install_no_ont_part2_help_state1_diod_img1?.loadImageAsync(R.drawable.p27_02_diode)

            val livebox_install_no_ont_part2_help_state1_img2 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img2)
            livebox_install_no_ont_part2_help_state1_img2?.loadImageAsync(R.drawable.boitier_fibre)
            val livebox_install_no_ont_part2_help_state1_img3 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img3)
            livebox_install_no_ont_part2_help_state1_img3?.loadImageAsync(R.drawable.boitier_fibre2)
            val livebox_install_no_ont_part2_help_state1_img4 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img4)
            // Set to visible explicitly, so img4's state is decided by this code in both branches;
            // the other branch hides it.
            livebox_install_no_ont_part2_help_state1_img4?.visibility = View.VISIBLE
            livebox_install_no_ont_part2_help_state1_img4?.loadImageAsync(R.drawable.ankaa_alimentation_bouton_on_2)
            val livebox_install_no_ont_part2_help_state1_img5 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img5)
            livebox_install_no_ont_part2_help_state1_img5?.loadImageAsync(R.drawable.p27_01)
        } else {
            // No-ONT case: label3 and img4 are set to GONE, so they take no layout space, and
            // label2, label4 and img3 use their non-ONT resources.
            val livebox_install_no_ont_part2_help_state1_label1 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label1)
            livebox_install_no_ont_part2_help_state1_label1?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state1_label1)

            val livebox_install_no_ont_part2_help_state1_label2 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label2)
            livebox_install_no_ont_part2_help_state1_label2?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state1_label2)

            val livebox_install_no_ont_part2_help_state1_label3 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label3)
            livebox_install_no_ont_part2_help_state1_label3?.visibility = View.GONE

            val livebox_install_no_ont_part2_help_state1_label4 = requireView().findViewById<TextView>(R.id.livebox_install_no_ont_part2_help_state1_label4)
            livebox_install_no_ont_part2_help_state1_label4?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_label1)

            val livebox_install_no_ont_part2_help_state1_img1 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img1)
            livebox_install_no_ont_part2_help_state1_img1?.loadImageAsync(R.drawable.p27_02)
            val livebox_install_no_ont_part2_help_state1_diod_img1 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_diod_img1)
            livebox_install_no_ont_part2_help_state1_diod_img1?.loadImageAsync(R.drawable.p27_02_diode)

            val livebox_install_no_ont_part2_help_state1_img2 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img2)
            livebox_install_no_ont_part2_help_state1_img2?.loadImageAsync(R.drawable.boitier_fibre)
            val livebox_install_no_ont_part2_help_state1_img3 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img3)
            livebox_install_no_ont_part2_help_state1_img3?.loadImageAsync(R.drawable.ankaa_fibre)
            val livebox_install_no_ont_part2_help_state1_img4 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img4)
            livebox_install_no_ont_part2_help_state1_img4?.visibility = View.GONE
            val livebox_install_no_ont_part2_help_state1_img5 = requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_img5)
            livebox_install_no_ont_part2_help_state1_img5?.loadImageAsync(R.drawable.p27_01)
        }

        // Runs after either branch, so the diode image blinks in both cases. The view is found
        // again because the branch locals are out of scope here. With a null activity the safe
        // call skips the argument too, so no lookup happens.
        livebox5InstallationFiberActivity?.animateBlink(requireView().findViewById<ImageView>(R.id.livebox_install_no_ont_part2_help_state1_diod_img1))

        // Finishing hands control to the activity's startFirstInstallDiagnosisActivity; after
        // onDetach the safe call makes a click do nothing.
        val finish_install_button = requireView().findViewById<Button>(R.id.finish_install_button)
        finish_install_button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                livebox5InstallationFiberActivity?.startFirstInstallDiagnosisActivity()
            }
        })

        val restart_install_button = requireView().findViewById<TextView>(R.id.restart_install_button)
        restart_install_button?.setBoldOrangeText(R.string.livebox_install_no_ont_part2_help_state_common_label2)
        restart_install_button?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The activity resets its installation first. Then popBackStack with a null name
                // and POP_BACK_STACK_INCLUSIVE removes every entry of the parent fragment
                // manager's back stack. The pop is enqueued rather than run at once.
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
        // Set in onResume, so the title and screen reference are applied on every resume, not only
        // when the view is built.
        livebox5InstallationFiberActivity?.title = getString(R.string.livebox_install_no_ont_part2_help_state_common_title)

        // The ONT case sends the same identifier as the other branch plus a BF suffix.
        if (livebox5InstallationFiberActivity?.hasONT == true) {
            livebox5InstallationFiberActivity?.showScreenRef("IN_103f14BF")
        } else {
            livebox5InstallationFiberActivity?.showScreenRef("IN_103f14")
        }
    }

    /**
     * Any host other than Livebox5InstallationFiberActivity makes the cast fail, and the exception
     * is rethrown with a message naming that context, so the fragment cannot attach anywhere else.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            livebox5InstallationFiberActivity = activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must extend Livebox5InstallationFiberActivity")
        }
    }

    override fun onDetach() {
        // Cleared before super.onDetach, so no reference to the activity outlives the attachment;
        // listeners and onResume then see null and do nothing.
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }
}
