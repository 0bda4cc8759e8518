/*
 * Collects the credit purchase amount as comma-decimal text and stores it as a Double in the
 * purchase held by SharedPref. onCreate shows the stored amount and focuses the masked numeric
 * field. next parses and checks the amount, saves it, and then opens the card list when the
 * customer has saved cards, or payment methods otherwise. The back arrow only closes this screen.
 */
package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import br.com.mividor.R
import br.com.mividor.models.Card
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_edittext.*

class CrePurValue : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edittext)

        // Configure toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Set form
        toolbar_title.text = getString(R.string.credit_purchase)
        activity_title.text = getString(R.string.type_value)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.addTextChangedListener(Mask.maskValue(edittext))
        cartoes_view.visibility = View.VISIBLE
        edittext.requestFocus()

        // Show credit purchase value
        edittext.setText(String.format( "%.2f", sharedPref.creditPurchase.value).replace('.', ','))
        // The cursor goes to the end so typing continues after the prefilled amount.
        edittext.setSelection(edittext.text.length)
    }

    fun next(v: View) {

        val string = edittext.text.toString()
        var value = 0.0

        // Only text containing a comma is parsed; "1234" leaves value at 0.0, and the zero check
        // below then rejects it.
        if (string.contains(','))
            value = string.replace(',', '.').toDouble()

        // Value must have at least 4 characters
        if (string.length < 4)
            edittext.error = getString(R.string.invalid_value)

        // It's mandatory to inform a value greater than zero
        else if (value <= 0.0)
            edittext.error = getString(R.string.invalid_value)

        else {
            // Save value
            sharedPref.save { creditPurchase.value = value }

            // Activity
            if (Card.list(sharedPref.customerLogin.cpfCnpj).isNotEmpty()) // Show list of credit cards
                startActivity(Intent(this, CrePurCardList::class.java))
            else
                startActivity(Intent(this, CrePurPayMethod::class.java)) // Show payment methods

            finish()
        }
    }

    // Get clicked menu item
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            // Respond to click on the back arrow button
            android.R.id.home -> {
                // Closing returns to whichever screen started this one, without saving anything.
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
