/*
 * Shows one numbered step of a fiber adapter installation walkthrough, chosen by an index passed
 * at creation. getInstance stores the index in the fragment arguments, onCreate copies it into
 * mScreen, and setUp maps the matching InstallScreen to a label, up to two images and an optional
 * continue button. startImageAnimation then reveals both image views and animates the second one
 * on the steps that use an arrow image. The layout is shared with
 * Livebox4InstallationFiberONTFragment; only the resources chosen per step differ.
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

class Livebox3InstallationFiberONTPart1Fragment : AbstractLiveboxInstallationFragment() {

    /**
     * Each constant's ordinal is the screen index, so screenNumber 0 selects ADAPTER_1 and 5
     * selects ADAPTER_6.
     */
    enum class InstallScreen {
        ADAPTER_1, ADAPTER_2, ADAPTER_3, ADAPTER_4, ADAPTER_5, ADAPTER_6
    }

    /**
     * Index into InstallScreen.values(); stays 0 (ADAPTER_1) unless onCreate reads an in-range
     * argument.
     */
    private var mScreen = 0

    companion object {
        private const val SCREEN_ARGUMENT = "screen_argument"

        /**
         * The step travels in the arguments Bundle rather than a constructor parameter, so it is
         * still there when the system recreates the fragment.
         */
        fun getInstance(screenNumber : Int) : Livebox3InstallationFiberONTPart1Fragment {
            val fragment = Livebox3InstallationFiberONTPart1Fragment()
            val args = Bundle()
            args.putInt(SCREEN_ARGUMENT, screenNumber)
            fragment.arguments = args
            return  fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt yields 0 when the key is absent; an index equal to or above the six screens, such
        // as 6, is ignored and mScreen keeps ADAPTER_1.
        arguments?.let { it.getInt(SCREEN_ARGUMENT).run { if (this < InstallScreen.values().size) mScreen = this } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_fiber_ont_fragment, container, false)
    }

    override fun setUp() {
        super.setUp()
        val screen = InstallScreen.values()[mScreen]
        // A value of 0 means no resource for that slot; screens without a branch below, including
        // ADAPTER_5, keep all four values at 0.
        var descriptionLabel = 0
        var descriptionImage1 = 0
        var descriptionImage2 = 0
        var buttonLabel = 0
        when (screen) {
            InstallScreen.ADAPTER_1 -> {
                descriptionLabel = R.string.install_livebox3_fiber_adapter_step1_title
                descriptionImage1 = R.drawable.pack_fiberbox
            }
            InstallScreen.ADAPTER_2 -> {
                descriptionLabel = R.string.install_livebox3_fiber_adapter_step2_title
                descriptionImage1 = R.drawable.b2_step01_fiberbox
                descriptionImage2 = R.drawable.b2_step01_fiberbox_arrow
            }
            InstallScreen.ADAPTER_3 -> {
                descriptionLabel = R.string.install_livebox3_fiber_adapter_step3_title
                descriptionImage1 = R.drawable.b2_etap01_alim
                descriptionImage2 = R.drawable.b2_etap01_alim_fleche
            }
            InstallScreen.ADAPTER_4 -> {
                descriptionLabel = R.string.install_livebox3_fiber_adapter_step4_title
                descriptionImage1 = R.drawable.b3_step02_fiber_plug
                descriptionImage2 = R.drawable.b3_step02_fiber_plug_arrow
            }
            InstallScreen.ADAPTER_6 -> {
                descriptionLabel = R.string.install_livebox3_fiber_adapter_step6_title
                descriptionImage1 = R.drawable.b5_step04_opticcable_greenoutlet
                descriptionImage2 = R.drawable.b5_step04_opticcable_greenoutlet_arrow
                // Only the last screen sets a button label, so only it shows the continue button.
                buttonLabel = R.string.install_livebox4_fiber_adapter_step5_button
            }
            else -> {
            }
        }
        requireView().findViewById<TextView>(R.id.install_screen_label)?.let { it.setBoldOrangeText(descriptionLabel) }
        loadImageAsync(descriptionImage1, requireView().findViewById(R.id.install_image_1))
        loadImageAsync(descriptionImage2, requireView().findViewById(R.id.install_image_2))
        // Resource ids are positive, so this test holds only when a branch above assigned a label.
        if (buttonLabel > 0) {
            requireView().findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE
            showButtons()
            requireView().findViewById<Button>(R.id.install_button)?.setText(buttonLabel)
            // The host activity must be an AbstractInstallationWithMacroStepsActivity, or the cast
            // throws a ClassCastException when the button is tapped.
            requireView().findViewById<Button>(R.id.install_button)?.setOnClickListener { (activity as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked() }
        }
    }

    override fun startImageAnimation() {
        super.startImageAnimation()
        // Both image views are made visible here, even when setUp gave the second one no image.
        requireView().findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE

        // Only ADAPTER_1, which shows a single package image, skips the caret animation on the
        // second image.
        when (InstallScreen.values()[mScreen]) {
            InstallScreen.ADAPTER_2, InstallScreen.ADAPTER_3, InstallScreen.ADAPTER_4, InstallScreen.ADAPTER_5, InstallScreen.ADAPTER_6 -> // Animate caret
                animateCaret(requireView().findViewById(R.id.install_image_2))
            else -> {
            }
        }
    }
}
