/*
 * Collects the customer's CPF or CNPJ as one registration step, with a numeric keyboard shown and
 * focus on the field. A watcher from Mask formats the input, and the mask is picked from the
 * stored value when the screen opens. next accepts 11 or 14 characters from getText(true), saves
 * the field's text through SharedPref and goes to RegRgIe, while up returns to RegBirthDate.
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

class RegCpfCnpj : AppCompatActivity() {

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
        activity_title.text = getString(R.string.type_cpfcnpj)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.setMask(getString(R.string.mask_cpf))
        edittext.addTextChangedListener(Mask.maskCpfCnpj(this, edittext))
        edittext.requestFocus()
        val cpfcnpj = sharedPref.customer.cpfCnpj
        // A stored value longer than a masked CPF is a CNPJ
        edittext.setMask(if (cpfcnpj.length > 14) getString(R.string.mask_cnpj) else getString(R.string.mask_cpf))
        // Set after the mask and the watcher are in place, so the restored value passes through
        // both.
        edittext.setText(cpfcnpj)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                // Restarts the birth-date step, which prefills the saved date.
                startActivity(Intent(this, RegBirthDate::class.java))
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
            edittext.error = getString(R.string.empty_cpfcnpj)
        } else if (edittext.getText(true).length != 11 && edittext.getText(true).length != 14) {
                edittext.error = getString(R.string.invalid_cpfcnpj)
        } else {
            // Stores the field's text as displayed, which is what the length check in onCreate
            // reads when this step is shown again.
            sharedPref.save { customer.cpfCnpj = edittext.text.toString() }

            startActivity(Intent(this, RegRgIe::class.java))
            finish()
        }
    }

}
