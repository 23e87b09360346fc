/*
 * Asks the user whether to switch to data, with two buttons: cancel reports BUTTON_ID_NO to the
 * diagnosis sequencer and continue reports BUTTON_ID_YES. enableButton maps those same two
 * identifiers onto the continue and cancel buttons and passes any other identifier, null included,
 * to the base class. The message, progress and answer callbacks do nothing.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.orange.grd.diagnosis.IDiagnosisGuiListener
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier
import com.orange.mylivebox.fr.R

class SwitchToDataInvitationFragment : AbstractStepFragment() {



    init {
        // Done at construction, so the layout id is in the arguments before the view is created.
        val bundle = arguments ?: Bundle().also { newBundle -> arguments = newBundle }
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_switch_to_data_invitation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each click reports a fixed identifier with null parameters; if a button id is missing
        // from the layout, ?.apply skips it and no listener is set.
        requireView().findViewById<Button>(R.id.diagnosis_switch_to_data_invitation_cancel_btn)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    diagnosisSequencer.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, null)
                }
            })
        }
        requireView().findViewById<Button>(R.id.diagnosis_switch_to_data_invitation_continue_btn)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    diagnosisSequencer.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, null)
                }
            })
        }
    }

    /**
     * requireView throws IllegalStateException when no view exists, so for YES or NO this must
     * only be called between onViewCreated and onDestroyView.
     */
    override fun enableButton(buttonId: ButtonIdentifier?, isEnabled: Boolean) {
        when (buttonId) {
            ButtonIdentifier.BUTTON_ID_YES -> {
                requireView().findViewById<Button>(R.id.diagnosis_switch_to_data_invitation_continue_btn)?.apply {
                    this.isEnabled = isEnabled
                }
            }
            ButtonIdentifier.BUTTON_ID_NO -> {
                requireView().findViewById<Button>(R.id.diagnosis_switch_to_data_invitation_cancel_btn)?.apply {
                    this.isEnabled = isEnabled
                }

            }
            else -> super.enableButton(buttonId, isEnabled)
        }
    }

    /**
     * No button parameters are supplied for this step.
     */
    override fun getButtonEventParameters(): Bundle? {
        return null
    }

    /**
     * Messages, progress and yes/no answers are ignored; the answers arrive through the button
     * listeners instead.
     */
    override fun showMessage(messageResId: Int) {/*Empty*/
    }

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
        /*Empty*/
    }

    override fun setProgress(progress: Int, remainingTime: Int) {}

    override fun onUserAnsweredYes() {/*Empty*/
    }

    override fun onUserAnsweredNo() {/*Empty*/
    }
}
