/*
 * Presents one of five fiber adapter installation steps, picked by the index given to getInstance
 * and stored in the fragment arguments. onCreate turns that index into mScreen. setUp fills the
 * shared layout's label, two image slots and, on the final step, a continue button.
 * startImageAnimation shows the images and animates the arrow image of steps 2, 3 and 5.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class Livebox4InstallationFiberONTFragment : AbstractLiveboxInstallationFragment() {

	/**
	 * Ordinal equals screen index: 0 is ADAPTER_1 and 4 is ADAPTER_5.
	 */
	enum class InstallScreen {
		ADAPTER_1, ADAPTER_2, ADAPTER_3, ADAPTER_4, ADAPTER_5
	}

	private var mScreen = 0

	companion object {
		private const val SCREEN_ARGUMENT = "screen_argument"
		fun getInstance(screenNumber: Int): Livebox4InstallationFiberONTFragment {
			val fragment = Livebox4InstallationFiberONTFragment()
			val args = Bundle()
			args.putInt(SCREEN_ARGUMENT, screenNumber)
			fragment.arguments = args
			return fragment
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A missing key reads as 0; indexes of 5 or more are dropped, leaving mScreen at
		// ADAPTER_1.
		arguments?.let { it.getInt(SCREEN_ARGUMENT).run { if (this < InstallScreen.values().size) mScreen = this } }
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.livebox_installation_fiber_ont_fragment, container, false)
	}

	override fun setUp() {
		super.setUp()
		val screen = InstallScreen.values()[mScreen]
		// Zero marks an unused slot; ADAPTER_4 has no branch, so its label and both images stay 0.
		var descriptionLabel = 0
		var descriptionImage1 = 0
		var descriptionImage2 = 0

		// Set only on ADAPTER_5, which makes that the only screen with a visible continue button.
		var button = 0
		when (screen) {
			InstallScreen.ADAPTER_1 -> {
				descriptionLabel = R.string.install_livebox4_fiber_adapter_step1_title
				descriptionImage1 = R.drawable.pack_adpt_fibre
			}
			InstallScreen.ADAPTER_2 -> {
				descriptionLabel = R.string.install_livebox4_fiber_adapter_step2_title
				descriptionImage1 = R.drawable.b4_etap02_inserezadaptfibre
				descriptionImage2 = R.drawable.b4_etap02_inserezadaptfibre_fleche
			}
			InstallScreen.ADAPTER_3 -> {
				descriptionLabel = R.string.install_livebox4_fiber_adapter_step3_title
				descriptionImage1 = R.drawable.b5_etap03_otezcapuchon
				descriptionImage2 = R.drawable.b5_etap03_otezcapuchon_fleche
			}
			InstallScreen.ADAPTER_5 -> {
				descriptionLabel = R.string.install_livebox4_fiber_adapter_step5_title
				descriptionImage1 = R.drawable.b7_etap05_branchezcable
				descriptionImage2 = R.drawable.b7_etap05_branchezcable_fleches
				button = R.string.install_livebox4_fiber_adapter_step5_button
			}
			else -> {
			}
		}
		requireView().findViewById<TextView>(R.id.install_screen_label)?.let { it.setBoldOrangeText(descriptionLabel) }
		loadImageAsync(descriptionImage1, requireView().findViewById(R.id.install_image_1))
		loadImageAsync(descriptionImage2, requireView().findViewById(R.id.install_image_2))
		if (button > 0) {
			requireView().findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE
			showButtons()
			requireView().findViewById<Button>(R.id.install_button)?.setText(button)
			requireView().findViewById<Button>(R.id.install_button)?.setOnClickListener {
				// The click is ignored once the fragment is detached and activity is null;
				// otherwise the host must be an AbstractInstallationWithMacroStepsActivity for the
				// cast to succeed.
				if (activity != null) (activity as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked()
			}
		}
	}

	override fun startImageAnimation() {
		super.startImageAnimation()
		requireView().findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
		requireView().findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE

		when (InstallScreen.values()[mScreen]) {
			// ADAPTER_1 and ADAPTER_4 have no arrow drawable, so the caret animation runs only on
			// the other three steps.
			InstallScreen.ADAPTER_2, InstallScreen.ADAPTER_3, InstallScreen.ADAPTER_5 -> animateCaret(requireView().findViewById(R.id.install_image_2))
			else -> {
			}
		}
	}
}
