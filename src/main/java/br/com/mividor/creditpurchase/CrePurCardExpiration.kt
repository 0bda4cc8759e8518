/*
 * Collects the card's expiration date in the credit-purchase flow. It shows a preview of the card
 * held in SharedPref: number, name, current expiration and acquirer logo. next validates the typed
 * month and year, saves the parsed date back into the stored card and continues to
 * CrePurSecurityCode. The Up button returns to CrePurCardName. Every read of the card uses !!, so
 * a card must already be stored in creditPurchase before this screen opens.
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

import com.github.reinaldoarrosi.maskededittext.MaskedEditText

import kotlinx.android.synthetic.main.activity_card.*

import org.joda.time.format.DateTimeFormat

class CrePurCardExpiration : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this@CrePurCardExpiration) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.credit_purchase)
        this.layout.hint = getString(R.string.card_expiration)

        // Keeps the soft keyboard open, because the numeric input field gets focus as soon as the
        // screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.inputType = InputType.TYPE_CLASS_NUMBER

        val numberView = findViewById<MaskedEditText>(R.id.number_textview)
        numberView.setMask(getString(R.string.mask_card_number))

        edittext.setMask(getString(R.string.mask_date))
        val expView = findViewById<MaskedEditText>(R.id.expiration_textview)
        expView.setMask(getString(R.string.placeholder_date))
        edittext.addTextChangedListener(Mask.maskDate(edittext, expView))
        edittext.requestFocus()

        numberView.setText(sharedPref.creditPurchase.card!!.number)
        numberView.setMask(getString(R.string.mask_card_number))

        name_textview.text = sharedPref.creditPurchase.card!!.name
        val expDateTime = sharedPref.creditPurchase.card!!.expiration
        // A missing expiration leaves exp null, so both fields start empty. Month 3 of a year
        // ending in 27 becomes "0327": four digits with no separator, ready for the date masks to
        // format.
        val exp: String? = expDateTime?.toString("MMyy")
        expView.setText(exp)
        expView.setMask(getString(R.string.placeholder_date))
        // Prefills the input with the stored value, so returning to this screen shows the previous
        // entry.
        edittext.setText(exp)

        val acquirer = sharedPref.creditPurchase.card!!.acquirer
        // The acquirer is compared with localized string resources. Any value that matches none of
        // them sets resource 0, which leaves the logo empty.
        if (acquirer == getString(R.string.master)) {
            acquirer_imageview.setImageResource(R.drawable.ic_master)
        } else if (acquirer == getString(R.string.visa)) {
            acquirer_imageview.setImageResource(R.drawable.ic_visa)
        } else if (acquirer == getString(R.string.american)) {
            acquirer_imageview.setImageResource(R.drawable.ic_american)
        } else if (acquirer == getString(R.string.hipercard)) {
            acquirer_imageview.setImageResource(R.drawable.ic_hipercard)
        } else {
            acquirer_imageview.setImageResource(0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up explicitly opens the previous step, CrePurCardName, and finishes this screen,
                // so the back stack does not grow.
                val intent = Intent(this, CrePurCardName::class.java)
                startActivity(intent)
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The checks run in order, and the length check must come before substring(0, 2), which would
     * throw on input shorter than two characters. "1325" fails because month 13 is outside 1..12,
     * while "0527" passes. The year is never range-checked.
     */
    fun next(v: View) {
        when {
            edittext.getText(true).toString().isEmpty() -> edittext.error = getString(R.string.empty_expiration)
            edittext.getText(true).toString().length < 4 -> edittext.error = getString(R.string.invalid_expiration)
            edittext.getText(true).toString().substring(0, 2).toInt() !in 1..12 -> edittext.error = getString(R.string.invalid_month)
            else -> {
                sharedPref.save {
                    // Parsing uses edittext.text, the masked form such as "05/27", which matches
                    // the "MM/yy" pattern. The validation above reads getText(true) instead.
                    creditPurchase.card!!.expiration = DateTimeFormat.forPattern("MM/yy").parseDateTime(edittext.text.toString())
                }

                val intent = Intent(this, CrePurSecurityCode::class.java)
                startActivity(intent)
                finish()
            }
        }
    }
}
