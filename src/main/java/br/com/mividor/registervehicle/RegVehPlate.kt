/*
 * Collects the licence plate in two fields: three letters and a numeric part, whose masks and
 * background follow sharedPref.isMercosul. onCreate configures both fields and splits any stored
 * plate back across them. next checks the lengths read through getText(true), joins the two
 * fields' text, passes it through Mask.plate and stores the result inside sharedPref.save. It then
 * opens RegVehPlateConfirm, while the up button leads back to RegVehPlateType.
 */
package br.com.mividor.registervehicle

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_plate.*

class RegVehPlate : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plate)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register_vehicle)
        activity_title.text = getString(R.string.type_plate)
        window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        letters_edittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        numbers_edittext.inputType = InputType.TYPE_CLASS_NUMBER
        letters_edittext.mask = getString(R.string.mask_plate_letters)
        // This watcher is given both fields, while only the Mercosul branch adds a second watcher
        // to the numbers field alone.
        letters_edittext.addTextChangedListener(Mask.maskPlate(letters_edittext, numbers_edittext))
        if (sharedPref.isMercosul) {
            numbers_edittext.mask = getString(R.string.mask_placa_numbers_mercosul)
            plate_linearlayout.setBackgroundResource(R.drawable.ic_plate_mercosul)
            // The dash between the two parts is hidden for Mercosul plates and shown for the other
            // layout.
            dash_textview.visibility = View.GONE
            numbers_edittext.addTextChangedListener(Mask.maskMercosulPlate(numbers_edittext))
        } else {
            numbers_edittext.mask = getString(R.string.mask_placa_numbers_brazil)
            plate_linearlayout.setBackgroundResource(R.drawable.ic_plate_brasil)
            dash_textview.visibility = View.VISIBLE
        }
        letters_edittext.requestFocus()
        // A stored plate is split at index 3, so a seven-character value ABC1234 puts ABC into the
        // letters field and 1234 into the numbers field.
        val plate = sharedPref.vehicle.plate
        if (plate.isNotEmpty()) {
            letters_edittext.setText(plate.substring(0, 3))
            numbers_edittext.setText(plate.substring(3))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item!!.itemId) {
            android.R.id.home -> {
                startActivity(Intent(this, RegVehPlateType::class.java))
                finish()
                true
            } else -> { super.onOptionsItemSelected(item) }
        }
    }

    fun next(@Suppress("UNUSED_PARAMETER")v: View) {
        // Checks run in order and stop at the first failure, so one field at a time shows an
        // error. Lengths are measured on getText(true), but the saved plate is built from the
        // fields' plain text.
        if (letters_edittext.getText(true).toString().isEmpty()) {
            letters_edittext.error = getString(R.string.empty_plate)
        } else if (letters_edittext.getText(true).toString().length != 3) {
            letters_edittext.error = getString(R.string.invalid_plate)
        } else if (numbers_edittext.getText(true).toString().isEmpty()) {
            numbers_edittext.error = getString(R.string.empty_plate)
        } else if (numbers_edittext.getText(true).toString().length != 4) {
            numbers_edittext.error = getString(R.string.invalid_plate)
        } else {
            // The assignment runs inside the block passed to save, so vehicle.plate is set within
            // that call rather than before it.
            sharedPref.save {
                vehicle.plate = Mask.plate(letters_edittext.text.toString() +numbers_edittext.text.toString())
            }
            startActivity(Intent(this, RegVehPlateConfirm::class.java))
            finish()
        }
    }
}
