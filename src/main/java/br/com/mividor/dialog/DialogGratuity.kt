/*
 * Shows a gratuity status dialog from the dialog_gratuity layout as soon as it is constructed. The
 * status flag sets the text colours, and each validity date appears only when it is non-empty. The
 * OK button hands the dialog to the caller's listener, and the object keeps no state.
 */
package br.com.mividor.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.mividor.R

class DialogGratuity(context: Context, title: String, plate: String, status: Boolean, statusName: String, validFrom: String, validUntil: String, listener: (Dialog) -> Unit) {

    init {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_gratuity)

        // When status is true, all four fields use the right colour. When it is false, only the
        // plate and status turn to the wrong colour, and the two date fields keep the layout's
        // default colour.
        if (status) {
            dialog.findViewById<TextView>(R.id.plate_textview).setTextColor(ContextCompat.getColor(context, R.color.right))
            dialog.findViewById<TextView>(R.id.status_textview).setTextColor(ContextCompat.getColor(context, R.color.right))
            dialog.findViewById<TextView>(R.id.inicio_textview).setTextColor(ContextCompat.getColor(context, R.color.right))
            dialog.findViewById<TextView>(R.id.termino_textview).setTextColor(ContextCompat.getColor(context, R.color.right))
        } else {
            dialog.findViewById<TextView>(R.id.plate_textview).setTextColor(ContextCompat.getColor(context, R.color.wrong))
            dialog.findViewById<TextView>(R.id.status_textview).setTextColor(ContextCompat.getColor(context, R.color.wrong))
        }

        dialog.findViewById<TextView>(R.id.title_textview).text = title
        // Each colon resource is used as a format pattern with one placeholder. For example,
        // statusName fills status_colon.
        dialog.findViewById<TextView>(R.id.plate_textview).text = String.format(context.getString(R.string.plate_colon), plate)
        dialog.findViewById<TextView>(R.id.status_textview).text = String.format(context.getString(R.string.status_colon), statusName)

        // An empty validFrom hides the start line with GONE, so it takes no space, and it is not
        // just left blank. The same rule applies to validUntil.
        if (validFrom.isNotEmpty()) {
            dialog.findViewById<TextView>(R.id.inicio_textview).text = String.format(context.getString(R.string.valid_from_colon), validFrom)
        } else {
            dialog.findViewById<TextView>(R.id.inicio_textview).visibility = View.GONE
        }

        if (validUntil.isNotEmpty()) {
            dialog.findViewById<TextView>(R.id.termino_textview).text = String.format(context.getString(R.string.valid_until_colon), validUntil)
        } else {
            dialog.findViewById<TextView>(R.id.termino_textview).visibility = View.GONE
        }

        // The dialog is not dismissed here. It stays open until the listener closes it.
        dialog.findViewById<Button>(R.id.ok_button).tag = dialog
        dialog.findViewById<Button>(R.id.ok_button).setOnClickListener { listener(dialog) }

        dialog.show()
    }
}
