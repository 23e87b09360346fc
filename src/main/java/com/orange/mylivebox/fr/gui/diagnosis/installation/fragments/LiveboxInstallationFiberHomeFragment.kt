/*
 * Shows the landing screen of the fiber installation flow, adapting its title, picture and
 * description to the Livebox model held in the injected configuration. onCreateView inflates the
 * layout. onActivityCreated runs after the view exists, wires the continue button, and fills the
 * texts and image. Pressing continue hands control back to the hosting installation activity.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.installation.AbstractInstallationWithMacroStepsActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import javax.inject.Inject

class LiveboxInstallationFiberHomeFragment : AbstractToothpickFragment() {

    /**
     * Read in onActivityCreated, so it must be injected before that point or the lateinit access
     * throws.
     */
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.livebox_installation_fiber_home_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The click casts the host to AbstractInstallationWithMacroStepsActivity, so this fragment
        // must live in that activity type; the null check skips clicks after detachment.
        view!!.findViewById<Button>(R.id.lb_installation_home_continue_button)?.setOnClickListener({
            if (activity != null) {
                (activity as AbstractInstallationWithMacroStepsActivity).onContinueButtonClicked()
            }
        })

        // Each branch sets the same three views, title, image and subtitle, so adding a model
        // means supplying those three resources in a new branch.
        when (mAppConfiguration.seletectedLiveboxType) {
            IGrdConfiguration.LiveboxType.LIVEBOX_PLAY -> {
                view!!.findViewById<TextView>(R.id.lb_installation_home_title)?.setBoldOrangeText(R.string.install_livebox3_fiber_home_subtitle)
                view!!.findViewById<ImageView>(R.id.lb_installation_home_image)?.setImageResource(R.drawable.i3_lb_play_front)
                view!!.findViewById<TextView>(R.id.lb_installation_home_subtitle)?.setBoldOrangeText(R.string.install_livebox3_fiber_home_description)
            }

            IGrdConfiguration.LiveboxType.LIVEBOX_LB5 -> {
                view!!.findViewById<TextView>(R.id.lb_installation_home_title)?.setBoldOrangeText(R.string.install_livebox5_fiber_home_subtitle)
                view!!.findViewById<ImageView>(R.id.lb_installation_home_image)?.setImageResource(R.drawable.ankaa)
                view!!.findViewById<TextView>(R.id.lb_installation_home_subtitle)?.setBoldOrangeText(R.string.install_livebox5_fiber_home_description)
            }

            // Any other or missing type shows the Livebox 4 screen
            else -> {
                view!!.findViewById<TextView>(R.id.lb_installation_home_title)?.setBoldOrangeText(R.string.install_livebox4_fiber_home_subtitle)
                view!!.findViewById<ImageView>(R.id.lb_installation_home_image)?.setImageResource(R.drawable.lb4_couv_v2)
                view!!.findViewById<TextView>(R.id.lb_installation_home_subtitle)?.setBoldOrangeText(R.string.install_livebox4_fiber_home_description)
            }
        }
    }

    companion object {
        /**
         * No arguments are passed, because everything shown depends only on the injected
         * configuration.
         */
        fun getInstance(): LiveboxInstallationFiberHomeFragment {
            return LiveboxInstallationFiberHomeFragment()
        }
    }



}
