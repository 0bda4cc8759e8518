/*
 * Collects the card security code for a credit purchase, prefilled from the purchase kept in
 * SharedPref. onCreate sets up the masked numeric field and loads the stored code. next validates
 * the code, writes it back into that same stored purchase and moves on to CreditPurchase. The back
 * arrow returns to the card list when the logged-in customer has saved cards, otherwise to the
 * expiration step.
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
import kotlinx.android.synthetic.main.activity_card_back.*

class CrePurSecurityCode : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_back)

        // Configure toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Set form
        toolbar_title.text = getString(R.string.credit_purchase)
        layout.hint = getString(R.string.card_security_code)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.setMask(getString(R.string.mask_security_code))
        edittext.addTextChangedListener(Mask.maskSecurityCode(edittext, codigo_textview))
        edittext.requestFocus()
        // This assumes an earlier step stored a card in the purchase, since card!! throws if none
        // is there.
        edittext.setText(sharedPref.creditPurchase.card!!.securityCode)
    }

    fun next(v: View) {

        // The empty check runs first so blank input gets its own message; a shorter entry such as
        // "12", with length 2, falls to the invalid-code message instead.
        if (edittext.getText(true).toString().isEmpty())
            edittext.error = getString(R.string.empty_card_security_code)

        else if (edittext.getText(true).length < 3)
            edittext.error = getString(R.string.invalid_card_security_code)

        else {
            // Save card security code
            sharedPref.save { creditPurchase.card!!.securityCode = edittext.getText(true).toString() }

            // Activity
            startActivity(Intent(this, CreditPurchase::class.java))
            // Finishing removes this screen, so going back from CreditPurchase does not land here
            // again.
            finish()
        }
    }

    // Get clicked menu item
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            // Respond to click on the back arrow button
            android.R.id.home -> {
                // The back target depends on whether Card.list finds any card for the customer's
                // cpfCnpj.
                if (Card.list(sharedPref.customerLogin.cpfCnpj).isNotEmpty())
                    startActivity(Intent(this, CrePurCardList::class.java))
                else
                    startActivity(Intent(this, CrePurCardExpiration::class.java))

                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
