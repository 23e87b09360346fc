/*
 * Dialog fragment that lets the user pick a birth date on a DatePicker and reports it through
 * SelectBirthdateDialogListener. Callers set the limits, the default date and the listener before
 * the dialog is built, because onCreateDialog reads those fields only once while it builds the
 * view. The validate button passes the picker's year, month and day to onOk. The cancel button
 * calls onCancel, and so does cancelling the dialog. After setup, the divider color of each
 * spinner is changed through reflection.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import com.orange.mylivebox.fr.R

import java.util.Date

/**
 * Deprecation warnings are suppressed for Resources.getColor(int), which setDividerColor calls
 * without a theme.
 */
@Suppress("DEPRECATION")
class SelectBirthDate : AppCompatDialogFragment() {
    /**
     * Default date passed to DatePicker.init. The month is zero-based, as DatePicker expects, and
     * all three stay 0 unless setDefaultDate is called.
     */
    private var mDefaultDay: Int = 0
    private var mDefaultMonth: Int = 0
    private var mDefaultYear: Int = 0
    /**
     * Optional bounds, applied only when not null; Date.time turns each one into epoch
     * milliseconds for the picker.
     */
    private var mMinDate: Date? = null
    private var mMaxDate: Date? = null
    /**
     * When null, the user's choice and cancellations are dropped without any notice.
     */
    private var mListener: SelectBirthdateDialogListener? = null
    /**
     * Has to run before onCreateDialog; a later call does not change a picker that is already
     * built.
     */
    fun setDateLimits(minDate: Date, maxDate: Date) {
        mMinDate = minDate
        mMaxDate = maxDate
    }


    /**
     * The month is zero-based, so (2010, 4, 15) opens the picker on 15 May 2010.
     */
    fun setDefaultDate(defautYear: Int, defaultMonth: Int, defaultDay: Int) {
        mDefaultYear = defautYear
        mDefaultMonth = defaultMonth
        mDefaultDay = defaultDay
    }


    fun setListener(listener: SelectBirthdateDialogListener) {
        mListener = listener
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment is not attached to an activity when the dialog is created.
        val context: Context = activity!!
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater: LayoutInflater = activity!!.layoutInflater
        // Inflated with a null parent because AlertDialog gives the view its container through
        // setView.
        val contentView = inflater.inflate(R.layout.family_edit_member_birthdate_dialog, null)
        // The as? cast gives null if the view is missing or is not a DatePicker; the limits, the
        // default date, the recoloring and the onOk callback are then all skipped.
        val datePicker = contentView.findViewById<View>(R.id.family_edit_member_birthdate_dialog_datepicker) as? DatePicker
        if (datePicker != null) {

            // The limits are set before init so that the range is already in place when init sets
            // the default date.
            mMinDate?.let {
                datePicker.minDate = it.time
            }

            mMaxDate?.let {
                datePicker.maxDate = it.time
            }

            // No change listener is attached; the date is read only when the validate button is
            // pressed.
            datePicker.init(mDefaultYear, mDefaultMonth, mDefaultDay, null)
            // WARNING: This is a hack and so can be broken if Android update implementation
            // (lower or higher), because we modify view group's (DatePicker layout) children below
            colorizeDatePicker(datePicker)
        }
        // Reads the picker's values at click time; the month passed on is zero-based, as in
        // setDefaultDate.
        builder.setPositiveButton(getString(R.string.common_validate)) { _, _ ->
            if (datePicker != null) {
                mListener?.onOk(datePicker.year, datePicker.month, datePicker.dayOfMonth)
            }
        }
        builder.setNegativeButton(getString(R.string.common_cancel)) { _, _ -> mListener?.onCancel() }
        builder.setTitle(R.string.family_edit_member_birthdate)
        builder.setView(contentView)
        return builder.create()
    }


    /**
     * Runs when the dialog is cancelled rather than closed by a button, for example by the back
     * key, so the listener still hears about it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mListener?.onCancel()
    }


    /**
     * Reflection methods
     */
    private fun colorizeDatePicker(datePicker: DatePicker?) {
        // Looks up the day, month and year spinners by their framework ids in the android package;
        // any that is not found gives a null view, which setDividerColor ignores.
        if (datePicker != null) {
            val system = Resources.getSystem()
            val dayPickerId = system.getIdentifier("day", "id", "android")
            val monthPickerId = system.getIdentifier("month", "id", "android")
            val yearPickerId = system.getIdentifier("year", "id", "android")

            val dayPicker = datePicker.findViewById<NumberPicker>(dayPickerId)
            val monthPicker = datePicker.findViewById<NumberPicker>(monthPickerId)
            val yearPicker = datePicker.findViewById<NumberPicker>(yearPickerId)
            setDividerColor(dayPicker)
            setDividerColor(monthPicker)
            setDividerColor(yearPicker)
        }
    }


    /**
     * The loop makes one pass per child view, and each pass writes the same divider field; a
     * picker with no children keeps its default divider.
     */
    private fun setDividerColor(picker: NumberPicker?) {
        if (picker == null) {
            return
        }
        val count = picker.childCount
        for (i in 0 until count) {
            try {
                // getDeclaredField looks only at the picker's exact runtime class, so a subclass
                // or a missing field throws, and the catch below handles it.
                val dividerField = picker.javaClass.getDeclaredField("mSelectionDivider")
                dividerField.isAccessible = true
                dividerField.set(picker, ColorDrawable(picker.resources.getColor(R.color.colorAccent))) //to change the divider color
                picker.invalidate()
            } catch (e: Exception) {
                // the divider field may not exist on this platform version; keep the default look
            }

        }
    }


    /**
     * Listener notified of the user's choice in the birth date dialog.
     */
    interface SelectBirthdateDialogListener {
        /**
         * Receives the year, the zero-based month and the day of the month the picker showed when
         * validate was pressed.
         */
        fun onOk(year: Int, month: Int, day: Int)
        fun onCancel()
    }

}
