/*
 * Shows a step listing two actions that the user must confirm with a checkbox before continuing.
 * Checking the box enables the Continue button and unchecking it disables it again. A tap on
 * Continue records a tracking event, then reports BUTTON_ID_CONTINUE to the diagnosis sequencer. A
 * page view is tracked on every resume, and the message, progress and answer callbacks do nothing.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.orange.grd.diagnosis.IDiagnosisGuiListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldBlackText

class SwitchToDataFragment : AbstractStepFragment() {

    init {
        // Done at construction, so the layout id is in the arguments before the view is created.
        val bundle = arguments ?: Bundle().also { newBundle -> arguments = newBundle }
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_switch_to_data_action)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // action 1
        requireView().findViewById<TextView>(R.id.diagnosis_fragment_switch_to_data_action1)?.apply {
            setBoldBlackText()
        }
        // action 2
        requireView().findViewById<TextView>(R.id.diagnosis_fragment_switch_to_data_action2)?.apply {
            setBoldBlackText()
        }
        // confirm check
        val checkbox = requireView().findViewById<CheckBox>(R.id.diagnosis_fragment_switch_to_data_confirm_actions)
        //  enable button on check state
        checkbox?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            requireView().findViewById<Button>(R.id.diagnosis_fragment_switch_to_data_continue_btn)?.apply {
                // The button's enabled state follows the checkbox; until the first toggle it keeps
                // whatever the layout sets.
                isEnabled = isChecked
            }
        }

        // continue button
        requireView().findViewById<Button>(R.id.diagnosis_fragment_switch_to_data_continue_btn)?.apply {
            setOnClickListener {
                // The event is tracked before the sequencer is told, so it is recorded even if the
                // sequencer moves to another step.
                trackingManager.trackEvent(TrackingEvent.ASSISTANCE_BASCULE_CONTINUE)
                // No extra parameters go with the click.
                diagnosisSequencer.onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, null)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from the background tracks the page
        // again.
        trackingManager.track(TrackingPage.ASSISTANCE_BASCULE_CONFIRM)
    }

    override fun getButtonEventParameters(): Bundle? {
        // No button parameters are supplied for this step.
        return null
    }

    /**
     * Messages, progress and yes/no answers are ignored on this step.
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
