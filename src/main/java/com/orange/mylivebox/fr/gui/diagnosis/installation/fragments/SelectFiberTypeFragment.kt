/*
 * Shows a question screen inside HelpSelectLiveboxActivity where the user answers no or yes about
 * the fiber box, and passes the answer to the activity's onAskFiberBoxAnswer. onAttach keeps a
 * reference to the host activity. onViewCreated styles the labels, wires both buttons, and picks
 * the package image and help label from the activity's liveboxType. onResume sets the title and
 * screen reference and turns the buttons back on. The first tap turns both buttons off, so only
 * one answer is sent until the fragment resumes again.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

/**
 * This fragment will ask the user whether he has one or two fiber boxes.
 */
class SelectFiberTypeFragment : Fragment() {

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use goes through ?., so calls
     * made while detached do nothing.
     */
    private var helpSelectLiveboxActivity: HelpSelectLiveboxActivity? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host of any other type makes the cast fail, and the exception is rethrown with a
            // message naming the activity; a null activity simply leaves the field null.
            helpSelectLiveboxActivity = activity as HelpSelectLiveboxActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.toString() + " must extend HelpSelectLiveboxActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.help_select_livebox_select_fiber_type_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup is null-checked, so a layout without that view is skipped instead of
        // crashing.
        val liveboxInstallAskFiberBoxTitle = view.findViewById<TextView>(R.id.livebox_install_ask_fiber_box_title)
        if (liveboxInstallAskFiberBoxTitle != null) {
            liveboxInstallAskFiberBoxTitle.setBoldOrangeText(R.string.install_ask_fiber_box_subtitle)
        }

        val liveboxInstallAskFiberBoxLbPackageLabel = view.findViewById<TextView>(R.id.livebox_install_ask_fiber_box_lb_package_label)
        if (liveboxInstallAskFiberBoxLbPackageLabel != null) {
            liveboxInstallAskFiberBoxLbPackageLabel.setBoldOrangeText(R.string.install_ask_fiber_box_option1)
        }

        val liveboxInstallAskFiberBoxOntPackageLabel = view.findViewById<TextView>(R.id.livebox_install_ask_fiber_box_ont_package_label)
        if (liveboxInstallAskFiberBoxOntPackageLabel != null) {
            liveboxInstallAskFiberBoxOntPackageLabel.setBoldOrangeText(R.string.install_ask_fiber_box_option2)
        }

        val liveboxInstallAskFiberBoxButtonNo = view.findViewById<View>(R.id.livebox_install_ask_fiber_box_button_no)
        if (liveboxInstallAskFiberBoxButtonNo != null) {
            // Both buttons are disabled before the answer is sent, so a quick second tap on either
            // one cannot report a second answer; onResume enables them again.
            liveboxInstallAskFiberBoxButtonNo.setOnClickListener {
                enableButtons(false)
                helpSelectLiveboxActivity?.onAskFiberBoxAnswer(false)
            }
        }

        val liveboxInstallAskFiberBoxButtonYes = view.findViewById<View>(R.id.livebox_install_ask_fiber_box_button_yes)
        if (liveboxInstallAskFiberBoxButtonYes != null) {
            liveboxInstallAskFiberBoxButtonYes.setOnClickListener {
                enableButtons(false)
                helpSelectLiveboxActivity?.onAskFiberBoxAnswer(true)
            }
        }

        // LIVEBOX_LB5 shows the pack_livebox5 image and makes the help label visible; any other
        // type, or a null activity, shows pack_livebox4 and removes the label from the layout with
        // GONE.
        if (helpSelectLiveboxActivity?.liveboxType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_LB5) {
            // LB5 case
            val fiberBoxImg = view.findViewById<ImageView>(R.id.livebox_install_ask_fiber_box_lb_package_img)
            if (fiberBoxImg != null) {
                fiberBoxImg.setImageResource(R.drawable.pack_livebox5)
            }
            val helpFiberBoxLabel = view.findViewById<View>(R.id.livebox_install_ask_fiber_box_help_label)
            if (helpFiberBoxLabel != null) {
                helpFiberBoxLabel.visibility = View.VISIBLE
            }
        } else {
            val fiberBoxImg = view.findViewById<ImageView>(R.id.livebox_install_ask_fiber_box_lb_package_img)
            if (fiberBoxImg != null) {
                fiberBoxImg.setImageResource(R.drawable.pack_livebox4)
            }
            val helpFiberBoxLabel = view.findViewById<View>(R.id.livebox_install_ask_fiber_box_help_label)
            if (helpFiberBoxLabel != null) {
                helpFiberBoxLabel.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        helpSelectLiveboxActivity?.setTitle(R.string.install_ask_fiber_box_title)
        // Uses the same type test as onViewCreated, so the screen reference matches the image
        // shown: IN_101 for LB5, IN_101b otherwise.
        if (helpSelectLiveboxActivity?.liveboxType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_LB5) {
            helpSelectLiveboxActivity?.showScreenRef("IN_101")
        } else {
            helpSelectLiveboxActivity?.showScreenRef("IN_101b")
        }
        // Re-enables the buttons that a tap disabled, for example when the user comes back to this
        // screen.
        enableButtons(true)
    }

    override fun onDetach() {
        helpSelectLiveboxActivity = null
        super.onDetach()
    }

    /**
     * Used to enable or disable the no/yes buttons. Buttons are disabled as soon as
     * any of them is clicked.
     *
     * @param enabled true to enable the buttons, false otherwise
     */
    private fun enableButtons(enabled: Boolean) {
        // view is null before onCreateView and after the view is destroyed, so the call does
        // nothing then.
        view?.let {
            it.findViewById<View>(R.id.livebox_install_ask_fiber_box_button_no)?.isEnabled = enabled
        }

        view?.let {
            it.findViewById<View>(R.id.livebox_install_ask_fiber_box_button_yes)?.isEnabled = enabled
        }
    }

}
