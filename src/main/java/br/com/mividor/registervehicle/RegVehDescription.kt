/*
 * Collects the vehicle's description as one step in a chain of screens. onCreate prefills the
 * field from sharedPref.vehicle. next stores a non-empty entry back on it, calls save and opens
 * RegVehPlateType. The up button returns to RegVehVehicleType instead.
 */
package br.com.mividor.registervehicle

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_edittext.*

class RegVehDescription : AppCompatActivity() {

    // Built on first access in onCreate, after the activity has a context, and then shared with
    // next.
    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edittext)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register_vehicle)
        activity_title.text = getString(R.string.type_description)
        window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.requestFocus()
        edittext.setText(sharedPref.vehicle.description)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item!!.itemId) {
            android.R.id.home -> {
                // Opens the previous step explicitly and finishes this screen, so going back
                // rebuilds that screen instead of returning to an existing one.
                startActivity(Intent(this, RegVehVehicleType::class.java))
                finish()
                true
            } else -> { super.onOptionsItemSelected(item) }
        }
    }

    fun next(@Suppress("UNUSED_PARAMETER")v: View) {
        // Only an empty string is rejected, so whitespace-only text passes and is stored as typed.
        if (edittext.text.toString().isEmpty()) {
            edittext.error = getString(R.string.empty_description)
        } else {
            sharedPref.vehicle.description = edittext.text.toString()
            sharedPref.save()
            startActivity(Intent(this, RegVehPlateType::class.java))
            finish()
        }
    }
}
