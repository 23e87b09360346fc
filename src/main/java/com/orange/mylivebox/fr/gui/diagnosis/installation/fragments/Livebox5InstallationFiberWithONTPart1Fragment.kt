/*
 * Shows one screen of an installation walkthrough, picked by an index. The screen has a label, two
 * images and, on one screen only, a continue button. getInstance stores the index in the
 * arguments, and onCreate copies it into mScreen. setUp and startImageAnimation both map mScreen
 * through InstallScreen: setUp loads the resources, and startImageAnimation shows and animates the
 * images.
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

class Livebox5InstallationFiberWithONTPart1Fragment : AbstractLiveboxInstallationFragment() {
    companion object {
        fun getInstance(screenNumber: Int): Livebox5InstallationFiberWithONTPart1Fragment {
            val installationFragment = Livebox5InstallationFiberWithONTPart1Fragment()
            val bundle = Bundle()
            bundle.putInt(SCREEN_ARGUMENT, screenNumber)
            installationFragment.arguments = bundle
            return installationFragment
        }

        private const val SCREEN_ARGUMENT = "screen_argument"
    }

    /**
     * Index into InstallScreen.values(). It stays 0 (ADAPTER_1) when the argument is missing,
     * since Bundle.getInt returns 0 for an absent key, or when the argument is not below the entry
     * count.
     */
    private var mScreen: Int = 0

    enum class InstallScreen {
        ADAPTER_1, ADAPTER_2, ADAPTER_3, ADAPTER_4, ADAPTER_5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getInt(SCREEN_ARGUMENT)?.let {
            // Out-of-range values are dropped. For example, getInstance(7) fails the check 7 < 5,
            // so mScreen keeps 0 and ADAPTER_1's content is shown.
            if (it < InstallScreen.values().size) {
                mScreen = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.livebox_installation_fiber_ont_fragment, container, false)
    }

    override fun setUp() {
        super.setUp()

        // Zero means nothing was chosen. ADAPTER_4 matches no branch, so on that screen every id
        // stays 0 and no button is set up.
        var labelId = 0
        var image1Id = 0
        var image2Id = 0
        var buttonLabel = 0
        when (InstallScreen.values()[mScreen]) {
            InstallScreen.ADAPTER_1 -> {
                labelId = R.string.install_livebox3_fiber_adapter_step2_title
                image1Id = R.drawable.b2_step01_fiberbox
                image2Id = R.drawable.b2_step01_fiberbox_arrow
            }
            InstallScreen.ADAPTER_2 -> {
                labelId = R.string.install_livebox_lb5_lb_ont_step2_title
                image1Id = R.drawable.b2_etap01_alim
                image2Id = R.drawable.b2_etap01_alim_arrow
            }
            InstallScreen.ADAPTER_3 -> {
                labelId = R.string.install_livebox3_fiber_adapter_step4_title
                image1Id = R.drawable.b3_step02_fiber_plug
                image2Id = R.drawable.b3_step02_fiber_plug_arrow
            }
            InstallScreen.ADAPTER_5 -> {
                labelId = R.string.install_livebox3_fiber_adapter_step6_title
                image1Id = R.drawable.b5_step04_opticcable_greenoutlet
                image2Id = R.drawable.b5_step04_opticcable_greenoutlet_arrow
                buttonLabel = R.string.install_livebox4_fiber_adapter_step5_button
            }
            else -> Unit
        }

        view?.findViewById<TextView>(R.id.install_screen_label)?.setBoldOrangeText(labelId)
        loadImageAsync(image1Id, view?.findViewById(R.id.install_image_1))
        loadImageAsync(image2Id, view?.findViewById(R.id.install_image_2))

        // Resource ids are non-zero, so a positive buttonLabel marks the one screen, ADAPTER_5,
        // that gets the continue button.
        if (buttonLabel > 0) {
            view?.findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE

            showButtons()
            view?.findViewById<Button>(R.id.install_button)?.setText(buttonLabel)
            view?.findViewById<Button>(R.id.install_button)?.setOnClickListener {
                // The host must be an AbstractInstallationWithMacroStepsActivity, or the cast
                // throws ClassCastException on tap. With no activity attached, the tap does
                // nothing.
                activity?.let {
                    (it as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked()
                }
            }
        }
    }

    /**
     * The images become visible here, not in setUp. Every screen except ADAPTER_4 then animates
     * install_image_2 with a caret.
     */
    override fun startImageAnimation() {
        super.startImageAnimation()
        view?.findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE
        when (InstallScreen.values()[mScreen]) {
            InstallScreen.ADAPTER_1, InstallScreen.ADAPTER_2, InstallScreen.ADAPTER_3, InstallScreen.ADAPTER_5 -> animateCaret(view?.findViewById(R.id.install_image_2))
            else -> Unit
        }
    }
}
