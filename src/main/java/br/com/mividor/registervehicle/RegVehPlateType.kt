/*
 * Shows the plate types from Type.listPlateTypes in a grid. On a tap it records in SharedPref
 * whether the chosen type is Mercosul, then replaces this screen with RegVehPlate. That flag later
 * decides the plate layout in RegVehPlateConfirm.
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

class RegVehPlateType : AppCompatActivity() {

    private val sharedPref: SharedPref by lazy { SharedPref(this) }
    var plateTypes = ArrayList<Type>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gridview)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register_vehicle)
        activity_title.text = getString(R.string.select_type)

        // The listener is set before plateTypes is filled. This works because the lambda reads the
        // field when a tap happens, not when the lambda is created.
        gridview.setOnItemClickListener { _, _, position, _ ->
            sharedPref.save {
                // Only a description exactly equal to "Mercosul" sets the flag; every other type
                // stores false.
                isMercosul = plateTypes[position].description == "Mercosul"
            }
            startActivity(Intent(this, RegVehPlate::class.java))
            finish()
        }

        plateTypes = Type.listPlateTypes()
        gridview.adapter = TypeAdapter(this, plateTypes)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                // Without the vehicleTypeRequired flag, Up just closes this screen and returns to
                // whatever activity is below it.
                if (sharedPref.vehicleTypeRequired)
                    startActivity(Intent(this, RegVehDescription::class.java))
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
