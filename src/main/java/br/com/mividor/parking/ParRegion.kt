/*
 * Lets the user pick a parking region from a spinner, saves the choice and opens the next step of
 * the parking flow. The initial selection is a stored region, or else one matched to the device's
 * last known position. onCreate fills the list without a position and then calls location.
 * location asks for fine location permission or for GPS to be turned on, and the permission and
 * settings callbacks call it again. Once a position is read, listRegions rebuilds the spinner with
 * it, and next writes the selection to SharedPref.
 */
package br.com.mividor.parking

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.models.Region
import br.com.mividor.utils.SharedPref

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.synthetic.main.activity_spinner.*

class ParRegion: AppCompatActivity() {

    // One request code serves both the permission request and the location settings screen, so
    // both result callbacks test it.
    private val requestMaps = 1010

    // Created on first use, once the activity has a context; it holds the parking choices read by
    // the later screens of the flow.
    private val sharedPref by lazy { SharedPref(this) }

    private val lm by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spinner)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.parking)
        activity_title.text = getString(R.string.select_region)
        // Fills the spinner at once so the user can choose before any position arrives; location
        // may later replace the adapter.
        listRegions(null)
        location()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean  =
        when (item!!.itemId) {
            android.R.id.home -> { finish(); true }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted fine location permission retries; a denial leaves the list as first
        // built.
        if (requestCode == requestMaps && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the location settings with GPS on, the position is read again.
        if (requestCode == requestMaps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) location()
    }

    fun next(v: View) {

        if (spinner.selectedItem != null) {

            // The region id and name are written together in one save block, so the next screen
            // can read both from SharedPref.
            sharedPref.save {

                parking.regionId = (spinner.selectedItem as Region).id
                extra.region = (spinner.selectedItem as Region).name
            }

            // The first required step wins: with street and block both required, ParStreet opens
            // and the block step is left to later screens.
            startActivity(
                when {
                    sharedPref.streetRequired -> Intent(this, ParStreet::class.java)
                    sharedPref.blockRequired -> Intent(this, ParBlock::class.java)
                    sharedPref.parkingLotRequired -> Intent(this, ParParkingLot::class.java)
                    else -> Intent(this, ParPeriod::class.java)
                }
            )

            // Finishing drops this screen from the back stack, which is why ParStreet starts it
            // again when going up.
            finish()

        } else {

            Toast.makeText(this, getString(R.string.empty_region), Toast.LENGTH_SHORT).show()
        }
    }

    private fun location () {

        when {

            // The branches are checked in order, so GPS is only examined once the permission is
            // held, and the position is only read when both hold.
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ->

                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestMaps)

            !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ->

                DialogOK(this, getString(R.string.gps), getString(R.string.activate_gps)) {

                    it.dismiss()
                    // Reuses the shared request code so onActivityResult can read the position
                    // again when the user comes back.
                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestMaps)
                }

            else -> {

                // Falls back to the network provider's last fix when GPS has none; if both are
                // null, nothing changes and the first list stays.
                val location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?:
                    lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

                location?.let {

                    val lat = it.latitude
                    val lng = it.longitude

                    listRegions(LatLng(lat, lng))
                }
            }
        }
    }

    private fun listRegions(location: LatLng?) {

        val list = Region.list()

        spinner.adapter = ArrayAdapter(this, R.layout.list_item, list)

        spinner.setSelection(when {
            // A saved region outranks the device position, so a region chosen on an earlier visit
            // stays selected even when a position was found; with neither, -1 is passed.
            sharedPref.parking.regionId != null -> Region.position(list, sharedPref.parking.regionId!!)
            location != null -> Region.position(list, location)
            else -> Region.position(list, -1)
        })


    }
}
