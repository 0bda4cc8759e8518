/*
 * Shows the stored code and sends sharedPref.gratuity to api.gratuity when confirm is tapped. The
 * request is sent only if a connection is reported. On success, the stored gratuity is replaced by
 * a new empty Gratuity and a DialogGratuity shows the result's plate and time window. On failure,
 * a DialogOK shows the error text. loading brackets the request and locks the confirm button.
 */
package br.com.mividor.gratuity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.dialog.DialogGratuity
import br.com.mividor.dialog.DialogOK
import br.com.mividor.utils.API
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.util.Network
import kotlinx.android.synthetic.main.activity_gratuity.*

class Gratuity : AppCompatActivity() {
    internal val sharedPref by lazy { SharedPref(this) }
    // Lazy, so url, token, timeZone and v2 are read from sharedPref on the first confirm, not when
    // the activity is created.
    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gratuity)

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Unlike GraCode, which forces the keyboard open, this screen keeps it hidden on entry.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Shows the code GraCode saved before starting this screen.
        code_edittext.setText(sharedPref.gratuity.plateInspectionId)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        when (item!!.itemId) {
            android.R.id.home -> {
                // Up returns to GraCode so the code can be changed, then finishes this screen.
                startActivity(Intent(this, GraCode::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    fun confirm(v: View) {
        if (checkConnection()) {
            // Disables confirm_button until a callback calls loading(false), so repeated taps
            // cannot start overlapping requests.
            loading(true)

            // The first lambda handles success and the trailing lambda handles errors; both begin
            // by calling loading(false).
            api.gratuity(sharedPref.gratuity, { result ->
                loading(false)
                // Clear the stored gratuity once it has been authorized
                sharedPref.save { gratuity = br.com.belmenex.blueparkingservice.model.Gratuity() }

                // validFrom and validUntil are force-unwrapped, so a result without them throws
                // here. Both times are shown with the HH:mm pattern, and closing the dialog
                // finishes the activity.
                DialogGratuity(this, getString(R.string.authorized), Mask.plate(result.plate), true, getString(R.string.authorized), result.validFrom!!.toString("HH:mm"), result.validUntil!!.toString("HH:mm")) { d ->
                    d.dismiss()
                    finish()
                }
            }) { error ->
                loading(false)
                // The stored gratuity is left unchanged here, so confirm can be tried again with
                // the same data.
                DialogOK(this, getString(R.string.error), error)
            }
        } else {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
        }
    }

    private fun checkConnection(): Boolean {
        // Returns false and shows a dialog when Network reports no internet connection.
        return if (!Network(this).isInternetConnected) {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
            false
        } else true
    }

    internal fun loading(loading: Boolean) {
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so nothing
        // shifts.
        loading_progressbar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        confirm_button.isEnabled = !loading
    }
}
