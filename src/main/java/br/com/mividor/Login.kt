/*
 * Shows a login screen for a CPF/CNPJ and numeric password, checks both fields, and sends them
 * through API. On success it writes the session and city parameters into SharedPref, rebuilds the
 * locally stored fee, value, region, street, block and parking lot lists, and opens Home.
 * SharedPref is the shared state: onCreate fills the fields from it, the lazily built API reads
 * its token and time zone, and the login callback rewrites it. Up navigation, clearing data and
 * one kind of login failure all lead back to CitySelect.
 */
package br.com.mividor

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.dialog.DialogOK
import br.com.mividor.dialog.DialogYesNo
import br.com.mividor.models.City
import br.com.mividor.models.ParkingFee
import br.com.mividor.models.ParkingLot
import br.com.mividor.models.Region
import br.com.mividor.models.Street
import br.com.mividor.models.StreetBlock
import br.com.mividor.models.Value
import br.com.mividor.models.Vehicle
import br.com.mividor.passwordrecovery.PasRecCpfCnpj
import br.com.mividor.passwordrecovery.PasRecEmail
import br.com.mividor.utils.API
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.util.Network

import com.google.android.gms.security.ProviderInstaller

import kotlinx.android.synthetic.main.activity_login.*

class Login : AppCompatActivity()
{
    /* Private Properties */
    private val sharedPref: SharedPref by lazy { SharedPref(applicationContext) }

    // Built on first use, so it captures the token, time zone and v2 values stored at that moment;
    // values saved later by the login callback do not reach this instance.
    private val api: API by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

    /* Activity Interface */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Update Security Provider
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            // Only on API 19 is the Play services security provider updated; if that throws, the
            // activity closes instead of showing the form.
            try
            {
                ProviderInstaller.installIfNeeded(this)
            }
            catch (e: Exception)
            {
                finish()
            }
        }

        // Setup Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Field inputTypes
        cpfcnpj_edittext.inputType = InputType.TYPE_CLASS_NUMBER
        // The password field gets a numeric keyboard. The transformation method is set afterwards
        // because setting the input type picks its own transformation for non-password types.
        password_edittext.inputType = InputType.TYPE_CLASS_NUMBER
        // Hide password
        password_edittext.transformationMethod = PasswordTransformationMethod.getInstance()

        // Setup fields
        cpfcnpj_edittext.setText(sharedPref.customerLogin.cpfCnpj)
        // The stored value is the displayed, masked text (see login), so a formatted CPF such as
        // 000.000.000-00 has 14 characters and keeps the CPF mask, while any longer value gets the
        // CNPJ mask.
        cpfcnpj_edittext.setMask(if (sharedPref.customerLogin.cpfCnpj.length > 14) getString(R.string.mask_cnpj) else getString(R.string.mask_cpf))
        cpfcnpj_edittext.addTextChangedListener(Mask.maskCpfCnpj(this, cpfcnpj_edittext))
        // The saved password is shown only when the switch was on, although login always writes
        // the password into SharedPref.
        password_edittext.setText(if (sharedPref.savePassword) sharedPref.customerLogin.password else "")
        savepassword_switch.isChecked = sharedPref.savePassword
        // Setup city field
        city_edittext.setText(sharedPref.extra.cityName)
        // Show app version
        version_textview.text = String.format("Versão %s", "5.2.16")
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean
    {
        return when (item!!.itemId)
        {
            android.R.id.home ->
            {
                // CitySelect is started and Login finished, so Back does not return here.
                startActivity(Intent(this, CitySelect::class.java))
                finish()
                true
            }
            else              -> super.onOptionsItemSelected(item)
        }
    }

    /* User Interface */
    fun login(v: View)
    {
        // Layout click handler; the View parameter is required by the onClick signature and is not
        // used.
        if (validate()) login()
    }

    fun passwordRecovery(v: View)
    {
        // Instances flagged as v3 recover the password by e-mail; others use the CPF/CNPJ flow.
        if (sharedPref.v2.isV3)
            startActivity(Intent(this, PasRecEmail::class.java))
        else
            startActivity(Intent(this, PasRecCpfCnpj::class.java))
    }

    fun clearData(v: View)
    {
        // Only after confirmation are preferences and stored vehicles wiped, then the user
        // restarts at city selection.
        DialogYesNo(this, getString(R.string.confirmation), getString(R.string.clear_data_question)) {

            it.dismiss()

            sharedPref.clear()

            // Delete vehicles
            Vehicle.deleteAll()

            startActivity(Intent(this, CitySelect::class.java))
            finish()
        }
    }

    /* Private Methods */
    private fun validate(): Boolean
    {
        // Length is checked on the text without mask characters: 11 digits passes as CPF and 14 as
        // CNPJ, while 12 gets invalid_cpfcnpj. Both errors are set before returning so both fields
        // show their message together.
        val cpfcnpjUnformatted = cpfcnpj_edittext.getText(true)

        cpfcnpj_edittext.error = if (cpfcnpjUnformatted.isEmpty()) getString(R.string.empty_cpfcnpj)
        else if (cpfcnpjUnformatted.length != 11 && cpfcnpjUnformatted.length != 14) getString(R.string.invalid_cpfcnpj)
        else null

        password_edittext.error = if (password_edittext.text.isEmpty()) getString(R.string.empty_password)
        else null

        return cpfcnpj_edittext.error == null && password_edittext.error == null
    }

    private fun login()
    {
        if (!checkConnection()) return

        loading(true)

        // The request carries the masked text, not the unformatted digits used by validate.
        val cpfCnpj = cpfcnpj_edittext.text.toString()
        val password = password_edittext.text.toString()
        val cityId = sharedPref.customerLogin.cityId
        val version = "5.2.16"
        val customerLogin = CustomerLogin(cpfCnpj, password, cityId, version, "")

        api.login(customerLogin, {

            // Every parameter is read with !!, so a response without parameters throws here before
            // anything is stored.
            sharedPref.save {

                this.customerLogin.cpfCnpj = cpfcnpj_edittext.text.toString()
                this.customerLogin.password = password_edittext.text.toString()
                this.customerLogin.version = customerLogin.version
                this.customerLogin.email = it.user.email
                savePassword = savepassword_switch.isChecked

                id = it.user.id
                token = it.accessToken
                timeZone = it.timeZone

                vehicleTypeRequired = it.parameters!!.vehicleTypeRequiredParking
                regionRequired = it.parameters!!.regionRequiredParking
                streetRequired = it.parameters!!.streetRequiredParking
                parkingLotRequired = it.parameters!!.parkingLotRequiredParking
                blockRequired = it.parameters!!.blockRequiredParking
                allowGratuity = it.parameters!!.allowGratuity
                allowLeaveParkingLot = it.parameters!!.allowLeaveParkingLot
                allowAutomaticDebit = it.parameters!!.allowAutomaticDebit
                allowPanicSituation = it.parameters!!.allowPanicSituation
                automaticDebitTerms = it.parameters!!.automaticDebitTerms
                registerCardTerms = it.parameters!!.registerCardTerms
                panicSituationTerms= it.parameters!!.panicSituationTerms
                vehicleTypes = it.parameters!!.vehicleTypes
            }

            // Each table is cleared first so entries from a previous login do not remain. Fees and
            // values are added only when present. The other four lists depend on the flags saved
            // just above, so they must be read after save, and a list must be non-null when its
            // flag is true.
            ParkingFee.deleteAll()
            if (it.parameters!!.parkingFees != null)
                ParkingFee.add(it.parameters!!.parkingFees!!)

            Value.deleteAll()
            if (it.parameters!!.values != null)
                Value.add(it.parameters!!.values!!)

            Region.deleteAll()
            if (sharedPref.regionRequired)
                Region.add(it.parameters!!.regions!!)

            Street.deleteAll()
            if (sharedPref.streetRequired)
                Street.add(it.parameters!!.streets!!)

            StreetBlock.deleteAll()
            if (sharedPref.blockRequired)
                StreetBlock.add(it.parameters!!.streetBlocks!!)

            ParkingLot.deleteAll()
            if (sharedPref.parkingLotRequired)
                ParkingLot.add(it.parameters!!.parkingLots!!)

            loading(false)

            // Login is not finished here, so it stays on the back stack under Home.
            startActivity(Intent(this, Home::class.java))

        }, {
            // The failure callback receives an error message string.
            loading(false)

            // A message containing this text is handled separately: the saved city id is reset to
            // 0 and the stored cities are deleted, so CitySelect starts with no selection.
            if (it.contains("unable to parse json"))
            {
                DialogOK(this, getString(R.string.error), getString(R.string.city_removed_message)) {

                    it.dismiss()

                    sharedPref.save { this.customerLogin.cityId = 0 }
                    City.deleteAll()

                    startActivity(Intent(this, CitySelect::class.java))
                    finish()
                }
            }
            else
                DialogOK(this, getString(R.string.error), it)
        })
    }

    private fun checkConnection(): Boolean
    {
        // Without a connection a dialog is shown and no request is made.
        if (!Network(this).isInternetConnected)
        {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
            return false
        }

        return true
    }

    private fun loading(loading: Boolean)
    {
        // While a request runs, the switch is hidden, the progress bar is shown and save_button is
        // disabled, so the button cannot start a second request.
        savepassword_switch.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        loading_progressbar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        save_button.isEnabled = !loading
    }

    @Suppress("unused")
    private fun toastNoConnection()
    {
        Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
    }
}
