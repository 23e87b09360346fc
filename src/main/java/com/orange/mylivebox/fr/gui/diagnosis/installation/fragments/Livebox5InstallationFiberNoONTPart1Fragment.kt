/*
 * Shows one numbered step of a Livebox 5 fiber installation guide: a bold orange caption, a base
 * image, an arrow overlay image and, on the last step, a continue button. getInstance stores the
 * step index in the arguments, and onCreate turns it into mScreen. setUp and startImageAnimation
 * both map mScreen to an InstallScreen value to pick resources and animate the overlay. Both call
 * requireView, so they work only after onCreateView has produced the view. The continue button
 * hands control back to the hosting AbstractInstallationWithMacroStepsActivity.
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

class Livebox5InstallationFiberNoONTPart1Fragment : AbstractLiveboxInstallationFragment() {

    /**
     * Index into InstallScreen.values(). It stays 0 (ADAPTER_1) when the argument is missing or
     * too large.
     */
    private var mScreen: Int = 0

    /**
     * Ordinal order matters because the screen number from getInstance is used directly as an
     * index into values(), so 0 is ADAPTER_1 and 4 is ADAPTER_5.
     */
    enum class InstallScreen {
        ADAPTER_1, ADAPTER_2, ADAPTER_3, ADAPTER_4, ADAPTER_5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is absent, so a missing argument also selects
            // the first screen.
            val screen = arguments!!.getInt(SCREEN_ARGUMENT)
            // Values at or above the enum size are ignored. For example, getInstance(7) keeps
            // mScreen at 0 and shows ADAPTER_1, while getInstance(4) shows ADAPTER_5.
            if (screen < InstallScreen.values().size) {
                mScreen = screen
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_fiber_ont_fragment, container, false)
    }

    override fun setUp() {
        super.setUp()

        // Zero marks a resource as not set; only the button id is tested against it below.
        var labelId = 0
        var image1ID = 0
        var image2ID = 0
        var buttonLabelId = 0

        // ADAPTER_4 has no branch, so for that screen every id stays 0 and the button block is
        // skipped.
        when (InstallScreen.values()[mScreen]) {
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_1 -> {
                labelId = R.string.install_livebox_lb5_lb_step1_title
                image1ID = R.drawable.scene1_box
                image2ID = R.drawable.scene1_box_arrow
            }
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_2 -> {
                labelId = R.string.install_livebox_lb5_lb_step2_title
                image1ID = R.drawable.scene2_prise
                image2ID = R.drawable.scene2_prise_arrow
            }
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_3 -> {
                labelId = R.string.install_livebox_lb5_lb_step3_title
                image1ID = R.drawable.installation_04_bouchon_fibre
                image2ID = R.drawable.installation_04_bouchon_fibre_arrow
            }
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_5 -> {
                labelId = R.string.install_livebox_lb5_lb_step5_title
                image1ID = R.drawable.installation_06
                image2ID = R.drawable.installation_06_arrow
                buttonLabelId = R.string.install_livebox4_fiber_adapter_step5_button
            }
            else -> {
            }
        }

        val textView = requireView().findViewById<TextView>(R.id.install_screen_label)
        if (textView != null) {
            textView.setBoldOrangeText(labelId)
        }

        loadImageAsync(image1ID, requireView().findViewById(R.id.install_image_1))
        loadImageAsync(image2ID, requireView().findViewById(R.id.install_image_2))

        // Only ADAPTER_5 sets a button label, so it is the only screen that shows and wires the
        // continue button.
        if (buttonLabelId > 0) {
            val button = requireView().findViewById<Button>(R.id.install_button)
            button?.visibility = View.VISIBLE
            showButtons()
            requireView().findViewById<Button>(R.id.install_button)?.setText(buttonLabelId)
            requireView().findViewById<Button>(R.id.install_button)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The click casts the host activity, so this fragment must sit in an
                    // AbstractInstallationWithMacroStepsActivity or the cast fails when the button
                    // is tapped.
                    activity?.let {
                        (activity as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked()
                    }
                }
            })
        }
    }

    override fun startImageAnimation() {
        super.startImageAnimation()
        // Visibility is set here rather than in setUp, which only loads the drawables.
        requireView().findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE

        // Every screen except ADAPTER_4 animates the arrow overlay in install_image_2.
        when (InstallScreen.values()[mScreen]) {
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_1 -> {
                animateCaret(requireView().findViewById(R.id.install_image_2))
            }
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_2 -> {
                animateCaret(requireView().findViewById(R.id.install_image_2))
            }
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_3 -> {
                animateCaret(requireView().findViewById(R.id.install_image_2))
            }
            Livebox5InstallationFiberNoONTPart1Fragment.InstallScreen.ADAPTER_5 -> {
                animateCaret(requireView().findViewById(R.id.install_image_2))
            }
            else -> {
            }
        }
    }

    companion object {

        private const val SCREEN_ARGUMENT = "screen_argument"

        /**
         * Creates the fragment for one step; screenNumber is the InstallScreen ordinal read back
         * in onCreate.
         */
        fun getInstance(screenNumber: Int): Livebox5InstallationFiberNoONTPart1Fragment {
            val bundle = Bundle()
            bundle.putInt(SCREEN_ARGUMENT, screenNumber)
            val fragment = Livebox5InstallationFiberNoONTPart1Fragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
