/*
 * Collects the cardholder name as one step of a multi-screen credit purchase, above a card preview
 * filled from the card already held in sharedPref.creditPurchase. onCreate reads that card to show
 * its number, name, expiry and acquirer logo, and attaches a watcher from Mask.maskName to the
 * name field. The Up button returns to CrePurCardNumber, and next stores the typed name and opens
 * CrePurCardExpiration. This screen finishes itself on both paths. A card must already be stored,
 * since every access to it uses !!.
 */
package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.R
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref

import kotlinx.android.synthetic.main.activity_card.*

class CrePurCardName : AppCompatActivity() {

    // Lazy, so SharedPref is created on first use, which comes after the activity has a context.
    private val sharedPref by lazy {
        SharedPref(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar_title.text = getString(R.string.credit_purchase)

        layout.hint = getString(R.string.card_name)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        number_textview.setMask(getString(R.string.mask_card_number))
        expiration_textview.setMask(getString(R.string.placeholder_date))

        edittext.addTextChangedListener(Mask.maskName(this, edittext, name_textview))

        edittext.requestFocus()

        // Throws NullPointerException if no card was stored by an earlier step.
        number_textview.setText(sharedPref.creditPurchase.card!!.number)
        name_textview.text = sharedPref.creditPurchase.card!!.name
        edittext.setText(sharedPref.creditPurchase.card!!.name)
        expiration_textview.setText(sharedPref.creditPurchase.card!!.expiration?.toString("MMyy"))

        // Acquirer is matched against string resources. A null or unknown value falls to else,
        // where resource 0 clears the logo.
        when (sharedPref.creditPurchase.card!!.acquirer) {
            getString(R.string.master) -> {
                acquirer_imageview.setImageResource(R.drawable.ic_master)
            }
            getString(R.string.visa) -> {
                acquirer_imageview.setImageResource(R.drawable.ic_visa)
            }
            getString(R.string.american) -> {
                acquirer_imageview.setImageResource(R.drawable.ic_american)
            }
            getString(R.string.hipercard) -> {
                acquirer_imageview.setImageResource(R.drawable.ic_hipercard)
            }
            else -> {
                acquirer_imageview.setImageResource(0)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                // Opens the previous step explicitly, because that step finished itself and is no
                // longer on the back stack.
                startActivity(Intent(this, CrePurCardNumber::class.java))
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun next(v: View) {
        // Only empty text is rejected, so a name of spaces passes.
        if (edittext.text.toString().isEmpty()) {
            edittext.error = getString(R.string.empty_card_name)
        } else {
            // The name is saved before navigating, so the expiration step can read it from the
            // stored purchase.
            sharedPref.save {
                creditPurchase.card!!.name = edittext.text.toString()
            }
            startActivity(Intent(this, CrePurCardExpiration::class.java))
            finish()
        }
    }
}
