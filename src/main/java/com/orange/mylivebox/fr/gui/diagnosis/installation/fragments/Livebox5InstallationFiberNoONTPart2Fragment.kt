/*
 * Shows the last two steps of the Livebox 5 fiber installation guide: a box image with an arrow
 * overlay, then a closing screen with a waiting subtitle, a button that starts the first-install
 * diagnosis and a help link. getInstance stores the step index, and onCreate turns it into
 * mScreen. setUp and startImageAnimation both switch on mScreen to choose resources and animate
 * the overlay. onAttach keeps a typed reference to the host Livebox5InstallationFiberActivity,
 * which the help link uses and onDetach clears. setUp and startImageAnimation call requireView, so
 * they need the view from onCreateView.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class Livebox5InstallationFiberNoONTPart2Fragment : AbstractLiveboxInstallationFragment() {

    /**
     * Set in onAttach and cleared in onDetach. A help link click does nothing while it is null.
     */
    var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null
    /**
     * Index into InstallScreen.values(). It stays 0 (ADAPTER_1) when the argument is missing or
     * not below 2.
     */
    private var mScreen: Int = 0

    enum class InstallScreen {
        ADAPTER_1, ADAPTER_2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val screen = arguments!!.getInt(SCREEN_ARGUMENT)
            // Only 0 and 1 pass this check. For example, getInstance(5) leaves mScreen at 0 and
            // shows the box step.
            if (screen < InstallScreen.values().size) {
                mScreen = screen
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_lb5_end_fragment, container, false)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // Casting here reports a wrong host at attach time instead of when the help link is
            // tapped.
            livebox5InstallationFiberActivity = activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend LiveboxLB5InstallationFiberActivity")
        }
    }

    override fun onDetach() {
        // Dropping the reference stops the fragment from holding the activity after it is
        // detached.
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }

    override fun setUp() {
        super.setUp()

        // Zero means not used; the subtitle, button and help link appear only when their id is
        // positive.
        var labelSubTitleId = 0
        var labelTitleId = 0
        var image1ID = 0
        var image2ID = 0
        var buttonLabelId = 0
        var buttonHelpLabelId = 0

        when (InstallScreen.values()[mScreen]) {
            Livebox5InstallationFiberNoONTPart2Fragment.InstallScreen.ADAPTER_1 -> {

                labelTitleId = R.string.install_livebox_mib4_6_title
                image1ID = R.drawable.installation_08_box
                image2ID = R.drawable.installation_08_box_arrow
            }
            Livebox5InstallationFiberNoONTPart2Fragment.InstallScreen.ADAPTER_2 -> {

                // ADAPTER_2 sets no second image, so image2ID stays 0 for this screen.
                labelSubTitleId = R.string.install_livebox_lb5_end_wait_label

                labelTitleId = R.string.install_livebox_lb5_end_title

                image1ID = R.drawable.p27_01

                buttonLabelId = R.string.install_livebox_lb5_end_button

                buttonHelpLabelId = R.string.install_livebox_lb5_end_help_button
            }
            else -> {
            }
        }

        val textViewTitle = requireView().findViewById<TextView>(R.id.install_screen_label)
        if (textViewTitle != null) {
            textViewTitle.setBoldOrangeText(labelTitleId)
        }

        loadImageAsync(image1ID, requireView().findViewById(R.id.install_image_1))
        loadImageAsync(image2ID, requireView().findViewById(R.id.install_image_2))

        // Only ADAPTER_2 sets a subtitle, so the subtitle container is shown only on that screen.
        if (labelSubTitleId > 0) {
            requireView().findViewById<LinearLayout>(R.id.install_screen_subtitle_container)?.visibility = View.VISIBLE
            val textViewSubTitle = requireView().findViewById<TextView>(R.id.install_screen_subtitle)
            if (textViewSubTitle != null) {
                textViewSubTitle.setBoldOrangeText(labelSubTitleId)
            }
        }

        // Only ADAPTER_2 sets a button label. The click casts the host to
        // AbstractInstallationWithMacroStepsActivity to start the diagnosis.
        if (buttonLabelId > 0) {
            requireView().findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE
            showButtons()
            requireView().findViewById<Button>(R.id.install_button)?.setText(buttonLabelId)
            requireView().findViewById<Button>(R.id.install_button)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.let {
                        (activity as AbstractInstallationWithMacroStepsActivity).startFirstInstallDiagnosisActivity()
                    }
                }
            })
        }

        // The help link also appears only on ADAPTER_2. It uses the reference kept from onAttach
        // rather than the activity property.
        if (buttonHelpLabelId > 0) {
            requireView().findViewById<TextView>(R.id.help_button)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.help_button)?.let {
                it.setBoldOrangeText(buttonHelpLabelId)
            }
            requireView().findViewById<TextView>(R.id.help_button)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    livebox5InstallationFiberActivity?.let {
                        livebox5InstallationFiberActivity?.displayHelpSelectionFragment()
                    }
                }
            })
        }

    }

    override fun startImageAnimation() {
        super.startImageAnimation()
        requireView().findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE

        // Both screens animate the caret on install_image_2. The else branch is never reached
        // because the enum has only these two values.
        when (InstallScreen.values()[mScreen]) {

            Livebox5InstallationFiberNoONTPart2Fragment.InstallScreen.ADAPTER_1 -> {
                animateCaret(requireView().findViewById(R.id.install_image_2))
            }
            Livebox5InstallationFiberNoONTPart2Fragment.InstallScreen.ADAPTER_2 -> {
                animateCaret(requireView().findViewById(R.id.install_image_2))
            }
            else -> {
            }
        }
    }

    companion object {

        private const val SCREEN_ARGUMENT = "screen_argument"

        /**
         * Creates the fragment for one step; screenNumber is the InstallScreen ordinal, 0 for the
         * box step and 1 for the closing screen.
         */
        fun getInstance(screenNumber: Int): Livebox5InstallationFiberNoONTPart2Fragment {
            val bundle = Bundle()
            bundle.putInt(SCREEN_ARGUMENT, screenNumber)
            val fragment = Livebox5InstallationFiberNoONTPart2Fragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
