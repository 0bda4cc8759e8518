/*
 * Lets the user pick a street block from a spinner as one step of the parking flow, then moves on
 * to the next step. onCreate sets up the toolbar with an up arrow and fills the spinner,
 * preselecting the block stored earlier in SharedPref. next writes the chosen block into the
 * shared parking and extra records, then opens the parking-lot step if SharedPref requires it,
 * otherwise the period step. The up arrow reopens an earlier step according to the same SharedPref
 * flags.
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
import br.com.mividor.models.StreetBlock
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_spinner.*

class ParBlock : AppCompatActivity() {
    // Lazy, so SharedPref is built on first use, after the activity exists and can serve as its
    // context.
    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_spinner)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar_title.text = getString(R.string.parking)
        activity_title.text = getString(R.string.select_block)

        listStreetBlocks()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes back to the nearest required earlier step, with street checked before
        // region. If neither flag is set, finish alone closes the screen.
        return if (item.itemId == android.R.id.home) {
            if (sharedPref.streetRequired) {
                startActivity(Intent(this, ParStreet::class.java))
            } else if (sharedPref.regionRequired) {
                startActivity(Intent(this, ParRegion::class.java))
            }

            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    fun next(v: View) {
        val block = spinner.selectedItem as StreetBlock?

        if (block != null) {
            sharedPref.save {
                parking.streetBlockId = block.id
                // The block's region is saved too, because ParPeriod filters fees by regionId
                // whenever the block step was required, even if the region step was not.
                parking.regionId = block.regionId
                extra.streetBlock = block.name
                extra.region = block.regionName
            }

            if (sharedPref.parkingLotRequired) {
                startActivity(Intent(this, ParParkingLot::class.java))
            } else {
                startActivity(Intent(this, ParPeriod::class.java))
            }

            finish()
        } else {
            Toast.makeText(this, getString(R.string.empty_block), Toast.LENGTH_SHORT).show()
        }
    }

    private fun listStreetBlocks() {
        val blocks = StreetBlock.list()
        // With no stored block, -1 is passed; the position it maps to is decided by
        // StreetBlock.position.
        val selectedBlockId = sharedPref.parking.streetBlockId ?: -1L
        spinner.adapter = ArrayAdapter(this, R.layout.list_item, blocks)
        spinner.setSelection(StreetBlock.position(blocks, selectedBlockId))
    }
}
