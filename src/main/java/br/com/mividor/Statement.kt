/*
 * Shows a customer's account statement for a chosen date range, along with their available
 * balance. On creation it fills the two date fields with the span from 30 days before now up to
 * today. It shows a zero balance, then requests the real one. Tapping a date field opens a picker
 * that writes the chosen day back as dd/MM/yyyy. check validates both fields and searches only
 * when both parse and the network is up. Its callback stores the list in statement before calling
 * loading(false), which reads that field to decide whether the header shows.
 */
package br.com.mividor

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.adapter.StatementAdapter
import br.com.mividor.dialog.DialogOK
import br.com.mividor.utils.API
import br.com.mividor.utils.DatePicker
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.CustomerStatement
import br.com.belmenex.blueparkingservice.util.Network

import kotlinx.android.synthetic.main.activity_statement.*

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class Statement : AppCompatActivity() {

    private val sharedPref by lazy { SharedPref(this) }
    /**
     * Built lazily, so the token, time zone and v2 flag are read from sharedPref once, on first
     * use, not at construction of the activity.
     */
    private val api by lazy {
        API(
            this,
            getString(R.string.url),
            sharedPref.token,
            sharedPref.timeZone,
            sharedPref.v2
        )
    }
    /**
     * Last search result; loading reads it to decide whether the list header is shown.
     */
    private var statement = arrayListOf<CustomerStatement>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statement)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        //toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)


        //mascara
        start_edittext.inputType = InputType.TYPE_NULL
        // With input type null on both fields the soft keyboard does not open for them, so dates
        // come from the picker.
        end_edittext.inputType = InputType.TYPE_NULL
        start_edittext.mask = getString(R.string.mask_date_complete)
        end_edittext.mask = getString(R.string.mask_date_complete)

        //30 dias até hoje
        val dateNow = DateTime()
        // This pattern gives two-digit day and month and a four-digit year, ten characters in all,
        // which is the length check tests for.
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
        start_edittext.setText(formatter.print(dateNow.minusDays(30)))
        end_edittext.setText(formatter.print(dateNow))

        //saldo
        balance_textview.text = String.format(getString(R.string.balance_available), 0.00)
        balance()

        //picker date
        start_edittext. setOnClickListener {
            val dialog = DatePicker()
            // The picker opens on today's date. Its month is zero-based, so adding one turns
            // monthOfYear 0 into January (1); the time is set to midnight.
            dialog.setup(dateNow) { _: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                val dateTime = DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0)
                start_edittext.setText(formatter.print(dateTime))
            }
            dialog.show(supportFragmentManager, null)
        }
        end_edittext. setOnClickListener {
            val dialog = DatePicker()
            dialog.setup(dateNow) { _: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                val dateTime = DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0)
                end_edittext.setText(formatter.print(dateTime))
            }
            dialog.show(supportFragmentManager, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The non-null assertion throws if the framework passes a null item.
        return when (item!!.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun check(v: View) {
        //validando
        var startDate: DateTime? = null
        var endDate: DateTime? = null
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")

        // A length other than ten catches partly typed masked text before parsing; a parse
        // exception flags the same error. Each field is checked on its own, so both can show an
        // error at once.
        if(start_edittext.text.toString().length != 10) {
            start_edittext.error = getString(R.string.invalid_date)
        } else {
            try {
                startDate = formatter.parseDateTime(start_edittext.text.toString())
            } catch (e: Exception) {
                start_edittext.error = getString(R.string.invalid_date)
            }
        }

        if(end_edittext.text.toString().length != 10) {
            end_edittext.error = getString(R.string.invalid_date)
        } else {
            try {
                endDate = formatter.parseDateTime(end_edittext.text.toString())
            } catch (e: Exception) {
                end_edittext.error = getString(R.string.invalid_date)
            }
        }

        if(startDate != null && endDate != null) {
            if (checkConnection()) {
                // Hides the header and list while the request runs; both callbacks undo this with
                // loading(false).
                loading(true)
                // The success callback replaces the whole list and adapter, so each search discards the
                // previous result.
                api.statement(sharedPref.customerLogin, startDate, endDate,
                    success = {
                        statement = it
                        loading(false)
                        statement_listview.adapter = StatementAdapter(this, it)
                        if(it.isEmpty()) {
                            Toast.makeText(this, getString(R.string.no_movement), Toast.LENGTH_SHORT)
                                .show()
                        }
                    },
                    fail = {
                        loading(false)
                        DialogOK(this, getString(R.string.error), it)
                    })
            } else noConnectionToast()
        }
    }

    private fun loading(show: Boolean) {
        if(show) {
            loading_progressbar.visibility = View.VISIBLE
            header_linearlayout.visibility = View.INVISIBLE
            statement_listview.visibility = View.INVISIBLE
        } else {
            loading_progressbar.visibility = View.INVISIBLE
            // With an empty result the list is shown but the header stays hidden, so statement
            // must already hold the new result here.
            header_linearlayout.visibility =  if(statement.isEmpty()) View.INVISIBLE else View.VISIBLE
            statement_listview.visibility = View.VISIBLE
        }
    }

    private fun balance() {
        if (checkConnection()){
            // Resets the label to zero before the request, so an earlier figure is not left on
            // screen; on failure the zero remains.
            balance_textview.text = String.format(getString(R.string.balance_available), 0.00)
            api.balance(sharedPref.customerLogin,
                success = {
                    balance_textview.text = String.format(getString(R.string.balance_available), it.balance)
                },
                fail = {
                    DialogOK(this, getString(R.string.error), it)
                })
        } else {
            noConnectionToast()
        }
    }

    private fun checkConnection(): Boolean {
        return Network(this).isInternetConnected
    }

    private fun noConnectionToast() {
        Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()
    }
}
