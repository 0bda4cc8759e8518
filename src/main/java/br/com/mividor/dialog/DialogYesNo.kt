/*
 * Builds and immediately shows a yes/no dialog from the dialog_yes_no layout, setting the title
 * and message and wiring both buttons, which are enabled from the start. The first constructor
 * sends "yes" to the caller and dismisses on "no". The second sends each button to its own
 * listener. Each listener receives the dialog, so it can dismiss the dialog itself, and nothing is
 * kept after construction.
 */
package br.com.mividor.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import br.com.mividor.R

class DialogYesNo {
  constructor(context: Context, title: String, message: String, listenerYes: (Dialog) -> Unit) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_yes_no)

    val tvTitulo: TextView = dialog.findViewById(R.id.title_textview)
    tvTitulo.text = title

    val tvMensagem: TextView = dialog.findViewById(R.id.message_textview)
    tvMensagem.text = message

    val btnYes: Button = dialog.findViewById(R.id.yes_button)
    // Yes does not dismiss the dialog here, so the listener must close it if needed.
    btnYes.setOnClickListener { listenerYes(dialog) }

    val btnNo: Button = dialog.findViewById(R.id.no_button)
    btnNo.setOnClickListener { dialog.dismiss() }

    dialog.show()
  }

  constructor(
    context: Context,
    title: String,
    message: String,
    listenerYes: (Dialog) -> Unit,
    listenerNo: (Dialog) -> Unit
  ) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_yes_no)

    val tvTitulo: TextView = dialog.findViewById(R.id.title_textview)
    tvTitulo.text = title

    val tvMensagem: TextView = dialog.findViewById(R.id.message_textview)
    tvMensagem.text = message

    val btnYes: Button = dialog.findViewById(R.id.yes_button)
    btnYes.setOnClickListener { listenerYes(dialog) }

    val btnNo: Button = dialog.findViewById(R.id.no_button)
    btnNo.setOnClickListener { listenerNo(dialog) }

    dialog.show()
  }
}
