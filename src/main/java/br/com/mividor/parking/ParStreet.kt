/*
 * Lets the user pick a street from a spinner, saves the choice to SharedPref and opens the next
 * required step of the parking flow. The initial selection is the street id already stored there.
 * The up button starts ParRegion again when a region is required, because that screen finished
 * itself before opening this one.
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
import br.com.mividor.models.Street
import br.com.mividor.utils.SharedPref

import kotlinx.android.synthetic.main.activity_spinner.*

class ParStreet : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spinner)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.parking)
        activity_title.text = getString(R.string.select_street)
        listStreets()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        when (item!!.itemId) {
            android.R.id.home -> {
                if (sharedPref.regionRequired) {
                    startActivity(Intent(this, ParRegion::class.java))
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    fun next(v: View) {

        if (spinner.selectedItem != null) {

            sharedPref.save {

                // Only the street values are set here; the region values saved by ParRegion are
                // not touched in this block.
                parking.streetId = (spinner.selectedItem as Street).id
                extra.street = (spinner.selectedItem as Street).name
            }

            // Same order as in ParRegion without the street check: block first, then parking lot,
            // otherwise the period screen.
            startActivity(
                when {
                    sharedPref.blockRequired -> Intent(this, ParBlock::class.java)
                    sharedPref.parkingLotRequired -> Intent(this, ParParkingLot::class.java)
                    else -> Intent(this, ParPeriod::class.java)
                }
            )

            finish()

        } else {

            Toast.makeText(this, getString(R.string.empty_street), Toast.LENGTH_SHORT).show()
        }
    }

    private fun listStreets() {

        val list = Street.list()

        spinner.adapter = ArrayAdapter(this, R.layout.list_item, list)

        // A null stored streetId becomes -1, the same value ParRegion passes when it has neither a
        // saved region nor a position.
        spinner.setSelection(Street.position(list, sharedPref.parking.streetId ?: -1))
    }
}
