/*
 * Lets a user request password recovery: onCreate fills the form from values stored in SharedPref,
 * and confirm sends the stored recovery model through API once a connectivity check passes. While
 * a request runs, loading disables the confirm button and shows a spinner. The success callback
 * clears the stored model and leads to Login after the dialog is dismissed, while the error
 * callback shows the returned message.
 */
package br.com.mividor.passwordrecovery

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.Login
import br.com.mividor.R
import br.com.mividor.dialog.DialogOK
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.PasswordRecovery as PasswordRecoveryModel
import br.com.belmenex.blueparkingservice.util.Network

class PasswordRecovery : AppCompatActivity() {

    internal val sharedPref by lazy { SharedPref(this) }
    /**
     * Built on first use, so the token, time zone and v2 settings are read from sharedPref when
     * confirm first reaches the API, not when the activity starts.
     */
    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passwordrecovery)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The fields are only filled from stored values here; confirm sends
        // sharedPref.passwordRecovery itself, not the edit texts' contents.
        findViewById<EditText>(R.id.city_edittext).setText(sharedPref.extra.cityName)
        findViewById<EditText>(R.id.cpfcnpj_edittext).setText(sharedPref.passwordRecovery.cpfCnpj)
        findViewById<EditText>(R.id.email_edittext).setText(sharedPref.passwordRecovery.email)
        // When the v3 flag is set, the CPF/CNPJ label and field are hidden.
        if (sharedPref.v2.isV3) {
            findViewById<TextView>(R.id.cpfcnpj_textview).visibility = View.GONE
            findViewById<EditText>(R.id.cpfcnpj_edittext).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item!!.itemId) {
        android.R.id.home -> {
            // Up opens PasRecEmail explicitly and finishes this activity instead of relying on the
            // back stack.
            startActivity(Intent(this, PasRecEmail::class.java))
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    fun confirm(v: View) {
        if (checkConnection()) {
            loading(true)
            api.passwordRecovery(sharedPref.passwordRecovery, {
                loading(false)
                // Read before the save below resets the model, so the dialog can still show the
                // address.
                val email = sharedPref.passwordRecovery.email
                // Clear the stored recovery data once the request succeeded
                sharedPref.save { passwordRecovery = PasswordRecoveryModel() }
                DialogOK(this, getString(R.string.password_recovery), String.format(getString(R.string.password_recovery_message), email), { d ->
                    d.dismiss()
                    // Login starts only when the user dismisses the dialog.
                    startActivity(Intent(this, Login::class.java))
                    finish()
                })
            }, {
                loading(false)
                DialogOK(this, getString(R.string.error), it)
            })
        }
    }

    private fun checkConnection(): Boolean {
        // When offline, shows a dialog and returns false, so confirm sends nothing.
        return if (!Network(this).isInternetConnected) {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
            false
        } else {
            true
        }
    }

    internal fun loading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.loading_progressbar).visibility = if (loading) View.VISIBLE else View.INVISIBLE
        // The button stays disabled until a callback calls loading(false), so a second submission
        // can't start while one is pending.
        findViewById<Button>(R.id.confirm_button).isEnabled = !loading
    }
}
