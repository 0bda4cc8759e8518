/*
 * Activity that shows the registration data already stored in SharedPref and submits it. confirm
 * checks connectivity and fetches the service terms for the customer's city. If the terms are
 * non-empty they are shown in a dialog, and accepting calls register; if empty, register is called
 * directly. After a successful register, only the document number and facebookId are kept as login
 * data, the stored customer is reset, and Main opens. loading ties the progress bar and the
 * confirm button to these async calls.
 */
package br.com.mividor.register

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.Main
import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.dialog.DialogTerms
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.util.Network
import kotlinx.android.synthetic.main.activity_register.*

class Register : AppCompatActivity() {

    internal val sharedPref: SharedPref by lazy {
        SharedPref(this)
    }

    private val api: API by lazy {
        // Built on first use, so the token, time zone and v2 values are read from SharedPref at
        // that moment, not when the activity starts.
        API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar_title.text = getString(R.string.register)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        getCustomer()

    }

    private fun getCustomer() {

        city_edittext.setText(sharedPref.extra.cityName)

        name_edittext.setText(sharedPref.customer.name)

        birthdate_edittext.setText(sharedPref.customer.birthDate?.toString("dd/MM/yyyy"))

        val cpfCnpj = sharedPref.customer.cpfCnpj

        // The mask is chosen by the stored value's length: 18 characters gets the CNPJ mask, while
        // 14 or fewer gets the CPF mask.
        cpfcnpj_edittext.setMask(getString(if (cpfCnpj.length > 14) R.string.mask_cnpj else R.string.mask_cpf))
        cpfcnpj_edittext.setText(cpfCnpj)

        rg_edittext.setText(sharedPref.customer.rgIe)

        val phone = sharedPref.customer.phone

        // A phone longer than 10 characters gets the cell mask. For example, 11 digits uses the
        // cell mask and 10 uses the landline mask.
        phone_edittext.setMask(getString(if (phone.length > 10) R.string.mask_cell_phone else R.string.mask_phone))
        phone_edittext.setText(phone)

        email_edittext.setText(sharedPref.customer.email)

        password_edittext.setText(sharedPref.customer.password)


    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Throws if the framework passes a null item.
        when (item!!.itemId) {
            android.R.id.home -> {

                // Up navigation starts RegPassword as a new activity and finishes this one instead
                // of returning to an existing screen.
                startActivity(Intent(this, RegPassword::class.java))

                finish()

            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    fun confirm(v: View) {

        if (checkConnection()) {

            // Loading stays on through the terms request and is cleared only on error, on
            // declining the terms, or when register finishes.
            loading(true)

            api.getServiceUseTerms(sharedPref.customer.cityId, {

                // An empty terms list skips the dialog entirely.
                if (it.isNotEmpty())
                    DialogTerms(this, getString(R.string.terms), it,
                            {
                                register()
                                it.dismiss()
                            },
                            {
                                loading(false)
                                it.dismiss()
                            })
                else
                    register()

            }, {

                loading(false)
                DialogOK(this, getString(R.string.error), it)

            })


        } else {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
        }

    }

    internal fun register() {

        api.register(sharedPref.customer, {

            loading(false)

            // Read before save because the customer is replaced inside the save block.
            val facebookId = sharedPref.customer.facebookId?: ""

            sharedPref.save {

                customerLogin.apply {

                    cpfCnpj = customer.cpfCnpj
                    // The password is stored blank, so only the document number and facebookId
                    // carry over to login.
                    password = ""
                    this.facebookId = facebookId

                }

                // Clears the registration data so a later visit starts empty.
                customer = Customer()

            }

            DialogOK(this, getString(R.string.success), getString(R.string.register_message), {

                it.dismiss()

                startActivity(Intent(this, Main::class.java))

                finish()

            })

        }, {

            loading(false)
            DialogOK(this, getString(R.string.error), it)

        })
    }

    private fun checkConnection(): Boolean {
        return Network(this).isInternetConnected
    }

    internal fun loading(loading: Boolean) {
        loading_progressbar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        // Disabling the button while a request runs stops a second tap from sending a duplicate
        // request.
        confirm_button.isEnabled = !loading
    }
}
