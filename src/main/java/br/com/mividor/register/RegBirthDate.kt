/*
 * Collects the customer's birth date as one registration step. Nothing can be typed into the
 * field; a date picker fills it, and the field starts out prefilled. next checks and parses the
 * text with the same dd/MM/yyyy pattern, saves it through SharedPref and moves on to RegCpfCnpj,
 * while the toolbar's up arrow returns to RegName.
 */
package br.com.mividor.register

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.utils.DatePicker
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_edittext.*
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class RegBirthDate : AppCompatActivity() {

    private val sharedPref by lazy {
        SharedPref(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edittext)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register)
        activity_title.text = getString(R.string.type_birth_date)
        // The soft keyboard stays hidden and the input type is TYPE_NULL, so a tap only reaches
        // the click listener below and the picker is how a date gets set.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        edittext.inputType = InputType.TYPE_NULL
        // Taken once at screen creation; the picker always opens on this day, not on the date
        // already in the field.
        val now = DateTime()
        val formatter = DateTimeFormat.forPattern("dd/MM/yyyy")
        edittext.setOnClickListener {
            val datePicker = DatePicker()
            datePicker.setup(now) { _, year, month, day ->
                val date = DateTime(year, month + 1, day, 0, 0)
                edittext.setText(formatter.print(date))
            }
            datePicker.show(supportFragmentManager, null)
        }
        edittext.setMask(getString(R.string.mask_date_complete))
        // Prefills the saved birth date, else today's, so the empty-date error only fires if the
        // field is cleared.
        edittext.setText(formatter.print(sharedPref.customer.birthDate ?: now))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                // Starts the previous step again and finishes this one instead of relying on the
                // back stack.
                startActivity(Intent(this, RegName::class.java))
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    fun next(v: View) {
        if (edittext.getText(true).toString().length == 0) {
            edittext.error = getString(R.string.empty_birth_date)
        } else if (edittext.text.toString().length != 10) {
            edittext.error = getString(R.string.invalid_date)
        } else {
            try {
                val formatter = DateTimeFormat.forPattern("dd/MM/yyyy")
                val birthDate = formatter.parseDateTime(edittext.text.toString())
                sharedPref.save { customer.birthDate = birthDate }
                startActivity(Intent(this, RegCpfCnpj::class.java))
                finish()
            } catch (e: Exception) {
                edittext.error = getString(R.string.invalid_date)
            }
        }
    }

}
