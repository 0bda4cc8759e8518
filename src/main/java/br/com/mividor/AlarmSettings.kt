/*
 * Shows a screen where the user turns an alarm on or off and picks a value from 0 to 30. Both
 * values are read from SharedPref when the screen opens and written back when save runs. The
 * switch controls the picker: turning it off disables the picker and resets it to 0.
 */
package br.com.mividor

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_alarmsettings.*

class AlarmSettings : AppCompatActivity() {

    private val sharedPref: SharedPref by lazy {
        SharedPref(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarmsettings)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        picker.apply {
            isEnabled = false
            minValue = 0
            maxValue = 30
        }

        // This listener is attached before the stored state is applied, so restoring isChecked =
        // true on the next step enables the picker through it.
        alarm_switch.setOnCheckedChangeListener { _, checked ->

            if (checked) picker.isEnabled = true else {
                picker.isEnabled = false
                picker.value = 0
            }

        }

        alarm_switch.isChecked = sharedPref.isAlarm

        picker.value = sharedPref.time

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

    // The View parameter matches the signature Android needs for a method bound through a layout
    // onClick attribute. Because switching off resets the picker, saving with the alarm off stores
    // time 0.
    fun save(v: View) {

        sharedPref.save {

            isAlarm = alarm_switch.isChecked

            time = picker.value

        }

        finish()

    }

}
