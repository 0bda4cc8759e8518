/*
 * Shows the vehicle draft kept in SharedPref (type, description, plate) and lets the customer
 * confirm it. On confirm, the customer's unmasked cpfCnpj and facebookId are written into the
 * draft. When v2.isV3 is set and the device is online, the draft goes to api.saveVehicle first.
 * Otherwise it goes straight to the local saveVehicle. saveVehicle hands the draft to Vehicle.add,
 * replaces it with an empty Vehicle and closes the screen once the success dialog is dismissed.
 */
package br.com.mividor.registervehicle

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.models.Vehicle
import br.com.mividor.utils.API
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.util.Network
import kotlinx.android.synthetic.main.activity_registervehicle.*

class RegisterVehicle : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }
    // Lazy, so the token, time zone, v2 flag and URL string are read on first use, after the
    // activity is set up, rather than at construction.
    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registervehicle)

        // Keeps the keyboard closed when the screen opens, even though the fields are editable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Tipo de Veiculo
        categoria_edittext.setText(sharedPref.extra.vehicleType)

        // Descrição | Apelido
        descricao_edittext.setText(sharedPref.vehicle.description)

        // Placa
        plate_edittext.setMask(getString(R.string.mask_plate))
        plate_edittext.setText(sharedPref.vehicle.plate)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId) {
            android.R.id.home -> {
                // Up returns to the RegVehPlate step rather than the default parent, and finish
                // drops this screen from the back stack.
                startActivity(Intent(this, RegVehPlate::class.java))
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun confirm(v: View) {

        sharedPref.save {
            // Stored without mask characters; Vehicles.listVehicles unmasks the same field before
            // querying, so both sides use the same form.
            vehicle.cpfCnpj = Mask.unmask(customerLogin.cpfCnpj)
            vehicle.facebookId = customerLogin.facebookId
        }

        // Only the V3 flag sends the vehicle to the server before the local save; without it the
        // save is local only.
        if(sharedPref.v2.isV3) {
            if(checkConnection()) {
                // Disabling the button while the request runs stops repeated taps from sending
                // duplicate saves.
                loading(true)
                // On success the spinner is hidden and the local save runs; on failure the error
                // text is shown and the draft stays in SharedPref for another try.
                api.saveVehicle(sharedPref.vehicle, { loading(false); saveVehicle() }) {
                    loading(false)
                    DialogOK(
                            this,
                            getString(R.string.error),
                            it
                    )
                }
            } else {
                DialogOK(
                        this,
                        getString(R.string.no_internet_connection),
                        getString(R.string.no_internet_connection_message)
                )
            }
        } else
            saveVehicle()
    }

    private fun saveVehicle() {
        Vehicle.add(sharedPref.vehicle)
        // Clearing the draft means the next registration starts with empty fields.
        sharedPref.save { vehicle = Vehicle() }

        // The screen closes only after the user dismisses the success dialog.
        DialogOK(this, getString(R.string.success), getString(R.string.register_vehicle_message) ) {
            it.dismiss()
            finish()
        }
    }

    private fun checkConnection(): Boolean {
        return Network(this).isInternetConnected
    }

    private fun loading(loading: Boolean) {
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift.
        loading_progressbar.visibility = if(loading) View.VISIBLE else View.INVISIBLE

        confirm_button.isEnabled = !loading
    }
}
