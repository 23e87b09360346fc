/*
 * Installation step that shows how to connect to a Livebox already installed, with the explanation
 * text chosen by whether the host activity runs on a phone or a tablet. It registers its layout
 * through the arguments bundle. The step callbacks have empty bodies, so answers, progress and
 * messages change nothing on this screen.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class ConnectToInstalledLiveboxFragment : AbstractStepFragment() {

    init {

        var parameters: Bundle? = arguments
        if (parameters == null) {
            parameters = Bundle()
            arguments = parameters
        }

        // Stores the layout resource under "fragmentLayoutId" in the arguments; a later
        // setArguments call with another bundle would drop this key.
        parameters!!.let {
            it.putInt("fragmentLayoutId", R.layout.diagnosis_connect_to_installed_livebox_fragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.diagnosis_fragment_connect_to_installed_livebox_subtitle)?.setBoldOrangeText(R.string.diagnosis_fragment_connect_to_installed_livebox_subtitle)
        // The cast throws ClassCastException if the host is not an
        // AbstractGrdToothpickFragmentActivity.
        if ((activity as AbstractGrdToothpickFragmentActivity).isRunningOnPhone){
            view.findViewById<TextView>(R.id.diagnosis_fragment_connect_to_installed_livebox_next_step_content)?.text = getString(R.string.first_install_explanations_text_mobile)
        } else {
            view.findViewById<TextView>(R.id.diagnosis_fragment_connect_to_installed_livebox_next_step_content)?.text = getString(R.string.first_install_explanations_text_tablet)
        }
    }

    override fun onUserAnsweredYes() {
    }

    override fun onUserAnsweredNo() {
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
    }

    override fun showMessage(messageResId: Int) {
    }

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
    }

    /**
     * Returns a new, empty Bundle on each call, so button events carry no extra parameters from
     * this step.
     */
    override fun getButtonEventParameters(): Bundle {
        return Bundle()
    }
}
