/*
 * Shows a non-cancelable dialog with an optional title, a message and three buttons. The texts and
 * colours come from a ThreeChoicesResourceIds that newInstance stores in the fragment arguments. A
 * button click calls the matching callback on the listener set through setListener, if there is
 * one, and then dismisses the dialog. A dismiss requested while the fragment is not added, or
 * after its state is saved, only sets a flag that onResume acts on. show logs an
 * IllegalStateException instead of letting it propagate.
 */
package com.orange.mylivebox.fr.gui.common.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

class ThreeChoicesDialog : DialogFragment(), View.OnClickListener {

    /**
     * Simple public interface providing callback mechanism for this dialog
     */
    interface ThreeChoicesDialogListener {
        fun onChoice1()
        fun onChoice2()
        fun onChoice3()
    }

    /** Flag indicating if the dialog should be dismissed during onResume()  */
    private var mShoudlBeDismissed: Boolean = false
    private var mListener: ThreeChoicesDialogListener? = null

    override fun onResume() {
        super.onResume()
        // This completes a dismiss that was deferred earlier. If the fragment still cannot be
        // dismissed, dismiss() sets the flag again, but this line then clears it.
        if (mShoudlBeDismissed) {
            dismiss()
            mShoudlBeDismissed = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setCancelable(false)
        val builder = AlertDialog.Builder(activity!!)
        val view = activity!!.layoutInflater.inflate(R.layout.three_choices_dialog, null)

        // With no arguments, or with a value that is not a ThreeChoicesResourceIds, the layout is
        // shown as inflated and no button gets a click listener.
        arguments?.let {
            (it.getSerializable(ArgumentKey.RESOURCE_IDS.name) as? ThreeChoicesResourceIds)?.let {
                // Ids of 0 or below count as unset, so the title or message is left out.
                if (it.title > 0) {
                    builder.setTitle(resources.getString(it.title))
                }
                if (it.message > 0) {
                    val textView = view.findViewById<TextView>(R.id.three_choices_dialog__message)
                    textView.setText(it.message)
                }
                setButton(view, R.id.three_choices_dialog__button_one, it.choice1, it.color1)
                setButton(view, R.id.three_choices_dialog__button_two, it.choice2, it.color2)
                setButton(view, R.id.three_choices_dialog__button_three, it.choice3, it.color3)
            }
        }
        builder.setView(view)
        builder.setCancelable(false)
        // A freshly built dialog starts with no pending dismiss.
        mShoudlBeDismissed = false
        return builder.create()
    }

    private fun setButton(view: View, buttonId: Int, textResourceId: Int, textColorId: Int) {
        val button: Button = view.findViewById(buttonId)
        button.setOnClickListener(this)
        // Both ids must be positive. Otherwise the button keeps its layout text and colour, but it
        // still gets the click listener set above.
        if (textResourceId > 0 && textColorId > 0) {
            button.setText(textResourceId)
            context?.let { button.setTextColor(ContextCompat.getColor(it, textColorId)) }
        } else {
            Logger.w(LOG_TAG, "invalid textResourceId value " + textResourceId + " or textColorId value " + textColorId)
        }
    }

    override fun onClick(v: View) {
        mListener?.let {
            // A view with any other id triggers no callback, but the dialog is still dismissed
            // below.
            when (v.id) {
                R.id.three_choices_dialog__button_one -> it.onChoice1()
                R.id.three_choices_dialog__button_two -> it.onChoice2()
                R.id.three_choices_dialog__button_three -> it.onChoice3()
            }
        }
        dismiss()
    }

    /**
     * After state is saved, a normal dismiss would fail, so it is postponed to onResume.
     */
    override fun dismiss() {
        if (isAdded && !isStateSaved) {
            super.dismiss()
        } else {
            mShoudlBeDismissed = true
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ise: IllegalStateException) {
            Logger.w(tag, "Could not show dialog due to " + ise.message)
        }
    }

    /**
     * With a null listener, clicks only dismiss the dialog.
     */
    fun setListener(listener: ThreeChoicesDialogListener?) {
        mListener = listener
    }

    private enum class ArgumentKey {
        RESOURCE_IDS
    }

    companion object {
        /*
     * Class fields
     */

        /** Debug tag  */
        private val LOG_TAG = ThreeChoicesDialog::class.java.name

        @JvmStatic
        fun newInstance(resourceIds: ThreeChoicesResourceIds?): ThreeChoicesDialog {
            Logger.i(LOG_TAG, "newInstance(resourceIds)")
            val dialog = ThreeChoicesDialog()
            // A null resourceIds is stored as null, so the safe cast in onCreateDialog skips all
            // setup.
            dialog.arguments = Bundle().apply { putSerializable(ArgumentKey.RESOURCE_IDS.name, resourceIds) }
            return dialog
        }

    }
}
