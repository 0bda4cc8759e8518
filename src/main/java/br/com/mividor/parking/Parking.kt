/*
 * Runs the parking confirmation screen: it fills a form from values kept in SharedPref and hides
 * each field whose required flag is off. On confirm it sends the stored parking to the API. A
 * successful response records the vehicle as parked, schedules the expiry alarms and shows the
 * coupon dialog, from which the user either continues or asks for the coupon by email. Continuing,
 * or a sent email, leads to next, which opens SaveLocation and closes this screen. loading toggles
 * the progress bar and the confirm button around each request.
 */
package br.com.mividor.parking

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.AlarmClock
import android.view.MenuItem
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.mividor.R
import br.com.mividor.dialog.DialogCoupon
import br.com.mividor.dialog.DialogOK
import br.com.mividor.models.Vehicle
import br.com.mividor.utils.API
import br.com.mividor.utils.AlarmReceiver
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.belmenex.blueparkingservice.util.Network

import kotlinx.android.synthetic.main.activity_parking.*

import org.joda.time.DateTime
import org.joda.time.Period

class Parking : AppCompatActivity() {

    /**
     * Lazy, so the preferences are built on first use inside onCreate, once the activity can act
     * as a Context.
     */
    private val sharedPref by lazy { SharedPref(this) }
    /**
     * Built on the first confirm and then kept, so the token, time zone and v2 values are those
     * read at that moment.
     */
    private val api by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parking)

        //Setup toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Keeps the keyboard closed when the screen opens, since the fields start prefilled.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        plate_edittext.setMask(getString(R.string.mask_plate))
        plate_edittext.setText(sharedPref.parking.plate)
        vehicletype_edittext.setText(sharedPref.extra.vehicleType)
        region_edittext.setText(sharedPref.extra.region)
        street_edittext.setText(sharedPref.extra.street)
        block_edittext.setText(sharedPref.extra.streetBlock)
        parkinglot_edittext.setText(sharedPref.extra.parkingLot)
        period_edittext.setText(sharedPref.extra.time)

        // GONE, unlike INVISIBLE, also frees the layout space, so hidden fields leave no gaps.
        if (!sharedPref.regionRequired) {
            region_textview.visibility = View.GONE
            region_edittext.visibility = View.GONE
        }
        if (!sharedPref.streetRequired) {
            street_textview.visibility = View.GONE
            street_edittext.visibility = View.GONE
        }
        if (!sharedPref.blockRequired) {
            block_textview.visibility = View.GONE
            block_edittext.visibility = View.GONE
        }
        if (!sharedPref.parkingLotRequired) {
            parkinglot_textview.visibility = View.GONE
            parkinglot_edittext.visibility = View.GONE
        }
        if (!sharedPref.vehicleTypeRequired) {
            vehicletype_textview.visibility = View.GONE
            vehicletype_edittext.visibility = View.GONE
        }
    }

     override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            // Up goes explicitly to ParPeriod and finishes this screen, instead of relying on the
            // back stack.
            android.R.id.home -> {
                startActivity(Intent(this, ParPeriod::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends sharedPref.parking and the customer login as stored; the text in the form fields is
     * not read here. Without a connection only the offline dialog is shown and no request is made.
     */
    fun confirm(v: View){
        if (checkConnection()){
            // Disables the confirm button while the request runs, so a second tap cannot send the
            // parking twice.
            loading(true)
            api.parking(
                sharedPref.parking,
                sharedPref.customerLogin,
                { result ->
                    loading(false)
                    val plateWithMask = sharedPref.parking.plate
                    // The document is sent unmasked, while the plate keeps its mask as stored.
                    val documento = Mask.unmask(sharedPref.customerLogin.cpfCnpj)
                    Vehicle.parked(plateWithMask, documento, sharedPref.customerLogin.facebookId, result.validUntil!!)
                    alarmNotification(result.dateTime, result.validUntil!!, plateWithMask)
                    // The first callback continues to SaveLocation; the trailing block runs when
                    // the user asks for the coupon by email.
                    DialogCoupon(
                        this,
                        getString(R.string.coupon),
                        plateWithMask,
                        result.coupon,
                        sharedPref.v2.isV3,
                        { dialog ->
                            next(dialog)
                        }) {
                        if (sharedPref.customerLogin.email.isNotEmpty()) {
                            //Dialog Email
                            api.sendEmail(
                                sharedPref.customerLogin.email,
                                result.coupon,
                                {
                                    // Only a sent email leads to next; the failure callback below
                                    // shows the offline message whatever went wrong and does not
                                    // move on.
                                    DialogOK(
                                        this,
                                        getString(R.string.success),
                                        String.format(
                                            getString(R.string.sended_email),
                                            sharedPref.customerLogin.email
                                        )
                                    ) {
                                        next(it)
                                    }
                                },
                                {
                                    DialogOK(
                                        this,
                                        getString(R.string.no_internet_connection),
                                        getString(R.string.no_internet_connection_message)
                                    )
                                })

                        } else {
                            Toast.makeText(this, getString(R.string.none_email), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                },
                {
                    loading(false)
                    // On an API error the button is enabled again and the message from the
                    // callback is shown, so the user can retry.
                    DialogOK(this, getString(R.string.error), it)
                }
            )
        } else {
            DialogOK(
                this,
                getString(R.string.no_internet_connection),
                getString(R.string.no_internet_connection_message)
            )
        }
    }

    private fun next (d: Dialog){
        // Dismissing before finish keeps the dialog window from outliving the activity.
        d.dismiss()
        // The parked plate stays stored for SaveLocation, which clears it once a position is
        // saved or skipped.
        startActivity(Intent(this, SaveLocation::class.java))
        finish()
    }

    /**
     * Schedules up to two alarms keyed to the plate: an optional system timer that warns alarmTime
     * minutes before expiry, and a broadcast to AlarmReceiver at expiry. The remaining span comes
     * from the server's two times but is added to the device clock.
     */
    private fun alarmNotification(now: DateTime, validUntil: DateTime, plate: String) {
        // Subtracting now's millis from validUntil leaves the gap in millis; for example, 10:00 to
        // 11:00 gives 3600 seconds.
        val time = validUntil.minus(now.millis).millis / 1000
        val alarmTime = sharedPref.time
        val am = getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        // The request codes come from the whole plate, so a new parking for the same plate
        // replaces its earlier alarms, and another plate keeps its own.
        val id = plate.hashCode()
        // Runs before scheduling, so old alarms are removed even when alarmTime is 0 and no new
        // timer is set.
        cancelAlarmNotification(id)
        // A warning time of zero or less skips the timer; the expiry broadcast below is still set.
        if (alarmTime > 0) {
            // Fires a 10-second system timer carrying the alarm message, skipping the clock app's
            // UI.
            val intent = Intent(AlarmClock.ACTION_SET_TIMER).putExtra(
                AlarmClock.EXTRA_MESSAGE,
                String.format(getString(R.string.alarm), alarmTime, plate)
            ).putExtra(AlarmClock.EXTRA_LENGTH, 10).putExtra(AlarmClock.EXTRA_SKIP_UI, true)
            // With 3600 seconds left and alarmTime 10, this fires 3600 - 600 = 3000 seconds from
            // now.
            val tm = DateTime.now().plus(Period.seconds(time.toInt() - (alarmTime * 60)))
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            am?.set(AlarmManager.RTC_WAKEUP, tm.millis, pendingIntent)
        }
        val tm = DateTime.now().plus(Period.seconds(time.toInt()))
        // Uses id + 1, so the timer and the broadcast, both derived from the plate, do not share a
        // request code.
        val pendingIntent = PendingIntent.getBroadcast(
            applicationContext, id + 1,
            Intent(applicationContext, AlarmReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT
        )
        am?.set(AlarmManager.RTC_WAKEUP, tm.millis, pendingIntent)
    }

    /**
     * Rebuilds PendingIntents that match those from alarmNotification. They use the same request
     * codes and the same action or target, and extras do not count in the match, so both scheduled
     * alarms are found and removed.
     */
    private fun cancelAlarmNotification(plateNumbers: Int) {
        val am = getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        val intent = Intent(AlarmClock.ACTION_SET_TIMER)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            plateNumbers,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Cancels the PendingIntent itself as well as the alarm; FLAG_UPDATE_CURRENT creates one
        // if none existed, and this call drops it again.
        pendingIntent.cancel()
        am?.cancel(pendingIntent)

        val receiverIntent = PendingIntent.getBroadcast(
            applicationContext,
            plateNumbers + 1,
            Intent(applicationContext, AlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        receiverIntent.cancel()
        am?.cancel(receiverIntent)
    }

    /*
    ** @checkConnection: verifica se o device esta conectado com a internet
    */
    private fun checkConnection(): Boolean {
        return Network(this).isInternetConnected
    }

    /*
* @loading: trata da visualização do loading de progress
* param visible: true = visivel / false = invisible
*/
    private fun loading(visible: Boolean) {
        // INVISIBLE keeps the bar's space, so the layout does not shift while loading; the button
        // stays disabled for as long as the bar shows.
        loading_progressbar.visibility = if (visible) VISIBLE else INVISIBLE
        confirm_button.isEnabled = !visible
    }
}
