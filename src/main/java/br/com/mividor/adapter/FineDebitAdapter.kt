/*
 * Lists fine debits as rows, each with a checkbox labelled by the creation date, the due date and
 * the value. When v3 is true, toggling the checkbox writes the new state into that FineDebit and
 * then calls updateValues so the caller can react. When v3 is false, every toggle is reverted. The
 * adapter keeps the caller's list, so the checked flags live on the shared objects and survive
 * scrolling and row reuse.
 */
package br.com.mividor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import br.com.mividor.R
import br.com.belmenex.blueparkingservice.model.FineDebit

class FineDebitAdapter(context: Context, private val fineDebits: List<FineDebit>, private val v3: Boolean, private val updateValues: () -> Unit) : BaseAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return fineDebits.size
    }

    override fun getItem(position: Int): Any {
        return fineDebits[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

        var view = convertView

        if (view == null) {
            view = inflater.inflate(R.layout.adapter_finedebit, viewGroup, false)
        }

        val createdAtCheckBox = view!!.findViewById<CheckBox>(R.id.createdAt_checkbox)
        val dueTextView = view.findViewById<TextView>(R.id.due_textview)
        val valueTextView = view.findViewById<TextView>(R.id.value_textview)

        val fineDebit = fineDebits[position]

        // createdAt and due must be non-null; the !! throws for a debit missing either date.
        createdAtCheckBox.text = fineDebit.createdAt!!.toString("dd/MM/yyyy")
        // A recycled row still carries the previous item's listener
        createdAtCheckBox.setOnCheckedChangeListener(null)
        // The state is applied before the new listener is attached, so setting it here does not
        // call updateValues.
        createdAtCheckBox.isChecked = fineDebit.checked
        dueTextView.text = fineDebit.due!!.toString("dd/MM/yyyy")
        // Formats with two decimals; for example, a value of 12.5 shows as "R$ 12.50". The decimal
        // separator follows the default locale.
        valueTextView.text = String.format("R$ %.2f", fineDebit.value)

        createdAtCheckBox.setOnCheckedChangeListener { checkboxView, isChecked ->
            if (v3) {
                fineDebit.checked = isChecked
                updateValues()
            } else {
                // Selection is only allowed in v3; undo the user's change
                checkboxView.isChecked = !isChecked
            }
        }

        return view
    }
}
