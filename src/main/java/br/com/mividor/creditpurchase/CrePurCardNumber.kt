/*
 * Runs the card number step of the credit purchase flow and keeps the card being built in
 * SharedPref. While the user types, the mask callback picks a brand from the digits, shows its
 * logo and saves it right away as the card's acquirer. Later, next reads that stored acquirer to
 * choose the expected length before the Luhn check in validate runs. On start, any stored number,
 * name, expiry and acquirer are drawn again, so coming back to this screen keeps earlier input.
 * Every access uses card!!, so a card object must already exist in the saved purchase before this
 * screen opens.
 */
package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_card.*

class CrePurCardNumber : AppCompatActivity() {

    // Created on first use, once the activity can act as a context. All reads and writes of the
    // purchase go through this one instance.
    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        toolbar_title.text = getString(R.string.credit_purchase)
        layout.hint = getString(R.string.card_number)

        // Keeps the soft keyboard open so typing can start without tapping the field first.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        // Detects the card brand from the leading digits and stores it as the acquirer
        edittext.addTextChangedListener(Mask.maskCreditCardNumber(edittext, number_textview, identificaOperadora = {
            when {
                "^5[1-5][0-9]{4}".toRegex().matches(it) || "^2[2-7][0-9]{4}".toRegex().matches(it) -> {
                    // matches needs the whole argument to fit, so each pattern only accepts
                    // exactly six digits, and Hipercard only the string 606282. Mastercard's 51–55
                    // and 22–27 ranges are tested first. Any other input clears the logo and
                    // stores an empty acquirer.
                    acquirer_imageview.setImageResource(R.drawable.ic_master)
                    sharedPref.creditPurchase.card!!.acquirer = getString(R.string.master)
                }
                "^4[0-9]{5}".toRegex().matches(it) -> {
                    acquirer_imageview.setImageResource(R.drawable.ic_visa)
                    sharedPref.creditPurchase.card!!.acquirer = getString(R.string.visa)
                }
                "^3[47][0-9]{4}".toRegex().matches(it) -> {
                    acquirer_imageview.setImageResource(R.drawable.ic_american)
                    sharedPref.creditPurchase.card!!.acquirer = getString(R.string.american)
                }
                "^606282".toRegex().matches(it) -> {
                    acquirer_imageview.setImageResource(R.drawable.ic_hipercard)
                    sharedPref.creditPurchase.card!!.acquirer = getString(R.string.hipercard)
                }
                else -> {
                    acquirer_imageview.setImageResource(0)
                    sharedPref.creditPurchase.card!!.acquirer = ""
                }
            }
            sharedPref.save()
        }))

        edittext.requestFocus()
        edittext.setMask(getString(R.string.mask_card_number))
        number_textview.setMask(getString(R.string.placeholder_card_number))
        expiration_textview.setMask(getString(R.string.placeholder_date))

        edittext.requestFocus()

        // Fills the screen again from the saved card. The logo below is chosen by comparing the
        // stored acquirer with the same string resources the brand callback writes.
        val number = sharedPref.creditPurchase.card!!.number
        number_textview.setText(number)
        edittext.setText(number)
        name_textview.text = sharedPref.creditPurchase.card!!.name
        // The expiry is shown in the MMyy pattern. The safe call yields null when no expiration is
        // stored.
        expiration_textview.setText(sharedPref.creditPurchase.card!!.expiration?.toString("MMyy"))
        when (sharedPref.creditPurchase.card!!.acquirer) {
            getString(R.string.master) -> acquirer_imageview.setImageResource(R.drawable.ic_master)
            getString(R.string.visa) -> acquirer_imageview.setImageResource(R.drawable.ic_visa)
            getString(R.string.american) -> acquirer_imageview.setImageResource(R.drawable.ic_american)
            getString(R.string.hipercard) -> acquirer_imageview.setImageResource(R.drawable.ic_hipercard)
            else -> acquirer_imageview.setImageResource(0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up goes straight to the payment method screen and finishes this one, so it does
                // not depend on the back stack.
                startActivity(Intent(this, CrePurPayMethod::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Called from the layout with the tapped view. Checks run in order, and the first one that
    // fails sets the field error and saves nothing.
    fun next(v: View) {
        when {
            edittext.getText(true).toString().isEmpty() -> edittext.error = getString(R.string.empty_card_number)
            // American Express numbers have 15 digits, the others 16, before the checksum runs.
            edittext.getText(true).toString().length != (if (sharedPref.creditPurchase.card!!.acquirer == getString(R.string.american)) 15 else 16) -> edittext.error = getString(R.string.invalid_card_number)
            !validate() -> edittext.error = getString(R.string.invalid_card_number)
            else -> {
                // Stores the same getText(true) text that just passed the length and checksum
                // checks.
                sharedPref.save {
                    creditPurchase.card!!.number = edittext.getText(true).toString()
                }
                startActivity(Intent(this, CrePurCardName::class.java))
                finish()
            }
        }
    }

    // Luhn checksum over the unmasked card digits
    private fun validate(): Boolean {
        edittext.apply {
            val num = getText(true).toString()
            var v = 0
            var check: Int
            // The parity of the length picks which indexes are doubled, so doubling starts at the
            // second digit from the right. For 16 digits imp is 0, and indexes 0, 2, up to 14 are
            // doubled.
            var imp = num.length % 2

            for (i in 0 until num.length) {
                check = num[i].toString().toInt()
                if (i % 2 == imp) {
                    check *= 2

                    // A doubled value above 9 is replaced by its digit sum; for example, 7 doubles
                    // to 14 and becomes 5.
                    if (check > 9) {
                        check -= 9
                    }
                }
                v += check
            }
            // Example: 4111111111111111 gives a doubled 8 plus seven doubled 2s (22 in all) plus
            // eight undoubled 1s (8), for a total of 30, so it passes.
            return v % 10 == 0
        }
    }
}
