/*
 * Tests of the parking flows: saving the car's position after a permission request, the full
 * wizard from region to payment, a city that skips straight to the period with a balance refusal,
 * and paying debits before parking. at fakes the device location through Robolectric shadows. Each
 * wizard screen is reached with next after tapping "Avançar", and the tests assert on the server
 * store and pref after each payment.
 */
package br.com.mividor

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.GridView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.mividor.models.Vehicle
import br.com.mividor.parking.ParBlock
import br.com.mividor.parking.ParParkingLot
import br.com.mividor.parking.ParPeriod
import br.com.mividor.parking.ParRegion
import br.com.mividor.parking.ParStreet
import br.com.mividor.parking.ParVehicle
import br.com.mividor.parking.Parking
import br.com.mividor.parking.SaveLocation
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ParkingTest : AppTest() {
    /**
     * Grants fine location, enables GPS and sets its last known fix. Tests that need the
     * permission request deny it again afterwards.
     */
    private fun at(lat: Double, lng: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also { it.latitude = lat; it.longitude = lng })
    }

    @Test
    fun theParkedPlaceAsksForTheLocationAndUsesItOnceGranted() {
        vehicle("ABC1234")
        at(-19.4800, -42.5500)
        login().finish()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // SaveLocation is started directly, so the plate it works on is put in pref first.
        pref.save { parking.plate = "ABC-1234" }
        val save = start(SaveLocation::class.java)
        val asked = shadowOf(save).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission result is delivered by hand to the activity, after granting, so the
        // position lookup can run.
        save.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        waitFor("the address") { save.findViewById<TextView>(R.id.address_textview).text == "Avenida 28 de Abril, Ipatinga - MG" }
        tap(save, "Salvar")
        // The saved latitude must match exactly, since the delta is 0.0.
        assertEquals(-19.48, Vehicle.list().single().latitude!!, 0.0)
    }

    /**
     * Every wizard step uses the same spinner id, so one helper reads the selected item's text on
     * any of them.
     */
    private fun spinner(screen: android.app.Activity) = screen.findViewById<Spinner>(R.id.spinner).selectedItem.toString()

    @Test
    fun aCityThatNeedsEveryStepParksWithTheRegionOfTheDeviceAndSavesWhereTheCarIs() {
        vehicle("ABC1234")
        at(-19.4800, -42.5500)
        val home = login()
        tapItem(home.findViewById<GridView>(R.id.vehicles_gridview), "ABC-1234")
        val region = next(home, ParRegion::class.java)
        // The region is preselected from the device position set by at.
        assertEquals("Cidade Nobre", spinner(region))
        tap(region, "Avançar")
        val street = next(region, ParStreet::class.java)
        choose(street.findViewById(R.id.spinner), "Avenida 28 de Abril")
        tap(street, "Avançar")
        val block = next(street, ParBlock::class.java)
        choose(block.findViewById(R.id.spinner), "Quadra 2")
        tap(block, "Avançar")
        val lot = next(block, ParParkingLot::class.java)
        choose(lot.findViewById(R.id.spinner), "Vaga 03")
        tap(lot, "Avançar")
        val period = next(lot, ParPeriod::class.java)
        val picker = period.findViewById<NumberPicker>(R.id.picker)
        // The picker has a single choice at value 0, which the Parking screen shows as "01:00".
        assertEquals(0 to 0, picker.maxValue to picker.value)
        tap(period, "Avançar")
        val parking = next(period, Parking::class.java)
        assertEquals("01:00", parking.findViewById<TextView>(R.id.period_edittext).text.toString())
        tap(parking, "Confirmar")
        waitFor("the coupon") { dialogText().contains("Valor: R$ 1.50") }
        tap(dialog().window!!.decorView, "E-mail")
        waitFor("the e-mail") { dialogText().contains("maria@example.com") }
        // The mailed coupon quotes the plate without the hyphen.
        assertTrue(store.mails.single().coupon.contains("Placa: ABC1234"))
        tap(dialog().window!!.decorView, "OK")
        // After the coupon dialog is closed, Parking moves on to SaveLocation.
        val save = next(parking, SaveLocation::class.java)
        waitFor("the address") { save.findViewById<TextView>(R.id.address_textview).text == "Avenida 28 de Abril, Ipatinga - MG" }
        tap(save, "Salvar")
        assertEquals(-19.48, Vehicle.list().single().latitude!!, 0.0)
        // The parking plate in pref is cleared after the flow. The balance is 18.5 after the R$
        // 1.50 coupon.
        assertEquals("" to 18.5, pref.parking.plate to maria.customer.balance)
        // The server's active parking carries the lot and region ids of the chosen items.
        assertEquals(3L to 2L, store.activeParking(maria.city, "ABC1234")!!.parking.let { it.parkingLotId to it.regionId })
        val again = start(Home::class.java)
        // Home must show a countdown in the HH:MM:SS form for the parked vehicle.
        waitFor("the vehicle parked") { find(again.findViewById(R.id.vehicles_gridview)) { it is TextView && it.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) } != null }
    }

    @Test
    fun aCityThatNeedsNoStepGoesStraightToThePeriodAndTheServerWantsTheBalance() {
        // register returns the server-side account, whose balance the test changes later.
        val itabira = store.register(Customer(cityId = 2, cpfCnpj = "52998224725", password = "123456"))
        val home = login(city = "Itabira")
        Vehicle.add(Vehicle("52998224725", "", "XYZ-9876", 1, "Fusca", false))
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_parking, 0)
        val vehicles = next(home, ParVehicle::class.java)
        tapItem(vehicles.findViewById(R.id.vehicles_gridview), "XYZ-9876")
        val period = next(vehicles, ParPeriod::class.java)
        // Picking value 1 costs R$ 3.50. The first confirm is refused for balance. With 5.0 the
        // purchase passes and leaves 5.0 - 3.50 = 1.5.
        period.findViewById<NumberPicker>(R.id.picker).value = 1
        tap(period, "Avançar")
        val parking = next(period, Parking::class.java)
        tap(parking, "Confirmar")
        waitFor("the refusal") { dialogText() == "Saldo insuficiente." }
        itabira.customer.balance = 5.0
        tap(parking, "Confirmar")
        waitFor("the coupon") { dialogText().contains("Valor: R$ 3.50") }
        assertEquals(1.5, itabira.customer.balance, 0.0)
    }

    @Test
    fun aVehicleWithDebitsPaysThoseCheckedFromTheBalanceThenParks() {
        vehicle("GHI9012")
        val home = login()
        tapItem(home.findViewById<GridView>(R.id.vehicles_gridview), "GHI-9012")
        val debits = next(home, FineDebitList::class.java)
        val list = debits.findViewById<ListView>(R.id.debits_listview)
        waitFor("the debits") { list.adapter?.count == 2 && debits.findViewById<TextView>(R.id.balance_textview).text.contains("20.00") }
        // Both debits start checked, giving a total of R$ 8.50. Tapping each date unchecks it, so
        // "Pagar" then has nothing to pay and shows no_debits.
        assertEquals("Total: R$ 8.50", debits.findViewById<TextView>(R.id.total_textview).text.toString())
        tap(debits, "02/11/2026")
        tap(debits, "20/11/2026")
        tap(debits, "Pagar")
        assertEquals(debits.getString(R.string.no_debits), dialogText())
        // Checking only the second debit and paying takes the balance from 20.00 to 15.0, so that
        // debit is R$ 5.00. Only fine 11 is left on the server.
        tap(debits, "20/11/2026")
        tap(debits, "Pagar")
        waitFor("the payment") { dialogText() == debits.getString(R.string.debit_payment_message) }
        assertEquals(15.0, maria.customer.balance, 0.0)
        assertEquals(listOf(11L), store.fines(maria.city, "GHI9012").map { it.id })
        tap(dialog().window!!.decorView, "OK")
        // After the payment dialog, the flow goes on to park from ParRegion.
        next(debits, ParRegion::class.java)
    }
}
