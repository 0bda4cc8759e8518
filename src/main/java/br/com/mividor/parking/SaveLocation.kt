/*
 * Lets the user pin the device's current position for a parked vehicle and send it, or send no
 * position, with the vehicle plate and customer identifiers held in SharedPref. onCreate asks for
 * the map asynchronously. onMapReady checks fine-location permission and either sets the map up or
 * requests permission, and a later grant asks for the map again. localizacao reads the last known
 * fix into `location`, draws a marker and starts an address lookup. confirm sends that fix and
 * cancelar sends null; both then reset the stored parking and extra data and close the screen.
 */
package br.com.mividor.parking

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.models.ExtraInfo
import br.com.mividor.models.Parking
import br.com.mividor.models.Vehicle
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.GeoLocation
import br.com.belmenex.blueparkingservice.util.Network

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.koushikdutta.ion.Ion

import kotlinx.android.synthetic.main.activity_location.*

class SaveLocation : AppCompatActivity(), OnMapReadyCallback {

    // Last fix read by localizacao. It stays null until a GPS or network fix is found, and confirm
    // refuses to save while it is null.
    private var location: LatLng? = null
    // Assigned only in onMapReady once permission is granted. While it is null, localizacao still
    // records the fix but draws no marker.
    private var locationMap: GoogleMap? = null

    // Request code passed by requestPermissaoGPS. onRequestPermissionsResult matches it to
    // recognise its own permission answer.
    private val request = 10042
    private val sharedPref by lazy { SharedPref(this) }
    // Resolved on first use by checkGPS or localizacao, after the activity already has a context.
    private val lm by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Installs a VM policy built with no checks enabled, replacing whichever VM policy the
        // process had.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }

    // The Up arrow closes the screen without sending anything. Other items get the default
    // handling.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item!!.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    // Sends the current fix with the plate, the CPF/CNPJ passed through Mask.unmask and the
    // Facebook id. It then clears the stored parking data and closes the screen.
    fun confirm(v: View) {
        if (location == null) {
            Toast.makeText(this, getString(R.string.empty_location), Toast.LENGTH_SHORT).show()
        } else {
            val plate = sharedPref.parking.plate
            Vehicle.saveLocation(
                plate,
                Mask.unmask(sharedPref.customerLogin.cpfCnpj),
                sharedPref.customerLogin.facebookId,
                GeoLocation(location!!.latitude, location!!.longitude)
            )

            // This must run after the plate is read above, because that plate comes from the
            // parking object being replaced here.
            sharedPref.save {
                parking = Parking()
                extra = ExtraInfo()
            }
            finish()
        }
    }

    // Sends a null location whether or not a fix was found. It then does the same clearing and
    // closing as confirm.
    fun cancelar(v: View) {
        Vehicle.saveLocation(
            sharedPref.parking.plate,
            Mask.unmask(sharedPref.customerLogin.cpfCnpj),
            sharedPref.customerLogin.facebookId,
            null
        )
        sharedPref.save {
            parking = Parking()
            extra = ExtraInfo()
        }
        finish()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Without fine location permission it is requested, and a grant sets the map up here.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The map is stored before localizacao runs so that its marker and camera step has a
            // map to draw on.
            locationMap = googleMap
            localizacao()
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap.isMyLocationEnabled = true
            // Returning true consumes the click, so the map's default re-centering does not run.
            // localizacao re-reads the fix and redraws the marker instead.
            googleMap.setOnMyLocationButtonClickListener {
                localizacao()
                true
            }
        } else requestPermissaoGPS()
    }

    // Does nothing further when the GPS provider is off, because checkGPS has already shown the
    // dialog in that case.
    private fun localizacao() {
        if (checkGPS()) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Uses the GPS provider's cached fix first and the network provider's only if GPS
                // has none. If both are null, location keeps its previous value.
                var lastKnownLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (lastKnownLocation == null) {
                    lastKnownLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
                lastKnownLocation?.let { knownLocation ->
                    location = LatLng(knownLocation.latitude, knownLocation.longitude)
                    address()
                    locationMap?.let {
                        // Removes the earlier marker, so repeated presses of the location button
                        // leave a single pin.
                        it.clear()
                        val options = MarkerOptions()
                        it.addMarker(
                            options
                                .position(location!!)
                                .title(getString(R.string.location))
                        )
                        // Centers the camera on the fix at zoom level 15.
                        it.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15F))
                    }
                }
            } else {
                requestPermissaoGPS()
            }
        }
    }

    private fun checkConnection(): Boolean {
        // When offline, shows a dialog and returns false, so address skips the lookup entirely.
        if (!Network(this).isInternetConnected) {
            DialogOK(
                this,
                getString(R.string.no_internet_connection),
                getString(R.string.no_internet_connection_message)
            )
            return false
        }
        return true
    }

    // Reverse-geocodes the current location and shows the first formatted address
    private fun address() {
        if (!checkConnection()) return
        try {

            // Fills the URL template with latitude, longitude and key, in that order. localizacao
            // sets location before calling address, so both coordinates are present here.
            val url = String.format(
                getString(R.string.url_google_maps),
                location?.latitude,
                location?.longitude,
                getString(R.string.key_google_maps)
            )
            // The request completes asynchronously. The catch below covers only errors thrown
            // while building it, and an error delivered through e leaves the address text
            // unchanged.
            Ion.with(this)
                .load(url)
                .asJsonObject()
                .setCallback { e, result ->
                    if (e == null) {
                        val jsonArray = result.get("results")
                        // An empty results array shows the not-found text. Otherwise the first
                        // result's formatted_address is used.
                        if (jsonArray.asJsonArray.size() > 0) {
                            address_textview.text = jsonArray.asJsonArray.get(0).asJsonObject.get(
                                "formatted_address"
                            ).asString
                        } else address_textview.text = getString(R.string.address_not_found)
                    }
                }
        } catch (e: Exception) {
            Toast.makeText(
                this, getString(R.string.address_not_found), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun requestPermissaoGPS() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            request
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // This re-reads the current permission state and ignores grantResults. A denial asks again
        // only while the system would still show the prompt.
        if (requestCode == request) {
            // On a grant, asking for the map again makes onMapReady run once more, this time with
            // permission.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissaoGPS()
            }
        }
    }

    private fun checkGPS(): Boolean {
        // Only the GPS provider is checked, so a device with just network location enabled still
        // gets the dialog. Its button dismisses the dialog and opens the location settings screen.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogOK(
                this,
                getString(R.string.gps),
                getString(R.string.activate_gps)
            ) {
                it.dismiss()
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            return false
        }
        return true
    }
}
