/*
 * The activity shows the customer's balance and a grid of their vehicles with parking countdowns,
 * and sends the user into the parking, debit, credit and account screens. On each resume it sends
 * the locally stored plates to the server, writes the answer into local storage, and then binds
 * the grid to the stored list kept in the vehicles field. The balance response seeds the shared
 * Timer with server time, and each one-second tick refills the grid adapter. A tap either opens
 * the route/renew/remove context menu for a vehicle still parked, or saves the plate into
 * sharedPref and starts the first required parking step.
 */
package br.com.mividor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.AlarmClock
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import br.com.mividor.adapter.VehicleTimerAdapter
import br.com.mividor.creditpurchase.CrePurValue
import br.com.mividor.creditpurchase.CrePurValueList
import br.com.mividor.dialog.DialogOK
import br.com.mividor.dialog.DialogYesNo
import br.com.mividor.gratuity.GraCode
import br.com.mividor.models.Parking
import br.com.mividor.models.Type
import br.com.mividor.models.Value
import br.com.mividor.models.Vehicle
import br.com.mividor.parking.ParBlock
import br.com.mividor.parking.ParParkingLot
import br.com.mividor.parking.ParPeriod
import br.com.mividor.parking.ParRegion
import br.com.mividor.parking.ParStreet
import br.com.mividor.parking.ParVehicle
import br.com.mividor.register.Update
import br.com.mividor.registervehicle.RegVehVehicleType
import br.com.mividor.registervehicle.Vehicles
import br.com.mividor.utils.API
import br.com.mividor.utils.AlarmReceiver
import br.com.mividor.utils.AppRate
import br.com.mividor.utils.Mask
import br.com.mividor.utils.SharedPref
import br.com.mividor.utils.uiLaunch
import br.com.belmenex.blueparkingservice.model.LocalVehicles
import br.com.belmenex.blueparkingservice.util.Network
import com.google.android.material.navigation.NavigationView
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_home.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class Home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Both are lazy because they need the activity as context; the API receives token, timeZone
     * and v2 once, on first use, so later changes to those prefs don't reach this instance.
     */
    private val sharedPref : SharedPref by lazy { SharedPref(this) }
    private val api : API by lazy { API(this, getString(R.string.url), sharedPref.token, sharedPref.timeZone, sharedPref.v2) }

    /**
     * Grid positions and context-menu ids index into this list, so loadVehicles replaces it
     * together with the adapter.
     */
    private var vehicles : List<Vehicle> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Zero is shown until the balance() response arrives.
        balance_textview.text = String.format(getString(R.string.balance_available_line), 0.00)
        menu()
        vehicles_gridview.setOnItemClickListener { _, view, position, _ ->
            val vehicle = vehicles[position]
            // True while the paid time has not run out. In V3 mode both sides are compared in the
            // server's hour offset. Otherwise parkedUntil keeps its clock fields but is moved into
            // the device zone, so a 14:00 end at any offset counts as 14:00 local, and a device
            // time of 13:50 makes it true.
            val canExtend =
                if (sharedPref.v2.isV3) {
                    vehicle.parkedUntil(sharedPref.timeZone).isAfter(DateTime.now(DateTimeZone.forOffsetHours(sharedPref.timeZone)))
                } else {
                    val now = DateTime.now()
                    val parkedUntil = vehicle.parkedUntil(sharedPref.timeZone).let { it.withZoneRetainFields(now.zone)  }
                    parkedUntil.isAfter(now.millis)
                }
            // A vehicle still parked opens the context menu only when leaving a parking lot is
            // allowed; otherwise the tap always goes into the parking flow below.
            if (canExtend && (sharedPref.allowLeaveParkingLot)) {
                view.showContextMenu()
            } else {
                // The parking screens read the plate, type id and type description from
                // sharedPref, so they must be saved before any of them starts.
                sharedPref.save {
                    parking.plate = vehicle.plate
                    parking.vehicleTypeId = vehicle.vehicleTypeId
                    extra.vehicleType = Type.getVehicleTypeDescription(vehicle.vehicleTypeId, sharedPref.vehicleTypes)
                }
                // A vehicle with debit goes to the debit list and never reaches the parking steps.
                if (vehicle.hasDebit) {
                    startActivity(Intent(this, FineDebitList::class.java))
                } else {
                    // The first true flag wins, in the order region, street, block, parking lot.
                    // For example, region false and street true opens ParStreet even when block is
                    // also required.
                    val activity = when {
                        sharedPref.regionRequired -> ParRegion::class.java
                        sharedPref.streetRequired -> ParStreet::class.java
                        sharedPref.blockRequired -> ParBlock::class.java
                        sharedPref.parkingLotRequired -> ParParkingLot::class.java
                        else -> ParPeriod::class.java
                    }
                    startActivity(Intent(this@Home, activity))
                }
            }
        }
        AppRate.appLaunched(this)
        // Registering the grid lets both long-press and the showContextMenu call above open the
        // menu built in onCreateContextMenu.
        this.registerForContextMenu(vehicles_gridview)
    }

    /**
     * Wires the drawer toggle to the toolbar and hides the navigation items whose feature flags in
     * sharedPref are off. Street parking lots appear only when V3 mode and the parking-lot step
     * are both on.
     */
    private fun menu() {
        val actionBarDrawerToggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.drawer, R.string.drawer)
        drawer_layout.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)
        val menu = nav_view.menu
        menu
            .findItem(R.id.nav_gratuity)
            .let { it.isVisible = sharedPref.allowGratuity }
        menu
            .findItem(R.id.nav_automaticdebit)
            .let { it.isVisible = sharedPref.allowAutomaticDebit }
        menu
            .findItem(R.id.nav_panic)
            .let { it.isVisible = sharedPref.allowPanicSituation }
        menu
            .findItem(R.id.nav_streetparkinglots)
            .let { it.isVisible = sharedPref.v2.isV3 && sharedPref.parkingLotRequired }
        // For one specific app name string, the header's name text is blanked.
        if (getString(R.string.app_name) == "Vaga Legal") {
            nav_view.getHeaderView(0).findViewById<TextView>(R.id.appname_textview).text = ""
        }
    }

    /**
     * Runs each time the screen returns, for example after parking or buying credit, so the grid
     * and balance are fetched again.
     */
    override fun onResume() {
        super.onResume()
        listVehicles()
        balance()
        sharedPref.load()
    }

    override fun onPause() {
        super.onPause()
        // Timer is a process-wide object whose tick closure holds this activity. Stopping it here
        // halts the updates, and because start does nothing while a timer exists, it also lets the
        // next balance response reseed the clock.
        Timer.stop()
    }

    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every item, even an unmatched id, closes the drawer and reports the selection as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_addcar -> startActivity(Intent(this, Vehicles::class.java))
            R.id.nav_parking -> startActivity(Intent(this, ParVehicle::class.java))
            R.id.nav_statement -> startActivity(Intent(this, Statement::class.java))
            R.id.nav_creditpurchase -> {
                // The list screen is used when Value.list() has entries, otherwise the
                // single-value purchase screen.
                if (Value.list().isNotEmpty()) {
                    startActivity(Intent(this, CrePurValueList::class.java))
                } else {
                    startActivity(Intent(this, CrePurValue::class.java))
                }
            }
            R.id.nav_alarm -> startActivity(Intent(this, AlarmSettings::class.java))
            // The request code 42000 is matched in onActivityResult to reload the prefs after the
            // register update.
            R.id.nav_updateregister -> startActivityForResult(Intent(this, Update::class.java), 42000)
            R.id.nav_share -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_app_title), getString(R.string.app_name)))
                shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_app_message), getString(R.string.app_name), String.format(getString(R.string.market_url), packageName)))
                startActivity(Intent.createChooser(shareIntent, String.format(getString(R.string.share_app), getString(R.string.app_name))))
            }
            R.id.nav_panic -> startActivity(Intent(this, PanicSituation::class.java))
            R.id.nav_gratuity -> startActivity(Intent(this, GraCode::class.java))
            R.id.nav_pointsofsale -> startActivity(Intent(this, PointsOfSale::class.java))
            R.id.nav_streetparkinglots -> startActivity(Intent(this, StreetParkingLots::class.java))
            R.id.nav_automaticdebit -> startActivity(Intent(this, AutomaticDebit::class.java))
            R.id.nav_logout -> {
                // Logout clears only the token, and this activity closes, so back can't return to it.
                sharedPref.save { token = "" }
                startActivity(Intent(this, Login::class.java))
                finish()
            }
        }
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The reload runs whatever the resultCode is, so leaving the update screen without
            // saving also reloads.
            42000 -> sharedPref.load()
        }
    }

    /**
     * Item 2 of the inflated menu (the route entry) is only ever switched on here, and only when
     * both coordinates are non-null and non-zero. A coordinate of exactly 0.0 counts as no
     * location.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = menuInflater
        inflater.inflate(R.menu.veiculos_estacionado_menu, menu)
        val acmi = menuInfo as AdapterView.AdapterContextMenuInfo
        // acmi.id is used directly as an index into vehicles.
        val vehicle = vehicles[acmi.id.toInt()]
        if (vehicle.latitude != null && vehicle.latitude != 0.0 && vehicle.longitude != null && vehicle.longitude != 0.0) {
            menu.getItem(2).isVisible = true
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        return  when (item.itemId) {
            R.id.menu_rota -> {
                val vehicle = vehicles[info.id.toInt()]
                // maps_url is formatted with latitude then longitude. The intent is pinned to the
                // Google Maps package, and when no activity resolves a toast is shown instead.
                val gmmIntentUri = Uri.parse(String.format(getString(R.string.maps_url), vehicle.latitude, vehicle.longitude))
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.`package` = "com.google.android.apps.maps"
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                } else {
                    Toast.makeText(this, getString(R.string.no_maps), Toast.LENGTH_SHORT).show()
                }
                true
            }
            // Renew saves the same fields and picks the step with the same chain as the grid tap,
            // but skips the debit check.
            R.id.menu_renovar -> {
                val vehicle = vehicles[info.id.toInt()]
                sharedPref.save {
                    parking.plate = vehicle.plate
                    parking.vehicleTypeId = vehicle.vehicleTypeId
                    extra.vehicleType = Type.getVehicleTypeDescription(vehicle.vehicleTypeId, sharedPref.vehicleTypes)
                }
                val activity = when {
                    sharedPref.regionRequired -> ParRegion::class.java
                    sharedPref.streetRequired -> ParStreet::class.java
                    sharedPref.blockRequired -> ParBlock::class.java
                    sharedPref.parkingLotRequired -> ParParkingLot::class.java
                    else -> ParPeriod::class.java
                }
                startActivity(Intent(this@Home, activity))
                true
            }
            R.id.menu_retirar -> {
                // Remove asks the server to recover the parking. On success it cancels the plate's
                // alarms, clears the local parked state (null end time) and refreshes the balance.
                // On failure the server's message is shown in a dialog.
                uiLaunch {
                    val vehicle = vehicles[info.id.toInt()]
                    val parking = Parking(vehicle.plate, vehicle.vehicleTypeId)
                    api.recover(parking, sharedPref.customerLogin, {
                        // The alarm request codes come from the plate: plateNumbers for the timer
                        // activity and plateNumbers + 1 for the receiver. They must match the codes
                        // used when the alarms were set, or nothing is cancelled.
                        cancelAlarmNotification(vehicle.plate.hashCode())
                        Vehicle.parked(vehicle.plate, Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId, null)
                        // A refund dialog is shown only for a positive value, so a value of 0 ends
                        // silently.
                        if (it.value > 0)
                            DialogOK(
                                this@Home,
                                getString(R.string.remove_from_parkinglot),
                                String.format(getString(R.string.parking_recover_message), it.value)
                            )
                        balance()
                    }, {
                        DialogOK(this@Home, getString(R.string.error), it)
                    })
                }
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    /**
     * Builds PendingIntents from the same intent (timer action for the activity, AlarmReceiver for
     * the broadcast) and request code. Android matches them on those and ignores extras. cancel()
     * invalidates the PendingIntent itself, and AlarmManager.cancel drops any alarm scheduled with
     * it.
     */
    private fun cancelAlarmNotification(plateNumbers: Int) {
        // With a safe cast, a null manager skips only the AlarmManager.cancel calls; the
        // PendingIntents are still cancelled.
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        Intent(AlarmClock.ACTION_SET_TIMER).run {
            PendingIntent.getActivity(applicationContext, plateNumbers, this, PendingIntent.FLAG_UPDATE_CURRENT).apply {
                cancel()
                alarmManager?.cancel(this)
            }
        }
        Intent(applicationContext, AlarmReceiver::class.java).run {
            PendingIntent.getBroadcast(applicationContext, plateNumbers + 1, this, PendingIntent.FLAG_UPDATE_CURRENT).apply {
                cancel()
                alarmManager?.cancel(this)
            }
        }
    }

    /**
     * The View parameter is unused; this signature is the form a layout onClick handler takes. It
     * refreshes the balance and the vehicle list in one call.
     */
    fun update(v: View) {
        balance()
        listVehicles()
    }

    /**
     * The update button stays disabled while the request is in flight, and each callback enables
     * it again. Without a connection only the toast is shown.
     */
    private fun balance() {
        if (checkConnection()) {
            update_button.isEnabled = false
            balance_textview.text = String.format(getString(R.string.balance_available_line), 0.00)
            try {
                api.balance(sharedPref.customerLogin, {
                    update_button.isEnabled = true
                    balance_textview.text = String.format(getString(R.string.balance_available_line), it.balance)
                    // Server time seeds the shared clock, and each tick calls vehicleCounter. If
                    // the Timer is already running, this new time and callback are ignored.
                    Timer.start(it.dateTime){ vehicleCounter() }
                }, {
                    update_button.isEnabled = true
                    noConnectionToast()
                })
            } catch (ex: Exception) {
                noConnectionToast()
            }
        } else {
            noConnectionToast()
        }
    }

    /**
     * On success the server list goes to loadVehicles. On failure the local list is sent to
     * checkDebits instead, and its result also goes to loadVehicles, so the grid still fills
     * offline.
     */
    private fun listVehicles() {
        loading_progressbar.visibility = View.VISIBLE
        val plateList = Vehicle.list(Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId).map { it.plate }
        api.listVehicles(LocalVehicles(plateList), {
            loading_progressbar.visibility = View.INVISIBLE
            loadVehicles(it)
        }, {
            loading_progressbar.visibility = View.INVISIBLE
            val vehicles = Vehicle.list(Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId)
            api.checkDebits(vehicles, { loadVehicles(it) })
        })
    }

    /**
     * Shows one dialog per vehicle the customer doesn't own, writes the server data into local
     * storage, and then rereads the stored list, so the grid shows what was stored rather than the
     * raw response. An empty list offers to start vehicle registration.
     */
    private fun loadVehicles(vehicles: ArrayList<Vehicle>) {
        vehicles.filter { it.owns.not() }.forEach { DialogOK(this, getString(R.string.not_owns), String.format(getString(R.string.not_owns_message), Mask.plate(it.plate))) }
        Vehicle.update(vehicles, Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId, sharedPref.v2.isV3)
        val list = Vehicle.list(Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId)
        vehicles_gridview.adapter = VehicleTimerAdapter(this, list, Timer.dateTime, sharedPref.timeZone)
        this.vehicles = list
        if (list.isEmpty())
            DialogYesNo(
                this,
                getString(R.string.none_vehicles),
                getString(R.string.register_vehicle_question)
            ) {
                it.dismiss()
                startActivity(Intent(this, RegVehVehicleType::class.java))
            }
    }

    /**
     * Each tick rereads the stored list and refills the adapter with the current Timer time. The
     * adapter is created here when a tick arrives before loadVehicles has bound one.
     */
    private fun vehicleCounter() {
        val list = Vehicle.list(Mask.unmask(sharedPref.customerLogin.cpfCnpj), sharedPref.customerLogin.facebookId)
        if (vehicles_gridview.adapter == null) {
            vehicles_gridview.adapter = VehicleTimerAdapter(this, list, Timer.dateTime, sharedPref.timeZone)
        } else {
            (vehicles_gridview.adapter as VehicleTimerAdapter).refill(list, Timer.dateTime)
        }
    }

    private fun checkConnection() = Network(this).isInternetConnected
    private fun noConnectionToast() = Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show()

    // Advances the server-provided time by one second on every tick
    object Timer {
        // Non-null only between start and stop. start uses it as the guard against scheduling a
        // second task.
        private var timer : java.util.Timer? = null
        // Device time until the first start, after which only the ticks below change it.
        var dateTime : DateTime = DateTime.now()
            private set

        // Schedules with a delay of 0 and a period of 1000 ms. The task runs on the
        // java.util.Timer thread, and uiLaunch moves the increment and callback onto the UI.
        // Starting from server time 10:00:00, the first tick gives 10:00:01 and the third gives
        // 10:00:03.
        fun start(novaHora : DateTime, onPosted: () -> Unit) {
            if (timer == null) {
                timer = java.util.Timer()
                dateTime = novaHora
                object : TimerTask() {
                    override fun run() {
                        uiLaunch {
                            dateTime = dateTime.plusSeconds(1)
                            onPosted()
                        }
                    }
                }.let { timer?.schedule(it, 0, 1000) }
            }
        }

        // cancel() discards the scheduled task, and setting the field to null lets the next start
        // reseed dateTime.
        fun stop() {
            timer?.cancel()
            timer = null
        }
    }
}
