/*
 * Lists the customer's vehicles in a grid and turns automatic debit on or off for each one.
 * Tapping a vehicle opens a confirmation: a yes/no dialog when debit is on, or the terms dialog
 * when it is off. Confirming calls registerAutomaticDebit. That method flips the vehicle's flag
 * before calling the API, records the new value locally and reloads the grid on success, and flips
 * the flag back on refusal or exception. The vehicles field is shared between listVehicles and the
 * click handler, so the grid positions and the list always come from the same load.
 */
package br.com.mividor

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.adapter.VehicleAdapter
import br.com.mividor.dialog.DialogOK
import br.com.mividor.dialog.DialogTerms
import br.com.mividor.dialog.DialogYesNo
import br.com.mividor.models.Vehicle
import br.com.mividor.utils.API
import br.com.mividor.utils.Mask.Companion.unmask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.util.Network
import kotlinx.android.synthetic.main.activity_automaticdebit.*

class AutomaticDebit : AppCompatActivity() {

    internal val sharedPref: SharedPref by lazy {
        SharedPref(this)
    }

    private val api: API by lazy {
        // Built on first use from the url string resource plus the token, time zone and v2 value
        // held in SharedPref.
        API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_automaticdebit)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        listVehicles()

        // The position indexes into vehicles, which is the same list handed to the adapter by the
        // latest listVehicles call.
        vehicles_gridview.setOnItemClickListener { _, _, position, _ ->

            val vehicle = vehicles!![position]

            if (vehicle.automaticDebit) DialogYesNo(this, getString(R.string.automatic_debit), String.format(getString(R.string.remove_automatic_debit_question), vehicle.plate)) { registerAutomaticDebit(vehicle); it.dismiss() }

            else DialogTerms(this, getString(R.string.terms), sharedPref.automaticDebitTerms) { registerAutomaticDebit(vehicle); it.dismiss() }

        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item!!.itemId) {

            android.R.id.home -> {

                finish()

                return true

            }

        }

        return super.onOptionsItemSelected(item)

    }

    // Null until listVehicles runs, then replaced on every reload after a successful change.
    var vehicles: List<Vehicle>? = null

    private fun listVehicles() {

        // The document number is unmasked before the lookup, so the stored data is matched on its
        // bare form rather than its formatted text.
        vehicles = Vehicle.list(unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId)

        val adapter = VehicleAdapter(this, vehicles!!)

        vehicles_gridview.adapter = adapter

        // With no vehicles there is nothing to toggle, so the screen shows a short message and
        // closes.
        if (vehicles!!.isEmpty()) {

            Toast.makeText(this, getString(R.string.none_vehicles), Toast.LENGTH_SHORT).show()

            finish()

        }

    }

    internal fun registerAutomaticDebit(vehicle: Vehicle) {

        // When offline, checkConnection has already shown a dialog, and the vehicle flag is left
        // untouched.
        if (checkConnection())

            try {

                loading_progressbar.visibility = View.VISIBLE

                // Flipped before the request so the API receives the state being asked for; for
                // example, a vehicle with debit true is sent with false, which requests removal.
                vehicle.automaticDebit = !vehicle.automaticDebit

                api.setAutomaticDebit(vehicle, sharedPref.customerLogin, {

                    loading_progressbar.visibility = View.INVISIBLE

                    // The local record is updated only after the server accepts, using the already
                    // flipped value.
                    Vehicle.automaticDebit(vehicle.plate, unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId, vehicle.automaticDebit)

                    if (vehicle.automaticDebit) DialogOK(this, getString(R.string.success), String.format(getString(R.string.automatic_debit_message), vehicle.plate))

                    else DialogOK(this, getString(R.string.success), String.format(getString(R.string.no_automatic_debit_message), vehicle.plate))

                    // Reloading rebuilds the adapter, so the grid shows the new flag.
                    listVehicles()

                }, {

                    loading_progressbar.visibility = View.INVISIBLE

                    // Refused, so the flag goes back to what the server still holds.
                    vehicle.automaticDebit = !vehicle.automaticDebit

                    DialogOK(this, getString(R.string.error), it)

                })

            } catch (e: Exception) {
                // Restores the flag when the request could not be sent, matching the refusal path.
                vehicle.automaticDebit = !vehicle.automaticDebit
                noConnectionToast()
            }

    }

    // Returns false and shows a dialog when Network reports no internet; otherwise returns true.
    private fun checkConnection(): Boolean {

        if (!Network(this).isInternetConnected) {

            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))

            return false

        }

        return true

    }

    private fun noConnectionToast() {

        Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()

    }

}
