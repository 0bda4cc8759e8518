/*
 * Shows a platform DatePickerDialog inside a DialogFragment and hands the picked date to a
 * caller-supplied lambda. One of the setup overloads must run before the fragment creates its
 * dialog, because onCreateDialog dereferences dateTime with !!. The optional max and min bounds
 * are applied only when they have been set.
 */
package br.com.mividor.utils

import android.app.DatePickerDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import org.joda.time.DateTime

class DatePicker : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var dateTime: DateTime? = null
    private var minDateTime: DateTime? = null
    private var maxDateTime: DateTime? = null
    /**
     * Receives the month zero-based, as the platform picker reports it, not in Joda's one-based
     * form.
     */
    private var onDateSetListener: ((view: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit)? = null

    /**
     * Only the date and the listener are assigned here, so any min or max left by an earlier setup
     * call stays in force.
     */
    fun setup(dateTime: DateTime, onDateSetListener: (view: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit) {
        this.dateTime = dateTime
        this.onDateSetListener = onDateSetListener
    }

    fun setup(dateTime: DateTime, max: DateTime, onDateSetListener: (view: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit) {
        this.dateTime = dateTime
        this.maxDateTime = max
        this.onDateSetListener = onDateSetListener
    }

    fun setup(dateTime: DateTime, max: DateTime, min: DateTime, onDateSetListener: (view: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit) {
        this.dateTime = dateTime
        this.maxDateTime = max
        this.minDateTime = min
        this.onDateSetListener = onDateSetListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Joda months run from 1 to 12 but the picker expects 0 to 11, so March (3) is passed as
        // 2. The fragment must be attached for activity!! to succeed.
        val datePickerDialog = DatePickerDialog(activity!!, android.R.style.Theme_Holo_Light_Dialog_MinWidth, this, dateTime!!.year, dateTime!!.monthOfYear  - 1, dateTime!!.dayOfMonth)
        datePickerDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Bounds are the epoch milliseconds of each DateTime instant. A bound that is left unset
        // leaves that side of the picker open.
        if (minDateTime != null) datePickerDialog.datePicker.minDate = minDateTime!!.millis
        if (maxDateTime != null) datePickerDialog.datePicker.maxDate = maxDateTime!!.millis

        return datePickerDialog

    }

    override fun onDateSet(view: android.widget.DatePicker, year: Int, month: Int, day: Int) {

        // With no listener set, the chosen date is dropped.
        onDateSetListener?.invoke(view, year, month, day)

    }

    companion object {

        private val TAG: String = DatePicker::class.java.simpleName

    }

}
