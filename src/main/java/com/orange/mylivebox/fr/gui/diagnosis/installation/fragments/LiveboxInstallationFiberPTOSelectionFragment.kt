/*
 * Offers four socket-type rows and forwards the chosen number, 1 to 4, to the host activity.
 * onActivityCreated sets the title and row labels, then attaches one listener per row. Each
 * listener reads the host's liveboxHelpType when tapped and calls startInstallPTO on the activity
 * class that matches: Livebox4 for LIVEBOX_MIB4_FIBER, Livebox5 for LIVEBOX_LB5, and Livebox3 for
 * anything else. The numbers 1 to 4 are the same socket types that
 * LiveboxInstallationFiberPTOFragment branches on.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox3InstallationFiberActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox4InstallationFiberActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

/**
 * Fragment allowing to make a choice between socket types.
 */
class LiveboxInstallationFiberPTOSelectionFragment : AbstractToothpickFragment() {

	companion object {

		/**
		 * Takes no arguments; every choice depends on the host activity at click time.
		 */
		fun getInstance(): LiveboxInstallationFiberPTOSelectionFragment {
			return LiveboxInstallationFiberPTOSelectionFragment()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.livebox_installation_fiber_pto_selection_fragment, container, false)
	}

	/**
	 * Runs after onCreateView has returned the inflated layout, so requireView() finds the rows
	 * here.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		requireView().findViewById<TextView?>(R.id.install_screen_label)?.setBoldOrangeText(R.string.install_livebox4_pto_selection_title)

		requireView().findViewById<TextView?>(R.id.livebox_installation_ont_selection_1_label)?.setBoldOrangeText(R.string.install_livebox4_pto_selection_1)
		requireView().findViewById<TextView?>(R.id.livebox_installation_ont_selection_2_label)?.setBoldOrangeText(R.string.install_livebox4_pto_selection_2)
		requireView().findViewById<TextView?>(R.id.livebox_installation_ont_selection_3_label)?.setBoldOrangeText(R.string.install_livebox4_pto_selection_3)
		requireView().findViewById<TextView?>(R.id.livebox_installation_ont_selection_4_label)?.setBoldOrangeText(R.string.install_livebox4_pto_selection_4)

		// Row 1 passes 1. The host must be an AbstractInstallationWithMacroStepsActivity and also
		// the concrete class matching its liveboxHelpType, otherwise one of the casts throws.
		requireView().findViewById<LinearLayout?>(R.id.livebox_installation_ont_selection_1)?.setOnClickListener(View.OnClickListener {
			if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_MIB4_FIBER) {
				(activity as Livebox4InstallationFiberActivity).startInstallPTO(1)
			} else if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_LB5) {
				(activity as Livebox5InstallationFiberActivity).startInstallPTO(1)
			} else {
				(activity as Livebox3InstallationFiberActivity).startInstallPTO(1)
			}
		})

		// Row 2 passes 2. liveboxHelpType is read on each tap rather than once at setup, so the
		// branch follows the host's value at that moment.
		requireView().findViewById<LinearLayout?>(R.id.livebox_installation_ont_selection_2)?.setOnClickListener(View.OnClickListener {
			if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_MIB4_FIBER) {
				(activity as Livebox4InstallationFiberActivity).startInstallPTO(2)
			} else if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_LB5) {
				(activity as Livebox5InstallationFiberActivity).startInstallPTO(2)
			} else {
				(activity as Livebox3InstallationFiberActivity).startInstallPTO(2)
			}
		})

		// Row 3 passes 3. In LiveboxInstallationFiberPTOFragment, types 3 and 4 are the ones whose
		// first screen shows the continue button.
		requireView().findViewById<LinearLayout?>(R.id.livebox_installation_ont_selection_3)?.setOnClickListener(View.OnClickListener {
			if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_MIB4_FIBER) {
				(activity as Livebox4InstallationFiberActivity).startInstallPTO(3)
			} else if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_LB5) {
				(activity as Livebox5InstallationFiberActivity).startInstallPTO(3)
			} else {
				(activity as Livebox3InstallationFiberActivity).startInstallPTO(3)
			}
		})

		// Row 4 passes 4. Only the two named help types reach Livebox4 or Livebox5; every other
		// value goes to the Livebox3 cast.
		requireView().findViewById<LinearLayout?>(R.id.livebox_installation_ont_selection_4)?.setOnClickListener(View.OnClickListener {
			if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_MIB4_FIBER) {
				(activity as Livebox4InstallationFiberActivity).startInstallPTO(4)
			} else if ((activity as AbstractInstallationWithMacroStepsActivity).liveboxHelpType == AbstractSelectLiveboxFragment.LiveboxHelpType.LIVEBOX_LB5) {
				(activity as Livebox5InstallationFiberActivity).startInstallPTO(4)
			} else {
				(activity as Livebox3InstallationFiberActivity).startInstallPTO(4)
			}
		})
	}
}
