/*
 * Asks for an email and a second entry to confirm it, as the next step of password recovery. Only
 * the first field is prefilled, with the stored customer email, so the user must retype it. Next
 * runs its checks in order (empty, format, match) and stops at the first failure. On success it
 * saves the email to passwordRecovery and opens PasswordRecovery.
 */
package br.com.mividor.passwordrecovery

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.register.RegCpfCnpj
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_confirmedittext.*

class PasRecEmail : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmedittext)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.password_recovery)
        activity_title.text = getString(R.string.type_email)
        confirm_layout.hint = getString(R.string.confirm_email)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.requestFocus()
        edittext.setText(sharedPref.customer.email)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                // Outside V3 mode, going back returns to the registration screen
                if (!sharedPref.v2.isV3) startActivity(Intent(this, RegCpfCnpj::class.java))
                // finish runs in both modes, so this screen always closes on Up.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun next(v: View) {
        if (edittext.text.toString().isEmpty())
            edittext.error = getString(R.string.empty_email)
        else if (!edittext.text.toString().contains('@') || !edittext.text.toString().contains('.'))
            edittext.error = getString(R.string.invalid_email)
        else if (edittext.text.toString() != confirm_edittext.text.toString())
            confirm_edittext.error = getString(R.string.different_email)
        else {
            sharedPref.save { passwordRecovery.email = edittext.text.toString() }
            startActivity(Intent(this, PasswordRecovery::class.java))
            finish()
        }
    }

}
