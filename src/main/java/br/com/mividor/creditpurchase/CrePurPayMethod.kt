/*
 * Lets the user choose how to pay in the credit purchase flow and stores that choice in SharedPref
 * before moving on to the card number screen. The spinner holds a single option and preselects it
 * when it equals the saved payment method, so returning here keeps the earlier choice. Up
 * navigation goes back to one of two value screens, depending on whether Value.list() has entries.
 */
package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.mividor.R
import br.com.mividor.models.Value
import br.com.mividor.utils.SharedPref
import kotlinx.android.synthetic.main.activity_spinner.*

class CrePurPayMethod : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spinner)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        toolbar_title.text = getString(R.string.credit_purchase)
        activity_title.text = getString(R.string.select_payment_method)
        listPaymentMethods()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // A non-empty Value.list() sends the user to the list screen, otherwise to the
                // single value entry screen. The list is checked at the moment of the tap.
                if (Value.list().isNotEmpty()) {
                    startActivity(Intent(this, CrePurValueList::class.java))
                } else {
                    startActivity(Intent(this, CrePurValue::class.java))
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun next(v: View) {
        when {
            // A null selection shows a toast and stays on this screen; otherwise the item's text
            // is saved as the payment method.
            spinner.selectedItem != null -> {
                sharedPref.save {
                    paymentMethod = spinner.selectedItem.toString()
                }
                startActivity(Intent(this, CrePurCardNumber::class.java))
                finish()
            }
            else -> Toast.makeText(this, getString(R.string.empty_payment_method), Toast.LENGTH_SHORT).show()
        }
    }

    private fun listPaymentMethods() {
        val list = mutableListOf<String>()
        list.add(getString(R.string.credit_card))
        spinner.adapter = ArrayAdapter(this, R.layout.list_item, list)
        val paymentMethod = sharedPref.paymentMethod
        // Matching uses the displayed text, so a saved value only gets reselected if it equals the
        // current string resource exactly. With no match, the spinner keeps its default position.
        for (i in 0 until list.size)
            if (list[i] == paymentMethod)
                spinner.setSelection(i)
    }
}
