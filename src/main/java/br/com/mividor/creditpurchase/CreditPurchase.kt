/*
 * Shows a pending credit purchase that is stored in SharedPref and submits it after a reCAPTCHA
 * check. confirm checks connectivity, then asks SafetyNet for a reCAPTCHA token. A non-empty token
 * goes to creditPurchase, which adds the logged-in customer's CPF/CNPJ, password and the token to
 * the stored purchase and sends it through API. On success it empties the card, may offer to
 * register that card, resets the stored purchase and finishes; on failure it shows the returned
 * message.
 */
package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.dialog.DialogTerms
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.CreditPurchase as ServiceCreditPurchase
import br.com.belmenex.blueparkingservice.util.Network

import com.github.reinaldoarrosi.maskededittext.MaskedEditText
import com.google.android.gms.safetynet.SafetyNet

class CreditPurchase : AppCompatActivity() {

    val sharedPref: SharedPref by lazy {
        SharedPref(this)
    }

    /**
     * Built on first use from the server URL and the token, time zone and v2 values in sharedPref,
     * so those values are read once for each instance of this screen.
     */
    private val api: API by lazy {
        API(
            this,
            getString(R.string.url),
            sharedPref.token,
            sharedPref.timeZone,
            sharedPref.v2
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creditpurchase)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The fields below are filled from stored data, so the keyboard is kept hidden when the
        // screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Both card and number are asserted non-null, so this screen must only be opened after a
        // card has been stored in the pending purchase.
        val card = sharedPref.creditPurchase.card!!

        // String.format without a Locale uses the device default, so a value of 12.5 becomes "R$
        // 12.50" or "R$ 12,50" depending on that locale.
        findViewById<EditText>(R.id.value_edittext).setText(String.format("R$ %.2f", sharedPref.creditPurchase.value))
        // Only the first and last four digits of the card are shown
        findViewById<MaskedEditText>(R.id.numbers_edittext).setText(br.com.mividor.models.Card.preview(card.number))
        findViewById<EditText>(R.id.name_edittext).setText(card.name)
        // The "MMyy" pattern gives four digits, month first and then the two-digit year, which is
        // what the expiration mask set below expects.
        findViewById<MaskedEditText>(R.id.expiration_edittext).setText(card.expiration?.toString("MMyy"))
        findViewById<EditText>(R.id.securitycode_edittext).setText(card.securityCode)

        findViewById<MaskedEditText>(R.id.numbers_edittext).mask = getString(R.string.placeholder_card_number)
        findViewById<MaskedEditText>(R.id.expiration_edittext).mask = getString(R.string.mask_date)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up navigation explicitly reopens CrePurSecurityCode and closes this screen,
                // instead of relying on a declared parent activity.
                startActivity(Intent(this, CrePurSecurityCode::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun confirm(v: View) {
        if (checkConnection()) {
            loading(true)

            // Task listeners added without an executor run on the main thread, so the views can be
            // updated directly inside them.
            SafetyNet.getClient(this).verifyWithRecaptcha(resources.getString(R.string.captchaKey))
                .addOnSuccessListener {
                    // A null or empty token is handled like a failure: the spinner is hidden, the
                    // button is re-enabled and a reCAPTCHA message is shown.
                    if (it.tokenResult?.isNotEmpty() == true) {
                        creditPurchase(it.tokenResult!!)
                    } else {
                        loading(false)
                        findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.INVISIBLE
                        Toast.makeText(this, getString(R.string.recaptcha_message), Toast.LENGTH_SHORT).show()
                    }
                }.addOnFailureListener {
                    loading(false)
                    findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.INVISIBLE
                    Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
                }
        } else {
            DialogOK(
                this,
                getString(R.string.no_internet_connection),
                getString(R.string.no_internet_connection_message)
            )
        }
    }

    /**
     * Writes the credentials and the reCAPTCHA token into sharedPref.creditPurchase just before
     * the same object is handed to the API.
     */
    private fun creditPurchase(token: String) {
        sharedPref.creditPurchase.customerCpfCnpj = sharedPref.customerLogin.cpfCnpj
        sharedPref.creditPurchase.customerPassword = sharedPref.customerLogin.password
        sharedPref.creditPurchase.token = token

        // The first lambda handles success; the second receives an error message string.
        api.creditPurchase(sharedPref.creditPurchase, {
            loading(false)
            DialogOK(
                this,
                getString(R.string.success),
                getString(R.string.credit_purchase_message).format(findViewById<EditText>(R.id.value_edittext).text.toString())
            ) {
                it.dismiss()

                // The card is captured before it is replaced by an empty one, so it can still be
                // looked up and registered afterwards.
                val card = sharedPref.creditPurchase.card!!
                sharedPref.creditPurchase.card = br.com.mividor.models.Card().asServiceCard()

                // A card is saved under its preview, the masked number shown in onCreate.
                if (br.com.mividor.models.Card.get(br.com.mividor.models.Card.preview(card.number)) == null) {
                    DialogTerms(
                        this,
                        getString(R.string.register_card_question),
                        sharedPref.registerCardTerms.format(findViewById<EditText>(R.id.value_edittext).text.toString()),
                        {
                            it.dismiss()
                            // Stores the card under the customer's CPF/CNPJ; accepting and
                            // declining both go on to reset the purchase and finish.
                            br.com.mividor.models.Card.add(card, sharedPref.customerLogin.cpfCnpj)
                            // Replacing creditPurchase with a fresh instance inside save means the
                            // next purchase does not start with this card, value or token.
                            sharedPref.save {
                                creditPurchase = ServiceCreditPurchase()
                            }

                            finish()
                        },
                        {
                            it.dismiss()

                            sharedPref.save {
                                creditPurchase = ServiceCreditPurchase()
                            }

                            finish()
                        }
                    )
                } else {
                    sharedPref.save {
                        creditPurchase = ServiceCreditPurchase()
                    }

                    finish()
                }
            }
        }, {
            // The API's error text becomes the dialog's message, and the button is re-enabled so
            // the user can try again.
            loading(false)
            DialogOK(
                this,
                getString(R.string.error),
                it
            )
        })
    }

    /**
     * Shows its own no-connection dialog when offline and returns false.
     */
    private fun checkConnection(): Boolean {
        if (!Network(this).isInternetConnected) {
            DialogOK(
                this,
                getString(R.string.no_internet_connection),
                getString(R.string.no_internet_connection_message)
            )
            return false
        }
        return true
    }

    /**
     * Disables the confirm button while the progress bar is shown, so it cannot be pressed again
     * while a request is pending.
     */
    internal fun loading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.loading_progressbar).visibility =
            if (loading) View.VISIBLE else View.INVISIBLE
        findViewById<Button>(R.id.confirm_button).isEnabled = !loading
    }
}
