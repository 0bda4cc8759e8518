/*
 * Robolectric tests of the Home screen: the vehicle grid with its countdown, the balance refresh,
 * the context menu of a parked vehicle, the navigation drawer and the rating prompt. Each test
 * seeds the fake server and the local data through AppTest helpers, logs in to reach Home, and
 * then polls with waitFor, because loads and refreshes finish asynchronously. grid and row find
 * views by id, and row only sees children the grid has already laid out. The first test's local
 * time function reads the adapter directly instead.
 */
package br.com.mividor

import android.content.Intent
import android.widget.GridView
import android.widget.TextView
import br.com.mividor.models.Vehicle
import br.com.mividor.parking.ParRegion
import br.com.mividor.creditpurchase.CrePurValueList
import br.com.mividor.gratuity.GraCode
import br.com.mividor.parking.ParVehicle
import br.com.mividor.register.Update
import br.com.mividor.registervehicle.Vehicles
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    private fun grid(home: Home) = home.findViewById<GridView>(R.id.vehicles_gridview)

    /**
     * Returns the first laid-out child whose plate text equals plate, which is the hyphenated form
     * such as "ABC-1234", not the "ABC1234" the helpers seed. first throws if nothing matches, so
     * call it only after the grid has filled.
     */
    private fun row(home: Home, plate: String) = grid(home).let { grid ->
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { it.findViewById<TextView>(R.id.plate_textview).text == plate }
    }

    @Test
    fun homeShowsTheBalanceAndEachVehicleWithTheTimeItHasLeft() {
        // Two vehicles are seeded and only the first is parked, so only one row should carry a
        // countdown.
        vehicle("ABC1234")
        vehicle("DEF5678", 2, "Moto")
        parked("ABC1234")
        val home = login()
        val balance = home.findViewById<TextView>(R.id.balance_textview)
        // Waits for both rows to be drawn before reading anything from them.
        waitFor("both vehicles") { grid(home).childCount == 2 }
        assertTrue(balance.text.contains("18.00"))
        // Each row as the grid's adapter draws it now, whether or not the grid has laid out again.
        fun time(plate: String) = grid(home).let { grid ->
            val position = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as Vehicle).plate == plate }
            grid.adapter.getView(position, null, grid).findViewById<TextView>(R.id.period_textview).text.toString()
        }
        // The clock runs from the server's time, one second a tick: about an hour is left.
        waitFor("the clock") { time("ABC-1234").split(":").let { it.size == 3 && it[0].toInt() * 3600 + it[1].toInt() * 60 + it[2].toInt() in 3500..3660 } }
        val first = time("ABC-1234")
        // Capturing the value and waiting for it to change shows the clock ticks and is not a
        // fixed label.
        waitFor("a tick") { time("ABC-1234") != first }
        // A vehicle that is not parked shows an empty period.
        assertEquals("", time("DEF-5678"))
        // After proxy() the refresh cannot reach the server. The test expects the no_connection
        // toast, and then an enabled update button so the user can try again.
        proxy()
        tap(home, "Atualizar")
        waitFor("the failure") { org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.no_connection)) }
        assertTrue(home.findViewById<android.view.View>(R.id.update_button).isEnabled)
        noProxy()
        // The balance is changed on the server side only, so the new value can reach the screen
        // only through the second refresh.
        maria.customer.balance = 30.0
        tap(home, "Atualizar")
        waitFor("the new balance") { balance.text.contains("30.00") }
    }

    /**
     * Seeds one parked vehicle, logs in, and returns Home once its single row is drawn.
     */
    private fun homeWithAParkedVehicle(): Home {
        vehicle("ABC1234")
        parked("ABC1234")
        return login().also { home -> waitFor("the vehicle") { grid(home).childCount == 1 } }
    }

    @Test
    fun aParkedVehicleLeavesTheLotAndGetsTheUnusedCreditBack() {
        val home = homeWithAParkedVehicle()
        contextMenu(row(home, "ABC-1234"), home.getString(R.string.remove_from_parkinglot))
        // The refund dialog starts with "Crédito recuperado: R$ 1.9". The check that the balance
        // ends above 19.9 matches that refund added to the starting balance.
        waitFor("the refund") { dialogText().startsWith("Crédito recuperado: R$ 1.9") }
        assertTrue(maria.customer.balance > 19.9)
        // The server keys the parking by the unhyphenated plate. After leaving the lot, the server
        // has no active parking and the local vehicle's parkedUntil value is 0.
        assertEquals(null, store.activeParking(maria.city, "ABC1234"))
        assertEquals(0L, Vehicle.list().first().parkedUntil(-3).millis)
    }

    @Test
    fun theMenuOfAParkedVehicleRenewsItAndShowsTheRouteOnlyWithAStoredPosition() {
        val home = homeWithAParkedVehicle()
        contextMenu(row(home, "ABC-1234"), "Renovar")
        // Renovar opens ParRegion and stores the hyphenated plate in pref.parking for the parking
        // flow.
        next(home, ParRegion::class.java)
        assertEquals("ABC-1234", pref.parking.plate)
        // The position is saved locally and then refreshed, so the adapter's Vehicle carries a
        // latitude before Rota is chosen.
        Vehicle.saveLocation("ABC-1234", "52998224725", "", br.com.belmenex.blueparkingservice.model.GeoLocation(-19.4655, -42.5355))
        tap(home, "Atualizar")
        waitFor("the stored position") { (grid(home).adapter.getItem(0) as Vehicle).latitude != 0.0 }
        contextMenu(row(home, "ABC-1234"), "Rota")
        // With a stored position, Rota ends in the no_maps toast in this environment.
        assertEquals(home.getString(R.string.no_maps), toast())
    }

    @Test
    fun theDrawerOpensItsScreensSharesAndLogsOut() {
        val home = login()
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        val screens = mapOf(
            R.id.nav_parking to ParVehicle::class.java, R.id.nav_addcar to Vehicles::class.java,
            R.id.nav_creditpurchase to CrePurValueList::class.java, R.id.nav_statement to Statement::class.java,
            R.id.nav_pointsofsale to PointsOfSale::class.java, R.id.nav_streetparkinglots to StreetParkingLots::class.java,
            R.id.nav_automaticdebit to AutomaticDebit::class.java, R.id.nav_gratuity to GraCode::class.java,
            R.id.nav_panic to PanicSituation::class.java, R.id.nav_alarm to AlarmSettings::class.java,
            R.id.nav_updateregister to Update::class.java, R.id.nav_logout to Login::class.java)
        // mapOf keeps insertion order, so nav_logout runs last. The checks after the loop, an
        // empty token and a finishing Home, depend on that.
        for ((item, screen) in screens) {
            assertTrue(menu.findItem(item).isVisible)
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        assertEquals("", pref.token)
        assertTrue(home.isFinishing)
        // The share item starts an intent that wraps the real share intent under EXTRA_INTENT, as
        // a chooser does. Its text ends with the store link for this package.
        menu.performIdentifierAction(R.id.nav_share, 0)
        val share = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=br.com.mividor"))
    }

    @Test
    fun theDrawerHidesWhatTheCityTurnsOff() {
        // A second account is registered in city 2 with the same CPF, so logging in to Itabira
        // finds it.
        store.register(br.com.belmenex.blueparkingservice.model.Customer(cityId = 2, cpfCnpj = "52998224725", password = "123456"))
        val menu = login(city = "Itabira").findViewById<NavigationView>(R.id.nav_view).menu
        // This city turns off gratuity, panic and street parking lots, and keeps automatic debit
        // visible.
        assertEquals(listOf(false, false, false, true), listOf(R.id.nav_gratuity, R.id.nav_panic, R.id.nav_streetparkinglots, R.id.nav_automaticdebit).map { menu.findItem(it).isVisible })
    }

    @Test
    fun theThirdLaunchAsksForARating() {
        // Three launches of Home: the login one and two direct starts. The rating dialog is
        // expected on the third. last throws if no shown dialog carries the evaluate message.
        login().finish()
        start(Home::class.java).finish()
        start(Home::class.java)
        val rate = org.robolectric.shadows.ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.message_textview).text == app.getString(R.string.evaluate_message) }
        tap(rate.window!!.decorView, "Não")
        // Answering "Não" resets the launch counter to 0.
        assertEquals(0, pref.count)
    }
}
