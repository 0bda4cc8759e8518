/*
 * Shows the logged-in customer's vehicles in a grid and lets one be deleted through a context
 * menu. listVehicles fetches the list by unmasked cpfCnpj and facebookId, keeps it in vehicles and
 * installs a new adapter. A tap opens the context menu, and delete resolves the tapped vehicle
 * from that cached list. With v2.isV3 set, the server removal must succeed before the local delete
 * and reload run.
 */
package br.com.mividor.registervehicle

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.adapter.VehicleAdapter
import br.com.mividor.models.Vehicle
import br.com.mividor.utils.API
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_vehicles.*

class Vehicles : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }
    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }
    // Snapshot read by onContextItemSelected to map a tapped row back to its Vehicle; replaced on
    // each listVehicles call.
    private var vehicles = listOf<Vehicle>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicles)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        listVehicles()

        // Click
        vehicles_gridview.onItemClickListener = AdapterView.OnItemClickListener { _, v, _, _ ->
            v.showContextMenu()
        }
        // Without this registration, the showContextMenu call from a tap would have no menu to
        // show.
        registerForContextMenu(vehicles_gridview)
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

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.veiculos_menu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        when (item.itemId) {
            R.id.menu_excluir -> {
                // The adapter's row id is used as the list index, so this depends on
                // VehicleAdapter returning ids that match positions in vehicles.
                val vehicle = vehicles[info.id.toInt()]

                if(sharedPref.v2.isV3) {
                    // If the request fails, only a toast is shown and the local list is left
                    // unchanged.
                    api.removeVehicle(vehicle, { remove(vehicle.id) }) {
                        Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
                    }
                } else
                    remove(vehicle.id)
            }
            else -> return super.onContextItemSelected(item)
        }

        // Returning true marks the delete as handled, so no other handler processes it.
        return true

    }

    fun remove(id: Long) {
        Vehicle.delete(id)
        // Reloading rebuilds the adapter and the cached list, so the deleted row disappears and
        // later indexes stay in step.
        listVehicles()
    }

    fun add(v: View) {
        startActivity(Intent(this, RegVehVehicleType::class.java))
        // Starts registration at the vehicle type step and closes this list, so it is not left
        // underneath the registration screens.
        finish()
    }

    // region Auxiliar
    private fun listVehicles() {
        // Unmasked to match the form RegisterVehicle.confirm stores on each vehicle.
        vehicles = Vehicle.list(Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId)

        val vehicleAdapter = VehicleAdapter(this, vehicles)
        vehicles_gridview.adapter = vehicleAdapter
    }
    // endregion
}
