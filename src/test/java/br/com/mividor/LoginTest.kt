/*
 * Tests of the login screen and its failure paths, of clearing stored data, and of password
 * recovery. loginScreen walks from Main through CitySelect to Login with Ipatinga chosen. The
 * tests then type into the fields, tap buttons by their label and wait for dialogs or toasts.
 * Server failures are produced in two ways: by proxy(), and by a local HttpServer that answers
 * with an error status.
 */
package br.com.mividor

import android.widget.Spinner
import android.widget.TextView
import br.com.mividor.models.City
import br.com.mividor.models.ParkingFee
import br.com.mividor.models.ParkingLot
import br.com.mividor.models.Region
import br.com.mividor.models.Street
import br.com.mividor.models.StreetBlock
import br.com.mividor.models.Value
import br.com.mividor.passwordrecovery.PasRecEmail
import br.com.mividor.passwordrecovery.PasswordRecovery
import br.com.mividor.utils.API
import br.com.mividor.utils.CitiesCallback
import br.com.mividor.utils.ListCitiesResultHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    private fun loginScreen(): Login {
        val select = next(start(Main::class.java), CitySelect::class.java)
        // The spinner can only offer Ipatinga once the city list has loaded, so choosing before
        // this wait would fail.
        waitFor("the city list") { City.list().isNotEmpty() }
        choose(select.findViewById<Spinner>(R.id.cities_spinner), "Ipatinga")
        tap(select, "Entrar")
        return next(select, Login::class.java)
    }

    @Test
    fun loginChecksTheFieldsReportsTheServerAndCachesTheCityParameters() {
        val login = loginScreen()
        val cpf = login.findViewById<TextView>(R.id.cpfcnpj_edittext)
        val password = login.findViewById<TextView>(R.id.password_edittext)
        // A short CPF and an empty password are both flagged on one tap. This shows that
        // validation checks every field and does not stop at the first error.
        cpf.text = "5299822"
        tap(login, "Entrar")
        assertEquals(login.getString(R.string.invalid_cpfcnpj), cpf.error)
        assertEquals(login.getString(R.string.empty_password), password.error)
        cpf.text = "52998224725"
        password.text = "000000"
        tap(login, "Entrar")
        // With a wrong password, the server's refusal text is shown as it is in a dialog.
        waitFor("the refusal") { dialogText() == "CPF/CNPJ ou senha inválidos." }
        password.text = "123456"
        tap(login, "Entrar")
        waitNext(login, Home::class.java)
        assertEquals("maria@example.com", pref.customerLogin.email)
        // After a successful login, the city's parameters are cached locally. These counts are the
        // sizes of each cached table for the seed data.
        assertEquals(listOf(6, 3, 2, 2, 2, 3), listOf(ParkingFee.list(0, 0), Value.list(), Region.list(), Street.list(), StreetBlock.list(), ParkingLot.list()).map { it.size })
        // Region.position returns index 1 of the cached regions for this point.
        assertEquals(1, Region.position(Region.list(), com.google.android.gms.maps.model.LatLng(-19.48, -42.55)))
    }

    @Test
    fun aServerThatCantBeReachedOrFailsIsReportedByTheLoginAndTheCityList() {
        val login = loginScreen()
        login.findViewById<TextView>(R.id.cpfcnpj_edittext).text = "52998224725"
        login.findViewById<TextView>(R.id.password_edittext).text = "123456"
        proxy()
        tap(login, "Entrar")
        waitFor("the error") { dialogText() == "Erro ao estabelecer conexão, verifique sua internet e tente novamente." }
        start(CitySelect::class.java)
        waitFor("the city list's failure") { toast() == app.getString(R.string.no_connection) }
        // Port 0 binds an ephemeral loopback port. The handler answers 503 with a declared length
        // of 2, which matches the two-byte "[]" body. This gives a server that can be reached but
        // fails, unlike the unreachable case above.
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        failing.createContext("/") { it.sendResponseHeaders(503, 2); it.responseBody.use { body -> body.write("[]".toByteArray()) } }
        failing.start()
        proxy(failing.address.port)
        // The toast count is taken first so the wait needs a new toast. Otherwise the earlier
        // no_connection toast, which has the same text, would satisfy it.
        val toasts = ShadowToast.shownToastCount()
        start(CitySelect::class.java)
        waitFor("the city list's failure") { ShadowToast.shownToastCount() > toasts && toast() == app.getString(R.string.no_connection) }
        failing.stop(0)
        var failed = false
        // Calls onCompleted directly with an exception and no result. The failure lambda given to
        // ListCitiesResultHandler sets failed, which shows the error path reaches it.
        CitiesCallback(ListCitiesResultHandler(API(app, app.getString(R.string.url), "", 0, pref.v2), arrayListOf(), {}, { failed = true }), {}).onCompleted(Exception("timeout"), null)
        assertTrue(failed)
    }

    @Test
    fun clearingTheDataForgetsTheLoginAndReturnsToTheCitySelection() {
        login().finish()
        val login = start(Login::class.java)
        // The password was not to be saved: it is neither kept on the device nor filled in again.
        assertEquals("" to false, login.findViewById<TextView>(R.id.password_edittext).text.toString() to login.findViewById<android.widget.Switch>(R.id.savepassword_switch).isChecked)
        // The stored password entry stays empty when saving was off.
        assertEquals("", app.getSharedPreferences("BlueParkingApp", 0).getString("password", ""))
        tap(login, "Limpar dados")
        // Clearing only happens after the confirmation dialog is answered "Sim". It sends the user
        // to CitySelect and resets the stored city id to 0 and the CPF to "".
        tap(dialog().window!!.decorView, "Sim")
        next(login, CitySelect::class.java)
        assertEquals(0L to "", pref.customerLogin.cityId to pref.customerLogin.cpfCnpj)
    }

    @Test
    fun passwordRecoveryChecksTheEmailAndTheServerRecordsIt() {
        val login = loginScreen()
        tap(login, "Esqueci minha senha")
        val email = next(login, PasRecEmail::class.java)
        email.findViewById<TextView>(R.id.edittext).text = "maria@example.com"
        // The confirmation differs from the e-mail, so the error goes on the confirm field and the
        // screen stays.
        email.findViewById<TextView>(R.id.confirm_edittext).text = "maria@exemplo.com"
        tap(email, "Avançar")
        assertEquals(email.getString(R.string.different_email), email.findViewById<TextView>(R.id.confirm_edittext).error)
        email.findViewById<TextView>(R.id.confirm_edittext).text = "maria@example.com"
        tap(email, "Avançar")
        val recovery = next(email, PasswordRecovery::class.java)
        tap(recovery, "Confirmar")
        // The recovery must be recorded on the fake server, and the dialog must quote the address,
        // before OK is tapped.
        waitFor("the confirmation") { store.recoveries.isNotEmpty() && dialogText().contains("maria@example.com") }
        tap(dialog().window!!.decorView, "OK")
        next(recovery, Login::class.java)
        // Returning to Login clears the recovery e-mail held in pref.
        assertTrue(pref.passwordRecovery.email.isEmpty())
    }
}
