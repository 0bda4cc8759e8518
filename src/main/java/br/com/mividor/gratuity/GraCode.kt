/*
 * Collects a numeric code, prefilled from sharedPref.gratuity.plateInspectionId, and passes it on
 * to the Gratuity screen. In next, an empty field only gets an error message. Any other text is
 * written back to plateInspectionId inside sharedPref.save before Gratuity starts and this
 * activity finishes. Up navigation leaves for Home instead.
 */
package br.com.mividor.gratuity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.Home
import br.com.mividor.R
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_edittext.*

class GraCode : AppCompatActivity() {
    // Lazy, so SharedPref is built with the activity only on first use in onCreate.
    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edittext)

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        toolbar_title.text = getString(R.string.gratuity)
        activity_title.text = getString(R.string.type_consult_code)

        // Together with requestFocus below, this opens the keyboard on edittext as soon as the
        // screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.requestFocus()
        // Prefilling lets a user who comes back from Gratuity through Up see and edit the code
        // entered before.
        edittext.setText(sharedPref.gratuity.plateInspectionId)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        when (item!!.itemId) {
            // Up always opens Home explicitly and finishes this screen, rather than relying on the
            // parent activity.
            android.R.id.home -> {
                startActivity(Intent(this, Home::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    fun next(v: View) {
        // Only an empty string is rejected; TYPE_CLASS_NUMBER limits what the keyboard offers, not
        // what may be pasted.
        if (edittext.text.toString().isEmpty()) {
            edittext.error = getString(R.string.empty_consult_code)
        } else {
            sharedPref.save {
                gratuity.plateInspectionId = edittext.text.toString()
            }
            startActivity(Intent(this, Gratuity::class.java))
            finish()
        }
    }
}
