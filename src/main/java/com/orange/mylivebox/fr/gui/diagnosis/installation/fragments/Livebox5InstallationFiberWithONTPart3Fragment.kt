/*
 * Shows one of six fiber-with-ONT installation screens for a Livebox 5, chosen by an index passed
 * through getInstance in the fragment arguments. onCreate reads that index, and onAttach keeps a
 * typed reference to the hosting activity. setUp, called through the base class, maps the screen
 * to title, image, subtitle and button resources and fills the inflated layout. A resource id left
 * at 0 means the element is not used, so only the last screen shows the subtitle, the diagnosis
 * button and the help link. startImageAnimation reveals both images and animates the second one.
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

class Livebox5InstallationFiberWithONTPart3Fragment : AbstractLiveboxInstallationFragment() {

    /**
     * Order matters because setUp looks screens up by ordinal, so index 0 is ADAPTER_1 and index 5
     * is ADAPTER_6.
     */
    enum class InstallScreen {
        ADAPTER_1,
        ADAPTER_2,
        ADAPTER_3,
        ADAPTER_4,
        ADAPTER_5,
        ADAPTER_6
    }

    /**
     * Ordinal into InstallScreen; it stays 0 (ADAPTER_1) unless onCreate finds a valid argument.
     */
    private var mScreen: Int = 0

    var livebox5InstallationFiberActivity: Livebox5InstallationFiberActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // getInt returns 0 when the key is missing, so a bundle without a screen also yields
            // ADAPTER_1.
            val selectedScreen = args.getInt(SCREEN_ARGUMENT)
            // An index at or above the six enum values is ignored: 6 keeps mScreen at 0, while 5
            // selects ADAPTER_6.
            if (selectedScreen < InstallScreen.values().size) {
                mScreen = selectedScreen
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_lb5_end_fragment, container, false)
    }


    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // The cast rethrows with a message naming the required activity type, so attaching to any
        // other host fails at attach time rather than when the help link is clicked.
        livebox5InstallationFiberActivity = try {
            activity as Livebox5InstallationFiberActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend Livebox5InstallationFiberActivity")
        }
    }

    override fun onDetach() {
        // Clearing the reference on detach turns the help click into a no-op through its safe
        // call.
        livebox5InstallationFiberActivity = null
        super.onDetach()
    }


    override fun setUp() {
        super.setUp()

        // Each id starts at 0, which the checks below treat as not set; screens one to five never
        // assign the subtitle or button ids, so those views keep their layout visibility.
        var mainTextResourceId = 0
        var titleTextResourceId = 0
        var image1ResourceId = 0
        var image2ResourceId = 0
        var buttonsResourceId = 0
        var helpButtonResourceId = 0

        when (InstallScreen.values()[mScreen]) {
            InstallScreen.ADAPTER_1 -> {
                titleTextResourceId = R.string.install_livebox3_fiber_title_2
                image1ResourceId = R.drawable.b17_step08_ethernet_fiberbox_arrow
                image2ResourceId = R.drawable.b17_step08_ethernet_fiberbox
            }
            InstallScreen.ADAPTER_2 -> {
                titleTextResourceId = R.string.install_livebox_lb5_lb_ont_step9_title
                image1ResourceId = R.drawable.box_cable_ethernet_out_arrow
                image2ResourceId = R.drawable.box_cable_ethernet_out
            }
            InstallScreen.ADAPTER_3 -> {
                titleTextResourceId = R.string.install_livebox_lb5_lb_step1_title
                image1ResourceId = R.drawable.ankaa_alimentation_ethernet_arrow
                image2ResourceId = R.drawable.ankaa_alimentation_ethernet
            }
            InstallScreen.ADAPTER_4 -> {
                titleTextResourceId = R.string.install_livebox_lb5_lb_step2_title
                image1ResourceId = R.drawable.scene2_prise_arrow
                image2ResourceId = R.drawable.scene2_prise
            }
            InstallScreen.ADAPTER_5 -> {
                titleTextResourceId = R.string.install_livebox_mib4_6_title
                image1ResourceId = R.drawable.ankaa_alimentation_bouton_on_arrow
                image2ResourceId = R.drawable.ankaa_alimentation_bouton_on
            }
            InstallScreen.ADAPTER_6 -> {
                titleTextResourceId = R.string.install_livebox_lb5_end_title
                mainTextResourceId = R.string.install_livebox_lb5_end_wait_label
                // Only the main image is set here; image1ResourceId stays 0 on this last screen.
                image2ResourceId = R.drawable.p27_01
                buttonsResourceId = R.string.install_livebox_lb5_end_button
                helpButtonResourceId = R.string.install_livebox_lb5_end_help_button
            }
        }

        val installScreenLabel = view!!.findViewById<TextView>(R.id.install_screen_label)
        installScreenLabel?.setBoldOrangeText(titleTextResourceId)

        // The ids are crossed: image2ResourceId goes into install_image_1, and image1ResourceId
        // goes into install_image_2, which is the view startImageAnimation animates.
        loadImageAsync(image2ResourceId, view!!.findViewById(R.id.install_image_1))
        loadImageAsync(image1ResourceId, view!!.findViewById(R.id.install_image_2))


        if (mainTextResourceId > 0) {
            val textContainer = view!!.findViewById<LinearLayout>(R.id.install_screen_subtitle_container)
            textContainer?.visibility = View.VISIBLE
            val installScreenSubtitleLabel = view!!.findViewById<TextView>(R.id.install_screen_subtitle)
            installScreenSubtitleLabel?.setBoldOrangeText(mainTextResourceId)
        }


        if (buttonsResourceId > 0) {
            view!!.findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE
            showButtons()
            view!!.findViewById<Button>(R.id.install_button)?.setText(buttonsResourceId);
            // This click casts the host to AbstractInstallationWithMacroStepsActivity instead of
            // using the attached reference, and does nothing once the fragment has no activity.
            view!!.findViewById<Button>(R.id.install_button)?.setOnClickListener({
                if (activity != null) {
                    (activity as AbstractInstallationWithMacroStepsActivity).startFirstInstallDiagnosisActivity()
                }
            })
        }


        if (helpButtonResourceId > 0) {
                view!!.findViewById<TextView>(R.id.help_button)?.visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.help_button)?.setBoldOrangeText(helpButtonResourceId)

                view!!.findViewById<TextView>(R.id.help_button)?.setOnClickListener({
                    livebox5InstallationFiberActivity?.displayHelpSelectionFragment()
                })
        }

    }

    /**
     * Both images become visible only here, and the caret animation runs on install_image_2, which
     * holds the image1ResourceId drawable set in setUp.
     */
    override fun startImageAnimation() {
        super.startImageAnimation()
        view!!.findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.install_image_2)?.visibility = View.VISIBLE
        animateCaret(getView()!!.findViewById<ImageView>(R.id.install_image_2))
    }

    companion object {
        private val SCREEN_ARGUMENT = "screen_argument"

        /**
         * The screen number is stored in the arguments bundle, not in a field, so onCreate can
         * read it back, including after the system recreates the fragment.
         */
        fun getInstance(screenNumber: Int): Livebox5InstallationFiberWithONTPart3Fragment {
            val fragment = Livebox5InstallationFiberWithONTPart3Fragment()

            val args = Bundle()
            args.putInt(SCREEN_ARGUMENT, screenNumber)
            fragment.arguments = args

            return fragment
        }
    }


}
