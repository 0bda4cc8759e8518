/*
 * Builds and immediately shows a coupon dialog from the dialog_coupon layout, filling in the
 * title, the formatted plate and the message, and wiring the OK and e-mail buttons to the caller's
 * callbacks. All the work happens in the constructor, so creating the object is what displays the
 * dialog, and the instance keeps no state.
 */
package br.com.mividor.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.TextView
import br.com.mividor.R

class DialogCoupon(context: Context, title: String, plate: String, message: String, isV3: Boolean, listenerOK: (Dialog) -> Unit, listenerEmail: (Dialog) -> Unit) {

    init {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_coupon)
        dialog.findViewById<TextView>(R.id.title_textview).text = title
        // The plate_colon resource must contain one format placeholder, which receives the plate.
        dialog.findViewById<TextView>(R.id.plate_textview).text = String.format(context.getString(R.string.plate_colon), plate)
        dialog.findViewById<TextView>(R.id.message_textview).text = message
        // A monospace face at a small size keeps column-aligned coupon text lined up.
        dialog.findViewById<TextView>(R.id.message_textview).typeface = Typeface.MONOSPACE
        dialog.findViewById<TextView>(R.id.message_textview).textSize = 11f

        // Each button's tag holds the dialog, and its callback also receives the dialog, so the
        // handler can close it.
        dialog.findViewById<Button>(R.id.ok_button).tag = dialog
        dialog.findViewById<Button>(R.id.ok_button).setOnClickListener { listenerOK(dialog) }
        // Both backends send the coupon by e-mail (mail.parking on v3, enviaEmail on v2).
        dialog.findViewById<Button>(R.id.email_button).visibility = View.VISIBLE
        dialog.findViewById<Button>(R.id.email_button).tag = dialog
        dialog.findViewById<Button>(R.id.email_button).setOnClickListener { listenerEmail(dialog) }

        dialog.show()
    }
}
