/*
 * Shows a yes/no/cancel prompt built from a custom layout and reports the user's choice to an
 * optional listener. Callers set the title, message and listener before the dialog is created,
 * because onCreateDialog copies them into the views at that point. Each button calls the listener
 * and then dismiss. While the fragment state is saved, dismiss only sets a flag, and onResume acts
 * on that flag later.
 */
package com.orange.mylivebox.fr.gui.schedules.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.orange.mylivebox.fr.R

class AskSaveChangesDialog : AppCompatDialogFragment() {

    interface AskSaveChangesDialogListener {
        fun onYes()
        fun onNo()
        fun onCancel()
    }

    private var title = ""
    private var message = ""
    private var listener : AskSaveChangesDialogListener? = null
    private var shoudlBeDismissed = false

    fun setTitle(newTitle: String) {
        title = newTitle
    }
    fun setMessage(newMessage: String) {
        message = newMessage
    }
    fun setListener(newListener: AskSaveChangesDialogListener) {
        listener = newListener
    }

    /**
     * Inflating with a null parent works here because the AlertDialog supplies the container, and
     * the annotation silences the lint warning about it.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)

        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.schedule_ask_save_changes_dialog, null)

        val titleTextView = view.findViewById<TextView>(R.id.schedule_ask_save_changes_dialog_title)
        titleTextView?.text = title
        val messageTextView = view.findViewById<TextView>(R.id.schedule_ask_save_changes_dialog_message)
        messageTextView?.text = message


        view.findViewById<TextView>(R.id.schedule_ask_save_changes_dialog_yes_button)?.setOnClickListener {
            listener?.onYes()
            dismiss()
        }
        view.findViewById<TextView>(R.id.schedule_ask_save_changes_dialog_no_button)?.setOnClickListener {
            listener?.onNo()
            dismiss()
        }
        view.findViewById<TextView>(R.id.schedule_ask_save_changes_dialog_cancel_button)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        builder.setView(view).setCancelable(true)
        // A freshly built dialog starts with no pending dismissal.
        shoudlBeDismissed = false
        return builder.create()
    }

    /**
     * A back press or outside tap cancels the dialog, and the listener receives this as onCancel,
     * the same call the cancel button makes.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }

    /**
     * Dismissing once the state is saved would make the fragment transaction fail, so the request
     * is recorded and replayed in onResume.
     */
    override fun dismiss() {
        if (isAdded && !isStateSaved) {
            super.dismiss()
        }
        else {
            shoudlBeDismissed = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (shoudlBeDismissed) {
            dismiss()
            shoudlBeDismissed = false
        }
    }
}
