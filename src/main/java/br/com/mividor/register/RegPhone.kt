/*
 * Collects the customer's phone number as one registration step, prefilled from the customer held
 * in SharedPref. onCreate sets up the shared single-field layout and picks a mask from the stored
 * number's length. next validates the entry, saves it and moves on to RegEmail, while the
 * toolbar's up button goes back to RegRgIe. Both transitions finish this activity, so steps
 * replace each other rather than stacking.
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
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref

import kotlinx.android.synthetic.main.activity_edittext.*

class RegPhone : AppCompatActivity() {

    // Created on first use, once the activity has a context, and shared by onCreate and next.
    private val sharedPref : SharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edittext)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register)

        activity_title.text = getString(R.string.type_phone)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.mask = getString(R.string.mask_phone)
        edittext.addTextChangedListener(Mask.maskPhone(this, edittext))
        edittext.requestFocus()

        val phone = sharedPref.customer.phone
        // A stored number longer than 10 characters, such as 11, gets the cell phone mask; 10 or
        // fewer, including empty, keeps the landline mask.
        edittext.mask = if (phone.length > 10) getString(R.string.mask_cell_phone) else getString(R.string.mask_phone)
        edittext.setText(phone)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                startActivity(Intent(this, RegRgIe::class.java))
                this.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Empty input, or a getText(true) length other than 10 or 11, sets an error on the field and
    // returns without saving or navigating.
    fun next(v: View) {
        if(edittext.getText(true).toString().isEmpty()) {
            edittext.error = getString(R.string.empty_phone)
            return
        }

        if(edittext.getText(true).length != 10 && edittext.getText(true).length != 11) {
            edittext.error = getString(R.string.invalid_phone)
            return
        }

        // Reached only after both checks pass, so the saved phone has 10 or 11 characters.
        sharedPref.save { customer.phone = edittext.getText(true).toString() }

        startActivity(Intent(this, RegEmail::class.java))
        this.finish()
    }

}
