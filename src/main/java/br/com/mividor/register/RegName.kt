/*
 * Collects the customer's name. The field is prefilled from the stored customer, and next rejects
 * names that are empty or shorter than eight characters. It then saves the name through SharedPref
 * and opens RegBirthDate. Up only finishes this screen and starts no other step.
 */
package br.com.mividor.register

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_edittext.*

class RegName: AppCompatActivity() {
    private val sharedPref: SharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edittext)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register)
        activity_title.text = getString(R.string.type_name)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        edittext.requestFocus()
        // Restores a name saved earlier, so returning to this step shows it.
        edittext.setText(sharedPref.customer.name)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun next(v: View){
        if(edittext.text.toString().isEmpty()) {
            edittext.error = getString(R.string.empty_name)
            return
        }
        // The length counts every character, spaces included, so "Ana Lima" (8) passes while "Ana
        // Li" (6) fails.
        if (edittext.text.length < 8) {
            edittext.error = getString(R.string.invalid_name)
            return
        }
        // The name is stored only after both checks pass.
        sharedPref.save {
            customer.name = edittext.text.toString() }
        startActivity(Intent(this, RegBirthDate::class.java))
        finish()
    }
}
