/*
 * Collects the customer's CPF or CNPJ as the first step of password recovery. The field starts
 * filled with the value stored for the customer in SharedPref. The Next button's handler checks
 * the length before saving the value to the passwordRecovery record. It then opens PasRecEmail and
 * finishes, so this screen leaves the back stack.
 */
package br.com.mividor.passwordrecovery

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

class PasRecCpfCnpj : AppCompatActivity() {

    // Lazy, so SharedPref is only built on first use in onCreate, once the activity has a context.
    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edittext)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.password_recovery)
        activity_title.text = getString(R.string.type_cpfcnpj)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        edittext.mask = getString(R.string.mask_cpf)
        edittext.addTextChangedListener(Mask.maskCpfCnpj(this, edittext))
        edittext.requestFocus()
        // The mask is chosen from the stored value before setText, so the prefilled text is
        // formatted with the matching mask.
        val cpfCnpj = sharedPref.customer.cpfCnpj
        // Values longer than a formatted CPF are treated as CNPJ
        edittext.mask = if (cpfCnpj.length > 14) getString(R.string.mask_cnpj) else getString(R.string.mask_cpf)
        edittext.setText(cpfCnpj)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if the framework passes a null item.
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun next(v: View) {
        if (edittext.getText(true).toString().isEmpty())
            edittext.error = getString(R.string.empty_cpfcnpj)
        else if (edittext.getText(true).length != 11 && edittext.getText(true).length != 14)
            edittext.error = getString(R.string.invalid_cpfcnpj)
        else {
            // Stores edittext.text as shown in the field, not the getText(true) value that was
            // checked.
            sharedPref.save { passwordRecovery.cpfCnpj = edittext.text.toString() }
            startActivity(Intent(this, PasRecEmail::class.java))
            finish()
        }
    }

}
