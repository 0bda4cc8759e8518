/*
 * Lets the user report a panic situation: it shows their last known position on a map, optionally
 * takes a camera photo, and sends the photo with a typed description to the API once they accept
 * the terms. onCreate asks for the map and offers the photo right away. onMapReady starts
 * location(), which checks permission, then GPS, then reads the position. When the user is sent
 * away to grant permission or turn on GPS, onRequestPermissionsResult and onActivityResult call
 * location() or camera() again. The fields location, photo and image carry state from these steps
 * to confirm() and register().
 */
package br.com.mividor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import br.com.mividor.dialog.DialogOK
import br.com.mividor.dialog.DialogTerms
import br.com.mividor.dialog.DialogYesNo
import br.com.mividor.models.Photo
import br.com.mividor.utils.API
import br.com.mividor.utils.PhotoProviderApp
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.util.Network

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.koushikdutta.ion.Ion

import java.io.File

import kotlinx.android.synthetic.main.activity_panicsituation.*

@SuppressLint("MissingPermission")
class PanicSituation : AppCompatActivity(), OnMapReadyCallback {
    private val sharedPref by lazy { SharedPref(this) }
    // Built on first use from the token, time zone and version flag stored in SharedPref. It reads
    // those values only once for the life of this activity.
    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }
    private val lm by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    private var map: GoogleMap? = null
    private var location: LatLng? = null
    // True only between onMapReady and the first map setup in location(). It makes that setup run
    // once.
    private var mapLoaded: Boolean = false
    // photo is the temp file the camera writes to, and image is the decoded bitmap. Both stay null
    // when the user skips the photo.
    private var photo: File? = null
    private var image: Bitmap? = null
    // These request codes are used both for permission requests and for activity results, and each
    // callback acts on the code it gets back.
    private val requestCamera: Int = 1056
    private val requestMaps: Int = 1010

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panicsituation)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // This replaces the VM policy with an empty one, so no VM policy check runs here.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        photo_imageview.setOnClickListener { camera() }

        // The photo prompt appears as soon as the screen opens. Choosing No hides the photo views,
        // so no photo is taken and image stays null.
        DialogYesNo(this, getString(R.string.photo), getString(R.string.take_photo), {
            it.dismiss()
            camera()
        }, {
            it.dismiss()
            photo_textview.visibility = View.GONE
            photo_imageview.visibility = View.GONE
        })
    }

    public override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow closes the screen. Any other item goes to the superclass.
        return if (item!!.itemId == android.R.id.home) {
            finish()
            return true
        } else super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCamera && resultCode == Activity.RESULT_OK) {
            // photo is set by camera() before the capture intent starts; without a temp file
            // camera() launches nothing.
            val uri = PhotoProviderApp.getPhotoUri(photo!!)
            val cr = contentResolver
            // The content resolver is told about the newly written file before the bitmap is read
            // from it.
            cr.notifyChange(uri, null)
            try {
                // If decoding fails, image keeps its earlier value and only a toast is shown.
                image = MediaStore.Images.Media.getBitmap(cr, uri)
                photo_imageview.setImageBitmap(image)
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.error_loading_image), Toast.LENGTH_SHORT).show()
            }
        }
        // Back from the location settings with GPS on, the position is read again.
        if (requestCode == requestMaps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) location()
    }



    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // This checks the current permission state, not grantResults. On a grant it runs camera()
        // or location() again. On a denial nothing happens until the user tries again.
        if (requestCode == requestCamera && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) camera()
        if (requestCode == requestMaps && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) location()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // mapLoaded is set before location() runs, so that call also sets up the map.
        mapLoaded = true
        location()
    }

    // The checks run in this order: position first, then description, then the terms dialog.
    // register() runs only when the terms are accepted.
    fun confirm(v: View) {
        if (location == null) Toast.makeText(this, getString(R.string.empty_location), Toast.LENGTH_SHORT).show()
        else if (description_edittext.text.toString().isEmpty()) description_edittext.error = getString(R.string.empty_description)
        else DialogTerms(this, getString(R.string.terms), sharedPref.panicSituationTerms, {
            register()
            it.dismiss()
        })
    }

    private fun register() {
        if(checkConnection()) {
            loading(true)

            // The photo is sent as a Base64 JPEG, or as an empty string when no photo exists.
            val imageBase64 = if (image != null) Base64.encodeToString(Photo().toJpeg(image!!), Base64.DEFAULT) else ""

            // location!! holds because confirm() checked it first. On success the activity closes
            // after the dialog. On error, loading(false) turns the button back on so the user can
            // retry.
            api.panicSituation(sharedPref.customerLogin, description_edittext.text.toString(), photo, imageBase64, location!!, {
                loading(false)
                DialogOK(this, getString(R.string.success), getString(R.string.panic_situation_message), {
                    it.dismiss()
                    finish()
                })
            }, { error ->
                loading(false)
                DialogOK(this, getString(R.string.error), error)
            })
        }
    }

    private fun camera() {
        // Both permissions are asked for together if either one is missing. The answer comes back
        // through onRequestPermissionsResult with requestCamera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCamera)
        else {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                // Any exception while making this directory or file, such as having no external
                // storage, shows a toast and returns without starting the camera.
                val dir = File(Environment.getExternalStorageDirectory()!!.absolutePath + "/.temp/")
                if (!dir.exists()) dir.mkdirs()
                photo = File.createTempFile("picture", ".jpg", dir)
                // only the path is kept; the camera app writes the file itself
                photo?.delete()
                // onActivityResult uses the same PhotoProviderApp call, so the URI given to the
                // camera and the URI read afterward point to the same file.
                val uri = PhotoProviderApp.getPhotoUri(photo!!)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                // The camera app may write to that URI alone, which the clip carries.
                intent.clipData = ClipData.newRawUri("", uri)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.none_sd_card), Toast.LENGTH_SHORT).show()
                return
            }
            startActivityForResult(intent, requestCamera)
        }
    }

    // Each of the first two branches leaves and comes back to this method through a callback. The
    // position is read only when the permission is granted and GPS is on.
    private fun location() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestMaps)
        else if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) DialogOK(this, getString(R.string.gps), getString(R.string.activate_gps), {
            it.dismiss()
            // The settings screen returns with requestMaps, and onActivityResult then reads the
            // position again once GPS is on.
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestMaps)
        })
        else {
            // If mapLoaded is true but no map is set, the method stops before reading the
            // position. Otherwise the one-time setup runs, or is skipped when mapLoaded is already
            // false.
            if (mapLoaded) if (map != null) {
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
                map?.isMyLocationEnabled = true
                map?.setOnMyLocationButtonClickListener {
                    location()
                    // Returning true consumes the click, so the map does not move the camera
                    // itself. location() places the marker and camera instead.
                    true
                }
                mapLoaded = false
            } else return

            // The last GPS fix is used first, then the network one. If both are null, location
            // keeps its old value and confirm() warns when it is still null.
            var lastKnown = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (lastKnown == null) lastKnown = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            if (lastKnown != null) {
                location = LatLng(lastKnown.latitude, lastKnown.longitude)
                // address() reads the location field, so that field must be set before this call.
                address()
                if(map != null) {
                    // The old marker is cleared, so only one marker is ever shown. The camera then
                    // zooms to level 15 on the new position.
                    map?.clear()
                    map?.addMarker(MarkerOptions().position(location!!).title(getString(R.string.location)))
                    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
                }
            }
        }
    }

    // Offline, this shows a dialog and returns false, and both callers stop.
    private fun checkConnection(): Boolean {
        return if (!Network(this).isInternetConnected) {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
            false
        } else true
    }

    // Reverse geocodes the current position. The URL template gets the latitude, the longitude and
    // the key, and the first result's formatted_address is shown.
    private fun address() {
        if(!checkConnection()) return
        try {
            Ion.with(this).load(String.format(getString(R.string.url_google_maps), location?.latitude, location?.longitude, getString(R.string.key_google_maps))).asJsonObject().setCallback { e, result ->
                if (e == null) {
                    // If the results are empty, the "not found" text is shown. If the callback
                    // gets an error, the address text is left as it was.
                    if (result["results"].asJsonArray.size() > 0) address_textview.text = result["results"].asJsonArray[0].asJsonObject["formatted_address"].asString else address_textview.text = getString(R.string.address_not_found)
                }
            }
        } catch (e: Exception) {
            // This catch only covers errors while building or starting the request, not errors
            // that arrive in the callback.
            Toast.makeText(this, getString(R.string.address_not_found), Toast.LENGTH_SHORT).show()
        }
    }

    // Shows the progress bar and turns the confirm button off while a request is running, so a
    // second report can't be sent at the same time.
    fun loading(loading: Boolean) {
        loading_progressbar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        confirm_button.isEnabled = !loading
    }
}
