/*
 * Shows one of two screens of a fiber installation walkthrough, chosen by the index that
 * getInstance puts in the arguments and onCreate copies into mScreen. onAttach keeps a typed
 * reference to the host activity, which the continue button calls and onDetach clears. setUp picks
 * the label, image pair, optional button and optional warning for the current screen.
 * startImageAnimation then reveals the images, with a caret animation on the first screen and a
 * blink on the second.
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
import com.orange.mylivebox.fr.gui.diagnosis.installation.Livebox5InstallationFiberActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class Livebox5InstallationFiberWithONTPart2Fragment : AbstractLiveboxInstallationFragment() {
    companion object {
        fun getInstance(screenNumber: Int): Livebox5InstallationFiberWithONTPart2Fragment {
            val installationFragment = Livebox5InstallationFiberWithONTPart2Fragment()
            val bundle = Bundle()
            bundle.putInt(SCREEN_ARGUMENT, screenNumber)
            installationFragment.arguments = bundle
            return installationFragment
        }

        private const val SCREEN_ARGUMENT = "screen_argument"
    }

    /**
     * Set in onAttach and set to null in onDetach, so it holds the activity only while the
     * fragment is attached.
     */
    var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null

    private var mScreen: Int = 0

    enum class InstallScreen {
        ADAPTER_1, ADAPTER_2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getInt(SCREEN_ARGUMENT)?.let {
            // Out-of-range indices are ignored. For example, getInstance(2) fails the check 2 < 2,
            // which leaves mScreen at 0, ADAPTER_1.
            if (it < InstallScreen.values().size) {
                mScreen = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // This layout differs from the first part's. setUp also looks up installation_button_next
        // and the warning views in it.
        return inflater.inflate(R.layout.livebox_installation_fiber_fragment, container, false)
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // Any other host type fails at attach time, and the ClassCastException is rethrown with a
        // message naming the required class.
        try {
            livebox5InstallationFiberActivity = activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend Livebox5InstallationFiberActivity")
        }
    }

    /**
     * After detach, a click reaches the safe call on null and does nothing.
     */
    override fun onDetach() {
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }

    override fun setUp() {
        super.setUp()

        var labelId = 0
        var image1Id = 0
        var image2Id = 0
        // Zero means absent. Only ADAPTER_2 sets warningLabel and buttonLabel, so only that screen
        // gets the warning and the continue button.
        var warningLabel = 0
        var buttonLabel = 0
        // No else branch is needed, because both enum entries are covered.
        when (InstallScreen.values()[mScreen]) {
            InstallScreen.ADAPTER_1 -> {
                labelId = R.string.install_livebox_lb5_lb_ont_step7_title
                image1Id = R.drawable.b14_step07_startbox
                image2Id = R.drawable.b14_step07_startbox_arrow
            }
            InstallScreen.ADAPTER_2 -> {
                labelId = R.string.install_livebox3_fiber_adapter_step8_title
                image1Id = R.drawable.b15_step07_indicator_light
                image2Id = R.drawable.b15_step07_indicator_light_on
                buttonLabel = R.string.install_livebox4_fiber_adapter_step5_button
                warningLabel = R.string.install_livebox_lb5_lb_ont_step8_title
            }
        }

        view?.findViewById<TextView>(R.id.install_screen_label)?.setBoldOrangeText(labelId)
        loadImageAsync(image1Id, view?.findViewById(R.id.install_image_1))
        loadImageAsync(image2Id, view?.findViewById(R.id.install_image_2))

        if (buttonLabel > 0) {
            view?.findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE
            // install_button goes on here; the layout's installation_button_next (the Livebox 3 and 4 pages' own) stays hidden.
            view?.findViewById<Button>(R.id.installation_button_next)?.visibility = View.GONE

            showButtons()
            view?.findViewById<Button>(R.id.install_button)?.setText(buttonLabel)
            // The click goes through the reference kept from onAttach, so no cast happens on each
            // tap.
            view?.findViewById<Button>(R.id.install_button)?.setOnClickListener {
                livebox5InstallationFiberActivity?.onContinueButtonClicked()
            }
        }

        // The warning container is only ever made visible here. On ADAPTER_1, this method leaves
        // it as the layout has it.
        if (warningLabel > 0) {
            view?.findViewById<LinearLayout>(R.id.install_warning_container)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.install_warning_label)?.setBoldOrangeText(warningLabel)
        }
    }

    /**
     * install_image_1 is shown on every screen, while install_image_2 is shown inside each branch.
     */
    override fun startImageAnimation() {
        super.startImageAnimation()
        view?.findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
        when (InstallScreen.values()[mScreen]) {
            InstallScreen.ADAPTER_1 -> {
                view?.findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE
                animateCaret(view?.findViewById(R.id.install_image_2))
            }
            // The second screen blinks install_image_2, passing 4 to animateBlink.
            InstallScreen.ADAPTER_2 -> {
                view?.findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE
                animateBlink(view?.findViewById(R.id.install_image_2), 4)
            }
        }
    }
}
