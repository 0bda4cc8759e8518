/*
 * Lets the user choose a parking period from a NumberPicker, saves its minutes, value and label,
 * and opens the Parking screen. Fees are loaded once in onCreate, filtered by the stored region
 * and vehicle type when those steps apply. They are kept in parkingFees so next can map the
 * picker's value back to a fee. The up arrow returns to the nearest required earlier step, checked
 * in the order parking lot, block, street, region.
 */
package br.com.mividor.parking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.models.ParkingFee
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_picker.*

class ParPeriod : AppCompatActivity() {
    private val sharedPref by lazy { SharedPref(this) }
    // Null until listParkingFees runs; next treats null and empty alike.
    private var parkingFees: List<ParkingFee>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_picker)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar_title.text = getString(R.string.parking)
        activity_title.text = getString(R.string.select_period)

        // The gratuity information is only shown for this city
        if (sharedPref.extra.cityName == "Ipatinga") {
            gratuity_layout.visibility = View.VISIBLE
        }

        // The picker starts with a single blank entry, which is what stays visible if no fees are
        // found.
        picker.minValue = 0
        picker.maxValue = 0
        picker.setFormatter { "" }

        listParkingFees()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The outer check keeps startActivity from running when no earlier step is required;
            // then only finish runs.
            if (sharedPref.parkingLotRequired ||
                sharedPref.blockRequired ||
                sharedPref.streetRequired ||
                sharedPref.regionRequired) {
                startActivity(if (sharedPref.parkingLotRequired)
                    Intent(this, ParParkingLot::class.java)
                else if (sharedPref.blockRequired)
                    Intent(this, ParBlock::class.java)
                else if (sharedPref.streetRequired)
                    Intent(this, ParStreet::class.java)
                else Intent(this, ParRegion::class.java))
            }

            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    fun next(v: View) {
        // picker.value stays within the list's indices, because maxValue was set from the same
        // list.
        if ((parkingFees?.size ?: 0) > 0) {
            sharedPref.save {
                // Qualified with this@ParPeriod so the name resolves to the activity's field and
                // not to anything on the save block's receiver.
                val parkingFee = this@ParPeriod.parkingFees!![picker.value]
                extra.time = parkingFee.toString()
                parking.minutes = parkingFee.minutes
                parking.value = parkingFee.value
            }

            startActivity(Intent(this, Parking::class.java))
            finish()
        } else {
            Toast.makeText(this, getString(R.string.empty_period), Toast.LENGTH_SHORT).show()
        }
    }

    private fun listParkingFees() {
        // 0 is used when the step was not required or nothing was stored.
        val vehicleTypeId = if (sharedPref.vehicleTypeRequired) { sharedPref.parking.vehicleTypeId ?: 0L } else { 0L }
        // The region counts when either the region or the block step was required, since ParBlock
        // also saves regionId. Example: block required, region not, stored regionId 7, so list(7,
        // vehicleTypeId).
        val regionId = if (sharedPref.regionRequired || sharedPref.blockRequired) { sharedPref.parking.regionId ?: 0L } else { 0L }

        val parkingFees = ParkingFee.list(regionId, vehicleTypeId)

        if (parkingFees.isNotEmpty()) {
            picker.minValue = 0
            // Example: three fees give values 0 to 2, each shown through that fee's toString.
            picker.maxValue = parkingFees.size - 1
            picker.setFormatter { position -> parkingFees[position].toString() }
            // Hide the picker's first child view
            picker.getChildAt(0).visibility = View.INVISIBLE
            // Starts on the fee that ParkingFee.position finds for the default_time string.
            picker.value = ParkingFee.position(parkingFees, getString(R.string.default_time))
        }

        // Stored even when empty, so next sees size 0 and shows the toast.
        this.parkingFees = parkingFees
    }

    // Opens the url_youtube string resource with an ACTION_VIEW intent.
    fun youtube(v: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_youtube))))
    }
}
