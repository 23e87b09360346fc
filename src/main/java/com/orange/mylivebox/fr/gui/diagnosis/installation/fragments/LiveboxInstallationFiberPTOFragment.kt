/*
 * Shows one step of the fiber socket (PTO) installation guide, chosen by two values: a screen
 * ordinal and a socket type from 1 to 4. getInstance stores both in the fragment arguments,
 * onCreate copies them into fields, and setUp turns the pair into a title, two images, an optional
 * continue button and an optional help link. startImageAnimation then reveals the images and
 * animates the second one. The continue button hands control back to the host activity, and the
 * help link opens LiveboxInstallationFiberONTNoColorActivity.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.LiveboxInstallationFiberONTNoColorActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class LiveboxInstallationFiberPTOFragment : AbstractLiveboxInstallationFragment() {

	/**
	 * Holds an enum ordinal rather than the enum itself. It defaults to SCREEN_1 (ordinal 1) when
	 * the fragment has no arguments.
	 */
	private var mScreen = InstallScreen.SCREEN_1.ordinal

	/**
	 * Stays 0 without arguments; no branch in setUp matches 0, so every resource id stays 0.
	 */
	private var mSelectedType = 0

	/**
	 * The declaration order fixes the ordinals: SCREEN_SELECT=0, SCREEN_1=1, SCREEN_2=2. Callers
	 * pass these numbers to getInstance, so reordering the entries changes which screen each
	 * caller gets.
	 */
	enum class InstallScreen {
		SCREEN_SELECT,
		SCREEN_1,
		SCREEN_2
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val args = arguments
		if (args != null) {
			val screen = args.getInt(SCREEN_ARGUMENT)
			// Values at or above the enum size are ignored and the default is kept; for example, 3
			// leaves mScreen at 1. A Bundle with no screen key yields 0 from getInt, which selects
			// SCREEN_SELECT.
			if (screen < InstallScreen.values().size) mScreen = screen
			mSelectedType = args.getInt(PTO_TYPE_ARGUMENT)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.livebox_installation_fiber_ont_fragment, container, false)
	}

	/**
	 * Resolves five resource ids, where 0 means "none". SCREEN_1 handles types 1 to 4 and SCREEN_2
	 * handles types 1 and 2. Every other pair, and SCREEN_SELECT, leaves all ids at 0.
	 */
	public override fun setUp() {
		super.setUp()
		var imageId1: Int
		var imageId2: Int
		var titleId: Int
		var helpId: Int
		var buttonId: Int
		when (InstallScreen.values()[mScreen]) {
			InstallScreen.SCREEN_1 -> {
				imageId1 = 0
				imageId2 = 0
				titleId = 0
				helpId = 0
				buttonId = 0
				// Types 1 and 2 show only a title and images on this screen. Types 3 and 4 also
				// set the continue button, and type 4 sets no image at all.
				when (mSelectedType) {
					1 -> {
						imageId1 = R.drawable.installation_07a_zoom
						imageId2 = R.drawable.installation_07a_zoom_arrow
						titleId = R.string.install_livebox4_pto_step1_title
					}
					2 -> {
						imageId1 = R.drawable.b6_etap05_boitier2prises
						imageId2 = R.drawable.b6_etap05_boitier2prises_arrow
						titleId = R.string.install_livebox4_pto_step1_title
					}
					3 -> {
						imageId1 = R.drawable.b8_etap06a_branchementprisejaune_2
						imageId2 = R.drawable.b8_etap06a_branchementprisejaune_2_arrow
						titleId = R.string.install_livebox4_pto_step1_type3_title
						buttonId = R.string.install_livebox4_pto_button
					}
					4 -> {
						imageId1 = 0
						titleId = R.string.install_livebox4_pto_step1_type4_title
						buttonId = R.string.install_livebox4_pto_button
					}
				}
			}
			InstallScreen.SCREEN_2 -> {
				imageId1 = 0
				imageId2 = 0
				titleId = 0
				helpId = 0
				buttonId = 0
				// Only types 1 and 2 have a second screen, and each adds both the help link and
				// the continue button.
				when (mSelectedType) {
					1 -> {
						titleId = R.string.install_livebox4_pto_step2_type1_title
						imageId1 = R.drawable.b6_etap05_boitier4prises
						imageId2 = R.drawable.b6_etap05_boitier4prises_arrow
						helpId = R.string.install_livebox_pto_no_color_help_button
						buttonId = R.string.install_livebox4_pto_button
					}
					2 -> {
						titleId = R.string.install_livebox4_pto_step2_type2_title
						imageId1 = R.drawable.b6_etap05_boitier2prises_2
						imageId2 = R.drawable.b6_etap05_boitier2prises_2_arrow
						helpId = R.string.install_livebox_pto_no_color_help_button
						buttonId = R.string.install_livebox4_pto_button
					}
				}
			}
			else -> {
				imageId1 = 0
				imageId2 = 0
				titleId = 0
				helpId = 0
				buttonId = 0
			}
		}
		requireView().findViewById<TextView?>(R.id.install_screen_label)?.setBoldOrangeText(titleId)

		// Set images
		loadImageAsync(imageId1, requireView().findViewById<ImageView?>(R.id.install_image_1))
		loadImageAsync(imageId2, requireView().findViewById<ImageView?>(R.id.install_image_2))

		// Set button text
		if (buttonId > 0) {
			requireView().findViewById<Button?>(R.id.install_button)?.visibility = View.VISIBLE
			requireView().findViewById<Button?>(R.id.install_button)?.setText(buttonId)
			requireView().findViewById<Button?>(R.id.install_button)?.setOnClickListener {
				// The host must be an AbstractInstallationWithMacroStepsActivity, otherwise the
				// cast throws on click.
				activity?.let {
					(it as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked()
				}
			}
		}

		// Set help text
		if (helpId > 0) {
			requireView().findViewById<TextView?>(R.id.help_button)?.visibility = View.VISIBLE
			requireView().findViewById<TextView?>(R.id.help_button)?.setBoldOrangeText(helpId)

			// Set OnClickListener
			requireView().findViewById<TextView?>(R.id.help_button)?.setOnClickListener {
				activity?.let {
					it.startActivity(Intent(it, LiveboxInstallationFiberONTNoColorActivity::class.java))
				}
			}
		}
	}

	override fun startImageAnimation() {
		super.startImageAnimation()

		requireView().findViewById<ImageView?>(R.id.install_image_1)?.visibility = View.VISIBLE
		requireView().findViewById<ImageView?>(R.id.install_image_2)?.visibility = View.VISIBLE

		// Both content screens animate the caret on the second image. SCREEN_SELECT only makes the
		// images visible.
		when (InstallScreen.values()[mScreen]) {
			InstallScreen.SCREEN_1,
			InstallScreen.SCREEN_2 ->	animateCaret(requireView().findViewById<ImageView?>(R.id.install_image_2))

			else -> {
			}
		}
	}

	companion object {

		private const val SCREEN_ARGUMENT = "screen_argument"
		private const val PTO_TYPE_ARGUMENT = "pto_type_argument"

		/**
		 * For example, getInstance(3, 1) gives SCREEN_1 with type 3, which shows the type-3 title,
		 * its two images and the continue button but no help link.
		 */
		fun getInstance(selectedType: Int, screenNumber: Int): LiveboxInstallationFiberPTOFragment {
			val frag = LiveboxInstallationFiberPTOFragment()
			val args = Bundle()
			args.putInt(SCREEN_ARGUMENT, screenNumber)
			args.putInt(PTO_TYPE_ARGUMENT, selectedType)
			frag.arguments = args
			return frag
		}
	}
}
