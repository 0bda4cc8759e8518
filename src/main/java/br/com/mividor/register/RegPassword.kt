/*
 * Collects a numeric password twice, requires at least six characters and matching entries, then
 * saves it to the stored customer through SharedPref and opens Register. It reuses RegEmail's
 * two-field layout, switching both fields to number input and masking them. Up starts RegEmail
 * explicitly, and every exit path finishes this screen.
 */
package br.com.mividor.register

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_confirmedittext.*

class RegPassword: AppCompatActivity() {
    private val sharedPref: SharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmedittext)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register)
        activity_title.text = getString(R.string.type_password)
        confirm_layout.hint = getString(R.string.confirm_senha)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // The number input class limits both fields to a numeric keypad, so the password is typed
        // as digits.
        edittext.inputType = InputType.TYPE_CLASS_NUMBER
        confirm_edittext.inputType = InputType.TYPE_CLASS_NUMBER

        // Masks the typed digits in both fields.
        edittext.transformationMethod = PasswordTransformationMethod.getInstance()
        confirm_edittext.transformationMethod = PasswordTransformationMethod.getInstance()

        edittext.requestFocus()
        // Prefills any previously saved password, which stays masked.
        edittext.setText(sharedPref.customer.password)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                startActivity(Intent(this, RegEmail::class.java))
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun next(v: View){
        if(edittext.text.toString().isEmpty()) {
            edittext.error = getString(R.string.empty_password)
            return
        }
        // "12345" fails with invalid_password. "123456" passes and reaches the confirmation check,
        // where a mismatch is marked on confirm_edittext.
        if(edittext.text.length < 6) {
            edittext.error = getString(R.string.invalid_password)
            return
        }
        if (edittext.text.toString() != confirm_edittext.text.toString()) {
            confirm_edittext.error = getString(R.string.different_password)
            return
        }
        // The password is stored only after all three checks pass.
        sharedPref.save {
            customer.password = edittext.text.toString() }
        startActivity(Intent(this, Register::class.java))
        finish()
    }
}
