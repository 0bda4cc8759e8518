/*
 * Lists the vehicle types that Type.listVehicleTypes builds from the types stored in SharedPref.
 * On a tap it saves the chosen type's id into the vehicle and its description into the extra data.
 * It then replaces this screen with RegVehDescription.
 */
package br.com.mividor.registervehicle

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.adapter.TypeAdapter
import br.com.mividor.models.Type
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_gridview.*

class RegVehVehicleType : AppCompatActivity() {

    private val sharedPref: SharedPref by lazy { SharedPref(this) }
    // The list stays empty until onCreate fills it. The click listener indexes it by grid
    // position, so it must hold the same list that is given to the adapter.
    private var vehicleTypes: List<Type> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gridview)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register_vehicle)
        activity_title.text = getString(R.string.select_vehicle_type)

        gridview.setOnItemClickListener { _, _, position, _ ->
            val vehicleType = vehicleTypes[position]
            sharedPref.save {
                vehicle.vehicleTypeId = vehicleType.id
                extra.vehicleType = vehicleType.description
            }
            startActivity(Intent(this, RegVehDescription::class.java))
            finish()
        }

        vehicleTypes = Type.listVehicleTypes(sharedPref.vehicleTypes)
        gridview.adapter = TypeAdapter(this, vehicleTypes)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                // Up closes the screen without opening another one, unlike the Up handling on the
                // plate screens.
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
