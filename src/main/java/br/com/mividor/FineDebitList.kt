/*
 * Lists the outstanding debits for the plate stored in SharedPref, lets the user choose which ones
 * to pay from their account balance, and then moves on to the parking steps. On creation it starts
 * two requests, one for the balance and one for the debit list, and each callback updates its own
 * label. The list callback fills debitsTotal and debitsIds, and the adapter's selection callback
 * later narrows them to the checked debits. debitPayment relies on the balance that was fetched
 * earlier. A successful payment and the park button both end in next().
 */
package br.com.mividor

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.mividor.adapter.FineDebitAdapter
import br.com.mividor.dialog.DialogOK
import br.com.mividor.parking.ParBlock
import br.com.mividor.parking.ParParkingLot
import br.com.mividor.parking.ParPeriod
import br.com.mividor.parking.ParRegion
import br.com.mividor.parking.ParStreet
import br.com.mividor.utils.API
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.model.FineDebitPayment
import br.com.belmenex.blueparkingservice.util.Network

class FineDebitList : AppCompatActivity() {

    internal val sharedPref: SharedPref by lazy { SharedPref(this) }
    private val api: API by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }
    /**
     * Last balance reported by the server. It stays 0.0 until the balance callback runs, so before
     * then debitPayment refuses any nonzero total as insufficient funds.
     */
    private var balance = 0.0
    var debitsTotal = 0.0
    var debitsIds: List<Long> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debits)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Both labels show zero until the requests answer.
        findViewById<TextView>(R.id.balance_textview).text = String.format(getString(R.string.balance_available), 0.0)
        findViewById<TextView>(R.id.total_textview).text = String.format(getString(R.string.debits_total), 0.0)

        balance()
        debitList()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun balance() {
        if (checkConnection()) {
            findViewById<TextView>(R.id.balance_textview).text = String.format(getString(R.string.balance_available), 0.0)
            try {
                // A failure callback and an exception thrown while sending the request both show
                // the same toast, and the label keeps showing 0.0.
                api.balance(sharedPref.customerLogin, {
                    balance = it.balance
                    findViewById<TextView>(R.id.balance_textview).text = String.format(getString(R.string.balance_available), balance)
                }, {
                    noConnectionToast()
                })
            } catch (e: Exception) {
                noConnectionToast()
            }
        } else {
            noConnectionToast()
        }
    }

    private fun debitList() {
        if (checkConnection()) {
            // If the device is offline, checkConnection has already shown its dialog, the list
            // stays empty and the total stays 0.0. If the server returns no debits, the screen
            // skips straight to next().
            api.checkDebits(sharedPref.parking.plate, { debits ->
                if (debits.isNotEmpty()) {
                    // on selection change, totals are recomputed from the checked debits only
                    findViewById<ListView>(R.id.debits_listview).adapter = FineDebitAdapter(this, debits, sharedPref.v2.isV3) {
                        // For example, debits of 10.0 and 5.5 with only the first checked give a
                        // total of 10.0 and a single id. Unchecking everything gives 0.0, which
                        // debitPayment rejects.
                        debitsTotal = debits.filter { it.checked }.map { it.value }.sum()
                        debitsIds = debits.filter { it.checked }.map { it.id }
                        findViewById<TextView>(R.id.total_textview).text = String.format(getString(R.string.debits_total), debitsTotal)
                    }
                    // Until the first selection change, the total and the ids cover every returned
                    // debit, whatever its checked flag.
                    debitsTotal = debits.map { it.value }.sum()
                    debitsIds = debits.map { it.id }
                    findViewById<TextView>(R.id.total_textview).text = String.format(getString(R.string.debits_total), debitsTotal)
                } else
                    next()
            }, {
                DialogOK(this, getString(R.string.error), it)
            })
        }
    }

    fun debitPayment(v: View) {
        // The zero total is checked first, then the stored balance, and only then the network, so
        // the connection dialog appears only for a payment that could go through.
        if (debitsTotal == 0.0)
            DialogOK(this, getString(R.string.error), getString(R.string.no_debits))
        else if (debitsTotal > balance)
            DialogOK(this, getString(R.string.error), getString(R.string.insufficient_funds))
        else if (checkConnection()) {
            val finePayment = FineDebitPayment(sharedPref.parking.plate, sharedPref.customerLogin.cpfCnpj, debitsTotal, debitsIds)
            // Disabling both buttons during the request stops a second payment from being sent and
            // stops the user from leaving mid-request. Each callback re-enables them.
            loading(true)
            api.payDebits(finePayment, sharedPref.customerLogin, {
                loading(false)
                DialogOK(this, getString(R.string.success), getString(R.string.debit_payment_message)) {
                    it.dismiss()
                    next()
                }
            }, {
                loading(false)
                DialogOK(this, getString(R.string.error), it)
            })
        }
    }

    internal fun loading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.loading_progressbar).visibility = if (loading) View.VISIBLE else View.INVISIBLE
        findViewById<Button>(R.id.pay_button).isEnabled = !loading
        findViewById<Button>(R.id.park_button).isEnabled = !loading
    }

    fun park(v: View) {
        next()
    }

    internal fun next() {
        // The first required flag wins. For example, with region not required and street required,
        // ParStreet opens whatever the block and parking lot flags are.
        startActivity(when {
            sharedPref.regionRequired -> Intent(this, ParRegion::class.java)
            sharedPref.streetRequired -> Intent(this, ParStreet::class.java)
            sharedPref.blockRequired -> Intent(this, ParBlock::class.java)
            sharedPref.parkingLotRequired -> Intent(this, ParParkingLot::class.java)
            else -> Intent(this, ParPeriod::class.java)
        })
        // Finishing removes this screen from the back stack, so going back does not return to the
        // debits.
        finish()
    }

    /**
     * Returns false after showing the no-internet dialog itself, so callers only need to skip
     * their request.
     */
    private fun checkConnection(): Boolean {
        val network = Network(this)
        return if (network.isInternetConnected)
            true
        else {
            DialogOK(this, getString(R.string.no_internet_connection), getString(R.string.no_internet_connection_message))
            false
        }
    }

    private fun noConnectionToast() = Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()

}
