/*
 * Collects the customer's rgIe value as one registration step, showing any value already held in
 * SharedPref. next rejects empty input, saves the text and moves on to RegPhone, while the
 * toolbar's up button returns to RegCpfCnpj. Each transition finishes this activity, so going back
 * rebuilds the earlier screen instead of resuming it from a stack.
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

class RegRgIe : AppCompatActivity() {

    private val sharedPref : SharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edittext)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register)

        activity_title.text = getString(R.string.type_rgie)
        // Together with the focus request below, this keeps the soft keyboard open as soon as the
        // screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.requestFocus()

        edittext.setText(sharedPref.customer.rgIe)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                // Up starts the previous step explicitly, because each step finishes itself on
                // leaving and none remains on the back stack.
                startActivity(Intent(this, RegCpfCnpj::class.java))
                this.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Only emptiness is checked; any non-empty text is accepted and saved unchanged.
    fun next(v: View) {
        if(edittext.getText().toString().isEmpty()) {
            edittext.error = getString(R.string.empty_rgie)
            return
        }

        sharedPref.save { customer.rgIe = edittext.getText().toString() }

        startActivity(Intent(this, RegPhone::class.java))
        this.finish()
    }
}
