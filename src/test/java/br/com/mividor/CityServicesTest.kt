/*
 * Exercises three city screens after a real login: the points of sale list, the street lot counts
 * and the automatic debit toggle. Each test first puts what the server should know into the stub
 * store. It then logs in through the app, finishes Home and starts the screen under test directly.
 */
package br.com.mividor

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CityServicesTest : AppTest() {
    @Test
    fun aPointOfSaleOpensInTheMapsAppOrSaysItHasNoPosition() {
        // Registers an activity that answers geo: views, so the app finds a handler for the intent
        // it starts.
        val maps = ComponentName("com.google.android.apps.maps", "Maps")
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        shadowOf(app.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) })
        login().finish()
        val points = start(PointsOfSale::class.java)
        val list = points.findViewById<ListView>(R.id.points_listview)
        // A point without a position only shows a toast and starts nothing.
        tapItem(list, "Papelaria Sem Endereço")
        assertEquals(points.getString(R.string.no_location), toast())
        tapItem(list, "Banca Central")
        // The latitude and longitude appear both in the path and in the q parameter.
        assertEquals("geo:-19.466,-42.536?q=-19.466,-42.536", shadowOf(points).nextStartedActivity.data.toString())
        var none: ArrayList<br.com.belmenex.blueparkingservice.model.PointOfSale>? = null
        // A reply object without the expected member still gives an empty list, not null or an
        // exception.
        br.com.mividor.utils.PointsOfSaleSuccess { none = it }.invoke(com.google.gson.JsonObject())
        assertEquals(0, none!!.size)
    }

    @Test
    fun streetLotsShowWhichLotsTheServersParkingsTake() {
        vehicle("ABC1234")
        // One vehicle parked in lot 2 of the street, so of its two lots one is free and one taken:
        // counts 2, 1 and 1.
        parked("ABC1234", lot = 2)
        login().finish()
        val lots = start(StreetParkingLots::class.java)
        val street = item(lots.findViewById<ListView>(R.id.street_listView), "Rua Diamantina")
        assertEquals(listOf("2", "1", "1"), listOf(R.id.quantity_textView, R.id.free_textView, R.id.occupied_textView).map { street.findViewById<TextView>(it).text.toString() })
        val inner = street.findViewById<ListView>(R.id.parkinglots_listview)
        // Each row is built through the inner adapter, and lot 02 is the one the parking takes.
        assertEquals(listOf("Vaga 01 (Livre)", "Vaga 02 (Em uso)"), (0 until inner.adapter.count).map { inner.adapter.getView(it, null, inner).findViewById<TextView>(R.id.name_textView).text.toString() })
    }

    @Test
    fun automaticDebitIsTurnedOnAfterTheTermsAndOffAfterConfirming() {
        vehicle("ABC1234")
        login().finish()
        val screen = start(AutomaticDebit::class.java)
        val grid = screen.findViewById<GridView>(R.id.vehicles_gridview)
        // With no port given, the proxy points at a port that was just closed, so the request
        // fails to connect and the app shows its connection error.
        proxy()
        tapItem(grid, "ABC-1234")
        tap(dialog().window!!.decorView, "Sim")
        waitFor("the failure") { dialogText() == "Erro ao estabelecer conexão, verifique sua internet e tente novamente." }
        noProxy()
        tapItem(grid, "ABC-1234")
        // Turning the debit on shows the terms text held in preferences, and Sim then sends the
        // change.
        assertEquals(pref.automaticDebitTerms, dialogText())
        tap(dialog().window!!.decorView, "Sim")
        waitFor("the change") { dialogText() == screen.getString(R.string.automatic_debit_message).format("ABC-1234") }
        assertEquals(true, maria.vehicles["ABC1234"]!!.automaticDebit)
        assertNotNull(find(grid) { it is TextView && it.text == screen.getString(R.string.automatic_debit_on) })
        tapItem(grid, "ABC-1234")
        tap(dialog().window!!.decorView, "Não")
        // Declining leaves the server's flag as it was.
        assertEquals(true, maria.vehicles["ABC1234"]!!.automaticDebit)
        tapItem(grid, "ABC-1234")
        tap(dialog().window!!.decorView, "Sim")
        // Turning the debit off also asks first, and the server's flag then goes back to false.
        waitFor("the change back") { dialogText() == screen.getString(R.string.no_automatic_debit_message).format("ABC-1234") }
        assertEquals(false, maria.vehicles["ABC1234"]!!.automaticDebit)
    }
}
