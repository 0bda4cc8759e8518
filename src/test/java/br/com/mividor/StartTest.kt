/*
 * Tests of startup and city selection. Main goes to CitySelect when no city is stored, to Login
 * when the password is not saved, and straight to Home when it is. CitySelect shows cached cities
 * first and then the lists of both backends. It keeps which kind of backend the chosen city uses.
 */
package br.com.mividor

import android.widget.Spinner
import br.com.mividor.models.City
import br.com.mividor.register.RegName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun withNoCityStoredMainOpensTheCitySelection() {
        val select = next(start(Main::class.java), CitySelect::class.java)
        assertTrue(select.findViewById<Spinner>(R.id.cities_spinner).isShown)
        // Startup subscribes the app to the "zonaazul" messaging topic.
        assertTrue("zonaazul" in com.google.firebase.messaging.FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun aSavedLoginLogsInByItselfAndOtherwiseMainAsksForIt() {
        login().finish()
        // Turning savePassword off and then on decides whether Main stops at Login or logs in by
        // itself.
        pref.save { savePassword = false }
        next(start(Main::class.java), Login::class.java)
        pref.save { savePassword = true }
        val home = waitNext(start(Main::class.java), Home::class.java)
        assertEquals("Maria da Silva", store.accounts.first { it.customer.id == pref.id }.customer.name)
        assertTrue(home.findViewById<android.view.View>(R.id.vehicles_gridview).isShown)
    }

    @Test
    fun citySelectionShowsCachedCitiesThenBothBackendsAndKeepsTheBackendKind() {
        City.add(listOf(City(9, "Cidade Guardada", "guardada", true)))
        val select = start(CitySelect::class.java)
        val spinner = select.findViewById<Spinner>(R.id.cities_spinner)
        // Index 0 is the "Selecione a Cidade" prompt, so the cached city appears at index 1 before
        // any network answer.
        assertEquals("Cidade Guardada", spinner.adapter.getItem(1).toString())
        // Three cities arrive from the two backends and replace the cached one.
        waitFor("the cities of both backends") { City.list().size == 3 }
        tap(select, "Entrar")
        // Entering with the prompt still selected gives the empty_city toast.
        assertEquals(select.getString(R.string.empty_city), toast())
        val again = start(CitySelect::class.java)
        val fresh = again.findViewById<Spinner>(R.id.cities_spinner)
        assertEquals(listOf("Selecione a Cidade", "Ipatinga", "Itabira", "Ouro Preto"), (0 until fresh.adapter.count).map { fresh.adapter.getItem(it).toString() })
        choose(fresh, "Ouro Preto")
        tap(again, "Cadastro")
        assertEquals(RegName::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // Ouro Preto is not a v3 city. pref keeps its key "ouropreto" and the city id 103.
        assertFalse(pref.v2.isV3)
        assertEquals("ouropreto" to 103L, pref.v2.city to pref.customerLogin.cityId)
    }
}
