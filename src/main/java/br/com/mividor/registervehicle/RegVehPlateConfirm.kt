/*
 * Asks the user to type the vehicle plate a second time and checks it against the plate already
 * held in SharedPref. The plate is split into a letters field and a numbers field. The isMercosul
 * flag stored by RegVehPlateType picks the numbers mask, the plate background and whether the dash
 * is shown. next joins both fields, formats the result with Mask.plate, and moves on to
 * RegisterVehicle only when it matches. The Up arrow goes back to RegVehPlate instead.
 */
package br.com.mividor.registervehicle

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
import kotlinx.android.synthetic.main.activity_plate.*

class RegVehPlateConfirm : AppCompatActivity() {

    private val sharedPref: SharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plate)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_title.text = getString(R.string.register_vehicle)
        activity_title.text = getString(R.string.confirm_plate)

        // Asks for the soft keyboard to be shown when the window gets focus, so typing can start
        // at once in the letters field focused at the end of onCreate.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        letters_edittext.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        numbers_edittext.inputType = InputType.TYPE_CLASS_NUMBER
        letters_edittext.mask = getString(R.string.mask_plate_letters)
        letters_edittext.addTextChangedListener(
            Mask.maskPlate(
                letters_edittext,
                numbers_edittext
            )
        )
        // Only the Mercosul layout attaches a watcher to the numbers field; the other layout
        // relies on its mask alone and shows the dash between letters and numbers.
        if (sharedPref.isMercosul) {
            numbers_edittext.mask = getString(R.string.mask_placa_numbers_mercosul)
            plate_linearlayout.setBackgroundResource(R.drawable.ic_plate_mercosul)
            dash_textview.visibility = View.GONE
            numbers_edittext.addTextChangedListener(
                Mask.maskMercosulPlate(
                    numbers_edittext
                )
            )
        } else {
            numbers_edittext.mask = getString(R.string.mask_placa_numbers_brazil)
            plate_linearlayout.setBackgroundResource(R.drawable.ic_plate_brasil)
            dash_textview.visibility = View.VISIBLE
        }

        letters_edittext.requestFocus()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                startActivity(Intent(this, RegVehPlate::class.java))
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // v is not read; the method only uses the two fields and the stored vehicle plate.
    fun next(v: View) {
        val letters = letters_edittext.text.toString()
        val numbers = numbers_edittext.text.toString()
        val plate = letters + numbers
        val vehPlate = Mask.plate(plate)

        // This is an exact string comparison, so any difference in formatting or case from the
        // stored plate keeps the user on this screen, with the error shown on the numbers field.
        if (vehPlate != sharedPref.vehicle.plate) {
            numbers_edittext.error = getString(R.string.different_plate)
            return
        }

        startActivity(Intent(this, RegisterVehicle::class.java))
        finish()
    }
}
