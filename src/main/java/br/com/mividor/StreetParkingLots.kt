/*
 * Loads the street parking lots from the API and lists them, and closes the screen whenever the
 * list cannot be shown. onCreate sets up the toolbar with an up arrow and then calls listStreets.
 * listStreets checks connectivity first; with no connection it shows a dialog and makes no
 * request. While the request runs, the progress bar is visible, and both the success callback and
 * the error callback hide it again. Confirming any dialog here also finishes the activity, so the
 * user never stays on an empty list.
 */
package br.com.mividor

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.mividor.adapter.StreetAdapter
import br.com.mividor.dialog.DialogOK
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.util.Network

class StreetParkingLots : AppCompatActivity() {

    /**
     * Lazy, so the preferences are built only on first use, after the activity has been created,
     * not while it is being constructed.
     */
    private val sharedPref: SharedPref by lazy { SharedPref(this) }

    /**
     * Built on first use from the URL resource and the stored token, time zone and v2 flag.
     * getString would fail during construction, before the activity is attached, and lazy avoids
     * that.
     */
    private val api: API by lazy {
        API(this, this.getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2)
    }

    private var streets = arrayListOf<br.com.belmenex.blueparkingservice.model.StreetParkingLots>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streetparkinglots)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        listStreets()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            // The toolbar's up arrow closes this screen rather than navigating to a parent
            // activity.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun listStreets() {
        if (checkConnection()) {
            findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.VISIBLE
            api.streets({ tmpStreets ->
                streets = tmpStreets
                findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.INVISIBLE
                findViewById<ListView>(R.id.street_listView).adapter = StreetAdapter(this, streets)

            }, {
                findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.INVISIBLE
                // Here it is the error message passed by the failed call, and confirming the
                // dialog closes the activity.
                DialogOK(this,
                        getString(R.string.error),
                        it,
                        {
                            it.dismiss()
                            finish()
                        })
            })
        }
    }

    private fun checkConnection(): Boolean {
        return if (Network(this).isInternetConnected) {
            true
        } else {
            dialogNoConnection()
            false
        }
    }

    private fun dialogNoConnection() {
        DialogOK(this,
                getString(R.string.no_internet_connection),
                getString(R.string.no_internet_connection_message),
                {
                    it.dismiss()
                    finish()
                })
    }
}
