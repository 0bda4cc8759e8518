/*
 * Builds and immediately shows a terms dialog from the dialog_terms layout, filling in the title
 * and message and wiring the two buttons. When the message is long, the accept button starts
 * disabled, and a scroll listener turns it on later. Both constructors do the same setup. They
 * differ only in the decline button: one just dismisses the dialog, and the other passes the
 * dialog to a caller listener. Nothing is stored on the object, so all the work happens during
 * construction.
 */
package br.com.mividor.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import br.com.mividor.R

class DialogTerms {
  constructor(context: Context, title: String, message: String, listener: (Dialog) -> Unit) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_terms)

    val tvTitulo: TextView = dialog.findViewById(R.id.title_textview)
    tvTitulo.text = title

    val tvMensagem: TextView = dialog.findViewById(R.id.message_textview)
    tvMensagem.text = message

    val btnYes: Button = dialog.findViewById(R.id.yes_button)
    // Nothing here dismisses the dialog on accept, so closing it is left to the listener.
    btnYes.setOnClickListener { listener(dialog) }

    // The check counts characters, not rendered height: a 999-character message enables accept at
    // once, while 1000 or more waits for the scroll listener.
    btnYes.isEnabled = message.length < 1000

    val btnNo: Button = dialog.findViewById(R.id.no_button)
    btnNo.setOnClickListener { dialog.dismiss() }

    val scrollView: ScrollView = dialog.findViewById(R.id.scrollview)
    // Nothing ever disables the button again, so once it is enabled it stays enabled.
    scrollView.viewTreeObserver.addOnScrollChangedListener {
      // Enable the accept button once the terms are scrolled to the end
      if (!dialog.findViewById<ScrollView>(R.id.scrollview).canScrollVertically(1)) {
        dialog.findViewById<Button>(R.id.yes_button).isEnabled = true
      }
    }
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
    dialog.setContentView(R.layout.dialog_terms)

    val tvTitulo: TextView = dialog.findViewById(R.id.title_textview)
    tvTitulo.text = title

    val tvMensagem: TextView = dialog.findViewById(R.id.message_textview)
    tvMensagem.text = message

    val btnYes: Button = dialog.findViewById(R.id.yes_button)
    btnYes.setOnClickListener { listenerYes(dialog) }

    btnYes.isEnabled = message.length < 1000

    val btnNo: Button = dialog.findViewById(R.id.no_button)
    // In this form the caller's listener decides whether the dialog closes on decline.
    btnNo.setOnClickListener { listenerNo(dialog) }

    val scrollView: ScrollView = dialog.findViewById(R.id.scrollview)
    scrollView.viewTreeObserver.addOnScrollChangedListener {
      // Enable the accept button once the terms are scrolled to the end
      if (!dialog.findViewById<ScrollView>(R.id.scrollview).canScrollVertically(1)) {
        dialog.findViewById<Button>(R.id.yes_button).isEnabled = true
      }
    }
    dialog.show()
  }
}
