/*
 * Lets the user choose a parking lot from a spinner, stores it through SharedPref and opens the
 * period step. The spinner is filled in onCreate, with the previously stored lot preselected. The
 * up arrow walks back to the closest required earlier step, checking block, then street, then
 * region. If the spinner has no selection, next shows a toast and the screen stays open.
 */
package br.com.mividor.parking

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.models.ParkingLot
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_spinner.*

class ParParkingLot : AppCompatActivity() {
    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spinner)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar_title.text = getString(R.string.parking)
        activity_title.text = getString(R.string.select_parkinglot)

        listParkingLots()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The checks run from the nearest step backwards, so with block and region both
            // required the block screen opens.
            if (sharedPref.blockRequired) {
                startActivity(Intent(this, ParBlock::class.java))
            } else if (sharedPref.streetRequired) {
                startActivity(Intent(this, ParStreet::class.java))
            } else if (sharedPref.regionRequired) {
                startActivity(Intent(this, ParRegion::class.java))
            }

            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    fun next(v: View) {
        val parkingLot = spinner.selectedItem as ParkingLot?

        if (parkingLot != null) {
            sharedPref.save {
                // Only the lot's id and name are written here; the region and block values saved
                // by earlier steps are left as they were.
                parking.parkingLotId = parkingLot.id
                extra.parkingLot = parkingLot.name
            }

            startActivity(Intent(this, ParPeriod::class.java))
            finish()
        } else {
            Toast.makeText(this, getString(R.string.empty_parkinglot), Toast.LENGTH_SHORT).show()
        }
    }

    private fun listParkingLots() {
        val parkingLots = ParkingLot.list()
        spinner.adapter = ArrayAdapter(this, R.layout.list_item, parkingLots)
        // -1 is passed when no lot was stored before.
        spinner.setSelection(ParkingLot.position(parkingLots, sharedPref.parking.parkingLotId ?: -1L))
    }
}
