/*
 * Lets the user pick an hour and minute in 24-hour form and hands the result to a listener as a
 * Calendar. Callers set the default time, title and listener before creation. onCreateDialog then
 * loads them into a custom layout, wires the validate and cancel buttons, and recolours the
 * picker's dividers by reflection. Dismissal is deferred the same way as in the save-changes
 * prompt: a flag is set while the state is saved and acted on in onResume.
 */
package com.orange.mylivebox.fr.gui.schedules.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.orange.mylivebox.fr.R
import java.lang.reflect.Field
import java.util.Calendar

class SelectTimeDialog : AppCompatDialogFragment() {

    interface SelectTimeDialogListener {
        fun onOk(selectedTime : Calendar)
        fun onCancel()
    }

    /**
     * Defaults to the time this fragment was constructed, so without setDefaultTime the picker
     * opens on that time.
     */
    private var mDefaultTime : Calendar = Calendar.getInstance()
    private var mTitle : String = ""
    private var shoudlBeDismissed = false

    fun setDefaultTime(time: Calendar) {
        mDefaultTime = time
    }

    fun setTitle(title: String) {
        mTitle = title
    }

    private var mListener : SelectTimeDialogListener? = null

    fun setListener(listener : SelectTimeDialogListener) {
        mListener = listener
    }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.schedule_add_range_select_time_dialog, null)

        val timePicker = view.findViewById<TimePicker>(R.id.schedule_add_range_select_time_dialog_timepicker)
        // Blocking descendant focus keeps the inner number fields from taking focus, so the time
        // is changed by scrolling rather than by typing.
        timePicker?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        timePicker?.setIs24HourView(true)
        // The hour and minute properties exist from API 23, while older releases only offer the
        // deprecated currentHour and currentMinute. For example, a default of 14:05 shows as 14
        // and 05.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker?.hour = mDefaultTime.get(Calendar.HOUR_OF_DAY)
            timePicker?.minute = mDefaultTime.get(Calendar.MINUTE)
        }
        else {
            @Suppress("DEPRECATION")
            timePicker?.currentHour = mDefaultTime.get(Calendar.HOUR_OF_DAY)
            @Suppress("DEPRECATION")
            timePicker?.currentMinute = mDefaultTime.get(Calendar.MINUTE)
        }

        view.findViewById<TextView>(R.id.schedule_add_range_select_time_dialog_title)?.text = mTitle
        view.findViewById<TextView>(R.id.schedule_add_range_select_time_dialog_validate_button)?.setOnClickListener {
            // Starts from the current moment and replaces only the hour and minute, so the date,
            // seconds and milliseconds come from the time of the tap. Picking 07:30 gives today at
            // 07:30 plus the current seconds, and a missing picker yields 0 for each field.
            val calendar = Calendar.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker?.hour ?: 0)
                calendar.set(Calendar.MINUTE, timePicker?.minute ?: 0)
            }
            else {
                @Suppress("DEPRECATION")
                calendar.set(Calendar.HOUR_OF_DAY, timePicker?.currentHour ?: 0)
                @Suppress("DEPRECATION")
                calendar.set(Calendar.MINUTE, timePicker?.currentMinute ?: 0)
            }
            mListener?.onOk(calendar)

            dismiss()
        }
        view.findViewById<TextView>(R.id.schedule_add_range_select_time_dialog_cancel_button)?.setOnClickListener {
            mListener?.onCancel()
            dismiss()
        }

        colorizeTimePicker(timePicker)

        builder.setView(view).setCancelable(true)
        shoudlBeDismissed = false
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mListener?.onCancel()
    }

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



    private fun colorizeTimePicker(timePicker: TimePicker?) {
        timePicker?.let { _timePicker ->
            val systemResources = Resources.getSystem()
            // Looks up the platform's own ids for the hour and minute spinners. If a picker style
            // lacks them, the lookup can give null, which setDividerColor skips.
            val hourId = systemResources.getIdentifier("hour", "id", "android")
            val minuteId = systemResources.getIdentifier("minute", "id", "android")

            val hour = _timePicker.findViewById<NumberPicker>(hourId)
            val minute = _timePicker.findViewById<NumberPicker>(minuteId)

            setDividerColor(hour)
            setDividerColor(minute)
        }
    }

    private fun setDividerColor(picker: NumberPicker?) {

        picker?.let { _picker ->
            val count = _picker.childCount
            for (i in 0 until count) {
                // Tints the selection divider through the picker's private field
                try {
                    // The field belongs to NumberPicker's own class, so it is opened for access
                    // and replaced with an accent-coloured drawable, and invalidate redraws the
                    // picker with it. Any reflection failure, such as the field being absent on
                    // this platform build, is caught and ignored, leaving the stock divider.
                    val selectionDivider = _picker.javaClass.getDeclaredField("mSelectionDivider") as Field
                    selectionDivider.isAccessible = true
                    selectionDivider.set(_picker, ColorDrawable(_picker.resources.getColor(R.color.colorAccent)))
                    _picker.invalidate()
                } catch (e: Exception) {
                }
            }
        }
    }
}
