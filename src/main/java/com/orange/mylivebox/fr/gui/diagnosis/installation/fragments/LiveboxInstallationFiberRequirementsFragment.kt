/*
 * Builds the requirements screen of an installation flow through the base fragment's setUp and
 * startImageAnimation hooks. setUp fills the title, the warning text and the image, and configures
 * the install button, while startImageAnimation reveals the image. A press on the button hands
 * control to the host activity's onContinueButtonClicked, which decides the next step.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import javax.inject.Inject

class LiveboxInstallationFiberRequirementsFragment : AbstractLiveboxInstallationFragment() {

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_requirements_fragment, container, false)
    }

    override fun setUp() {
        super.setUp()

        requireView().findViewById<TextView>(R.id.install_screen_label)?.setBoldOrangeText(R.string.install_livebox4_fiber_requirements_step1_title)

        loadImageAsync(R.drawable.b1_avcommencer_boitiermural, requireView().findViewById<ImageView>(R.id.install_image_1))
        requireView().findViewById<TextView>(R.id.install_warning_label)?.text = getString(R.string.install_livebox4_fiber_requirements_step1_subtitle)
        requireView().findViewById<LinearLayout>(R.id.install_warning_container)?.visibility = View.VISIBLE
        // The button is made visible before showButtons runs, and its text and listener are set
        // after it, so this screen's own label and action are applied last.
        requireView().findViewById<Button>(R.id.install_button)?.visibility = View.VISIBLE

        showButtons()
        requireView().findViewById<Button>(R.id.install_button)?.setText(R.string.install_livebox4_fiber_requirements_step2_button)
        requireView().findViewById<Button>(R.id.install_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Does nothing when detached; the cast is unchecked, so a host that is not an
                // AbstractInstallationWithMacroStepsActivity throws ClassCastException.
                activity?.let { (it as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked() }
            }
        })
    }

    override fun startImageAnimation() {
        super.startImageAnimation()
        // Makes the image loaded in setUp visible once the base animation step has run.
        requireView().findViewById<ImageView>(R.id.install_image_1)?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Factory method creating a new instance of this fragment.
         *
         * @return A new instance of fragment LiveboxInstallationFiberRequirementsFragment.
         */
        val instance: LiveboxInstallationFiberRequirementsFragment
            get() = LiveboxInstallationFiberRequirementsFragment()
    }
}
