/*
 * Shows a one-button message dialog from the shared dialog layout. There are two constructors: one
 * hands the dialog to a caller callback, and the other simply closes it.
 */
package br.com.mividor.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import br.com.mividor.R

class DialogOK {

    /**
     * The listener receives the dialog and is responsible for dismissing it. Nothing else closes
     * it on click.
     */
    constructor(context: Context, title: String, message: String, listener: (Dialog) -> Unit) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog)
        dialog.findViewById<TextView>(R.id.title_textview).text = title
        dialog.findViewById<TextView>(R.id.message_textview).text = message
        dialog.findViewById<Button>(R.id.ok_button).setOnClickListener { listener(dialog) }
        dialog.show()
    }

    /**
     * Without a listener, pressing OK just dismisses the dialog.
     */
    constructor(context: Context, title: String, message: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog)
        dialog.findViewById<TextView>(R.id.title_textview).text = title
        dialog.findViewById<TextView>(R.id.message_textview).text = message
        dialog.findViewById<Button>(R.id.ok_button).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
