/*
 * Fetches points of sale from the server, lists them, and opens the tapped one's coordinates in
 * the Maps app. onCreate sets up the toolbar, starts the load, then attaches the click listener.
 * The request is sent only when Network reports a connection; otherwise, and on a server error, a
 * dialog is shown whose button closes the screen. The fetched list is stored in pointsOfSale and
 * handed to the adapter, so list positions index straight into it.
 */
package br.com.mividor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.adapter.PointOfSaleAdapter
import br.com.mividor.dialog.DialogOK
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.PointOfSale
import br.com.belmenex.blueparkingservice.util.Network
import kotlinx.android.synthetic.main.activity_pointsofsale.*

class PointsOfSale : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }
    // Built lazily on first use, reading the base URL plus the stored token, time zone and v2
    // value from SharedPref at that moment.
    private val api by lazy {
        API(
            this,
            getString(R.string.url),
            sharedPref.token,
            sharedPref.timeZone,
            sharedPref.v2
        )
    }

    // Replaced wholesale by the fetched list; the adapter receives this same list, so a click
    // position maps directly to an entry here.
    private var pointsOfSale = arrayListOf<PointOfSale>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pointsofsale)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        listPointsOfSale()

        points_listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val pointOfSale: PointOfSale = pointsOfSale[position]
                // Opens the location in Google Maps when the point of sale has coordinates
                if (pointOfSale.geoLocation != null && pointOfSale.geoLocation?.lat != 0.0 && pointOfSale.geoLocation?.lng != 0.0) {
                    // maps_url is a format string filled with latitude first, then longitude.
                    val strUri: String = String.format(
                        getString(R.string.maps_url),
                        pointOfSale.geoLocation!!.lat, pointOfSale.geoLocation!!.lng
                    )
                    val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
                    // Restricts the intent to the Maps app; when it is not installed,
                    // resolveActivity returns null and a toast appears instead.
                    intent.setPackage("com.google.android.apps.maps")
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@PointsOfSale, getString(R.string.no_maps), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A coordinate of exactly 0.0 also counts as missing, so lat 0.0 with lng
                    // -46.6 ends up here.
                    Toast.makeText(this@PointsOfSale, getString(R.string.no_location), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow simply closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun listPointsOfSale() {
        if (checkConnection()) {
            // Both callbacks hide the spinner again, on success and on error.
            loading_progressbar.visibility = View.VISIBLE
            api.pointsOfSale({
                this.pointsOfSale = it
                loading_progressbar.visibility = View.INVISIBLE
                points_listview.adapter = PointOfSaleAdapter(this, pointsOfSale)
            }, { message ->
                loading_progressbar.visibility = View.INVISIBLE
                // Dismissing the error dialog also finishes the activity, since there is no list
                // to show.
                DialogOK(this, getString(R.string.error), message) {
                    it.dismiss()
                    finish()
                }
            })
        }
    }

    private fun checkConnection(): Boolean {
        // Shows the no-connection dialog and returns false, so the caller skips the request.
        return if (!Network(this).isInternetConnected) {
            dialogNoConnection()
            false
        } else
            true
    }

    private fun dialogNoConnection() {
        DialogOK(
            this,
            getString(R.string.no_internet_connection),
            getString(R.string.no_internet_connection_message)
        ) {
            it.dismiss()
            finish()
        }
    }

}
