package br.com.mividor.creditpurchase

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Toast
import br.com.mividor.R
import br.com.mividor.models.Card
import br.com.mividor.models.Value
import br.com.mividor.utils.SharedPref
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_spinner.*

class CrePurValueList : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spinner)

        // Configure toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Set form
        toolbar_title.text = getString(R.string.credit_purchase)
        activity_title.text = getString(R.string.select_value)
        // The keyboard is hidden because the value comes from the spinner, not typed text.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        cartoes_view.visibility = View.VISIBLE
        listarvalores()
    }

    fun next(v: View) {

        // selectedItem is null when the list of values is empty.
        if (spinner.selectedItem != null) {
            // Get selected value
            val value = spinner.selectedItem as Value

            // Save credit purchase value
            sharedPref.save { creditPurchase.value = value.value }

            // Activity
            if (Card.list(sharedPref.customerLogin.cpfCnpj).isNotEmpty()) // Show list of credit cards
                startActivity(Intent(this, CrePurCardList::class.java))
            else
                startActivity(Intent(this, CrePurPayMethod::class.java)) // Show payment methods

            finish()
        }
        else
            Toast.makeText(this, getString(R.string.empty_value), Toast.LENGTH_SHORT).show()
    }

    // This fills the spinner with Value.list() and preselects the saved credit purchase value, so
    // returning to this screen keeps the earlier choice.
    private fun listarvalores() {
        // Get values
        val values = Value.list()

        // Set values in spinner
        spinner.adapter = ArrayAdapter<Value>(this, R.layout.list_item, values)

        // Get value saved
        val value: Double = sharedPref.creditPurchase.value

        // Position of value saved in spinner's selected item
        spinner.setSelection(Value.position(values, value)) // Inform value
    }

    // Get clicked menu item
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The !! throws if the menu item is null.
        return when (item!!.itemId) {
            // Respond to click on the back arrow button
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
