/*
 * Shows a yes/no dialog from the dialog_rate layout as soon as it is constructed.
 */
package br.com.mividor.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import br.com.mividor.R

class DialogRate(context: Context, title: String, message: String, listenerYes: (Dialog) -> Unit, listenerNo: (Dialog) -> Unit) {

    init {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_rate)
        dialog.findViewById<TextView>(R.id.title_textview).text = title
        dialog.findViewById<TextView>(R.id.message_textview).text = message
        // Neither button dismisses the dialog by itself. Each callback receives the dialog so it
        // can close it after acting.
        dialog.findViewById<Button>(R.id.yes_button).setOnClickListener { listenerYes(dialog) }
        dialog.findViewById<Button>(R.id.no_button).setOnClickListener { listenerNo(dialog) }
        dialog.show()
    }
}
