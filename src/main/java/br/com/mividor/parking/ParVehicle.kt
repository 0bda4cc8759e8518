/*
 * Shows the logged-in customer's vehicles in a grid and starts parking for the one tapped. The
 * vehicle list is loaded once in onCreate and kept in a field, so grid positions map straight to
 * list entries. A tap writes the plate, vehicle type id and type description into SharedPref, then
 * opens the first location screen that is flagged as required, or the period screen if none is.
 * With no vehicles, a tappable text leads to vehicle registration instead.
 */
package br.com.mividor.parking

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.adapter.VehicleAdapter
import br.com.mividor.models.Type
import br.com.mividor.models.Vehicle
import br.com.mividor.registervehicle.RegVehVehicleType
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref

class ParVehicle : AppCompatActivity() {

    /**
     * Built on first use, which happens inside onCreate rather than while the activity is being
     * constructed.
     */
    private val sharedPref : SharedPref by lazy {
        SharedPref(this)
    }
    /**
     * Must be the same list handed to VehicleAdapter, because click positions are used as indexes
     * into it.
     */
    private var vehicles : List<Vehicle> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.parking)
        findViewById<TextView>(R.id.activity_title).text = getString(R.string.select_vehicle)

        // This text is only visible when the list is empty; the activity finishes so Back does not
        // return to an empty picker.
        findViewById<TextView>(R.id.none_textview).setOnClickListener {
            val intent = Intent(this, RegVehVehicleType::class.java)
            startActivity(intent)
            finish()
        }

        listVehicles()

        findViewById<GridView>(R.id.vehicles_gridview).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

            val vehicle = vehicles[position]
            // The type description is looked up from the cached vehicle types using the vehicle's
            // type id.
            sharedPref.save {
                parking.plate = vehicle.plate
                parking.vehicleTypeId = vehicle.vehicleTypeId
                extra.vehicleType = Type.getVehicleTypeDescription(vehicle.vehicleTypeId, sharedPref.vehicleTypes)
            }

            // Next screen is the first location detail that is required
            val intent = if(sharedPref.regionRequired) {
                Intent(this, ParRegion::class.java)
            } else if(sharedPref.streetRequired) {
                Intent(this, ParStreet::class.java)
            } else if(sharedPref.blockRequired) {
                Intent(this, ParBlock::class.java)
            } else if(sharedPref.parkingLotRequired) {
                Intent(this, ParParkingLot::class.java)
            } else {
                // Reached only when region, street, block and parking lot are all not required.
                Intent(this, ParPeriod::class.java)
            }
            startActivity(intent)
            // Finishing here means Back from the next screen skips this picker.
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up arrow simply closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    private fun listVehicles() {
        // The CPF/CNPJ is unmasked before the lookup and sent together with the Facebook id.
        vehicles = Vehicle.list(Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId)

        findViewById<TextView>(R.id.none_textview).visibility = if (vehicles.isEmpty()) View.VISIBLE else View.GONE
        findViewById<GridView>(R.id.vehicles_gridview).adapter = VehicleAdapter(this, vehicles)
    }
}
