/*
 * Tests of the jobs sent to the older service for a v2 city: login and its refusal, loading the
 * vehicle grid through the debit queries, registration, parking with a refund, paying debits,
 * gratuity, and credit purchase with the statement. loginV2 adds two vehicles locally, logs in to
 * Ouro Preto and waits until the grid shows a debit. joao reads the account from the store on
 * every access, so balance checks see the server's current values.
 */
package br.com.mividor

import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import br.com.belmenex.blueparkingservice.model.Card
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.mividor.creditpurchase.CreditPurchase
import br.com.mividor.models.ParkingFee
import br.com.mividor.models.Street
import br.com.mividor.models.Vehicle
import br.com.mividor.parking.ParPeriod
import br.com.mividor.parking.ParStreet
import br.com.mividor.parking.Parking
import br.com.mividor.register.Register
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The jobs whose calls go to the older service, on the v2 city of the seed data. */
class V2Test : AppTest() {
    /**
     * first throws if the seed data has no account with this CPF.
     */
    private val joao get() = store.accounts.first { it.customer.cpfCnpj == "11144477735" }

    private fun loginV2(): Home {
        Vehicle.add(Vehicle("11144477735", "", "PQR-1234", 1, "Fiat", false))
        Vehicle.add(Vehicle("11144477735", "", "XYZ-1111", 1, "Gol", false))
        val home = login("Ouro Preto", "11144477735", "654321")
        // Without a vehicle list on this service, Home fills the grid once each plate's debits answer.
        waitFor("the debits of each vehicle") { (0 until (grid(home).adapter?.count ?: 0)).any { (grid(home).adapter.getItem(it) as Vehicle).hasDebit } }
        return home
    }

    private fun grid(home: Home) = home.findViewById<GridView>(R.id.vehicles_gridview)

    @Test
    fun loginActivatesTheDeviceShowsARefusalsReasonAndLoadsTheParameters() {
        val home = loginV2()
        // The fees of the two arguments add up to 3, and there are 2 streets. For this city,
        // street choice is required and the backend is not v3.
        assertEquals(listOf(3, 2), listOf(ParkingFee.list(0, 1).size + ParkingFee.list(0, 2).size, Street.list().size))
        assertTrue(pref.streetRequired && !pref.v2.isV3)
        waitFor("the balance") { home.findViewById<TextView>(R.id.balance_textview).text.contains("15.00") }
        // item is expected to find PQR-1234 in the grid once the balance has loaded.
        item(grid(home), "PQR-1234")
        val login = start(Login::class.java)
        login.findViewById<TextView>(R.id.password_edittext).text = "000000"
        tap(login, "Entrar")
        waitFor("the refusal") { dialogText() == "CPF/CNPJ ou senha inválidos." }
    }

    @Test
    fun debitQueriesThatFailStillLetTheGridFill() {
        loginV2().finish()
        // With proxy() every debit query fails, yet the grid must still reach both vehicles.
        proxy()
        val home = start(Home::class.java)
        waitFor("the vehicles") { grid(home).adapter?.count == 2 }
    }

    @Test
    fun registrationCreatesTheAccountOnTheOlderService() {
        loginV2().finish()
        val carla = Customer(0, 103, "222.333.444–05", "MG1", "Carla Souza Lima", DateTime(1991, 1, 2, 12, 0), "31988776655", "carla@example.com", "135790")
        pref.save { customer = carla }
        val register = start(Register::class.java)
        tap(register, "Confirmar")
        waitFor("the account") { dialogText() == register.getString(R.string.register_message) }
        // The customer is stored with the local city id 103, but the server account records city
        // 3.
        assertEquals("Carla Souza Lima" to 3L, store.accounts.last().customer.let { it.name to it.cityId })
        pref.save { customer = carla }
        val again = start(Register::class.java)
        tap(again, "Confirmar")
        // Registering the same customer again is refused with the server's duplicate message.
        waitFor("the refusal") { dialogText() == "Já existe uma conta com este CPF/CNPJ." }
    }

    @Test
    fun parkingBuysTheTimeAndLeavingTheLotRefundsIt() {
        val home = loginV2()
        // XYZ-1111 has no debits, and this city requires a street, so Home opens ParStreet
        // directly.
        tapItem(grid(home), "XYZ-1111")
        val street = next(home, ParStreet::class.java)
        tap(street, "Avançar")
        val period = next(street, ParPeriod::class.java)
        tap(period, "Avançar")
        val parking = next(period, Parking::class.java)
        tap(parking, "Confirmar")
        waitFor("the coupon") { dialogText().contains("Valor: R$ 1.50") }
        // The coupon costs R$ 1.50, taking the balance from 15.00 to 13.5.
        assertEquals(13.5, joao.customer.balance, 0.0)
        tap(dialog().window!!.decorView, "E-mail")
        waitFor("the e-mail") { dialogText().contains("joao@example.com") }
        assertEquals("joao@example.com", store.mails.single().email)
        val again = start(Home::class.java)
        waitFor("the vehicle parked") { find(grid(again)) { it is TextView && it.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) } != null }
        contextMenu(item(grid(again), "XYZ-1111"), again.getString(R.string.remove_from_parkinglot))
        waitFor("the refund") { dialogText().startsWith("Crédito recuperado: R$ 1.") }
        // Leaving the lot refunds about R$ 1.x, so the balance ends above 14.9.
        assertTrue(joao.customer.balance > 14.9)
    }

    @Test
    fun debitsOfAPlateArePaidAllTogether() {
        val home = loginV2()
        tapItem(grid(home), "PQR-1234")
        val debits = next(home, FineDebitList::class.java)
        val list = debits.findViewById<ListView>(R.id.debits_listview)
        waitFor("the debit") { list.adapter?.count == 1 && debits.findViewById<TextView>(R.id.balance_textview).text.contains("15.00") }
        tap(debits, "10/11/2026")
        // Tapping the single debit gives R$ 4.00. Paying takes the balance from 15.00 to 11.0 and
        // leaves no fines for the plate.
        assertEquals("Total: R$ 4.00", debits.findViewById<TextView>(R.id.total_textview).text.toString())
        tap(debits, "Pagar")
        waitFor("the payment") { dialogText() == debits.getString(R.string.debit_payment_message) }
        assertEquals(11.0 to 0, joao.customer.balance to store.fines(joao.city, "PQR1234").size)
    }

    @Test
    fun aGratuityShowsThePlateThatTheServiceLetsOff() {
        loginV2().finish()
        // Gratuity reads the inspection id from pref, so it is set before the screen starts.
        pref.save { gratuity.plateInspectionId = "3001" }
        tap(start(br.com.mividor.gratuity.Gratuity::class.java), "Confirmar")
        waitFor("the result") { dialogText(R.id.plate_textview) == "Placa: STU-5678" }
    }

    @Test
    fun creditPurchaseAndTheStatementGoThroughTheOlderService() {
        loginV2().finish()
        // The card expires two years from now. The purchase of 25.0 takes the balance from 15.00
        // to 40.0.
        pref.save { creditPurchase.value = 25.0; creditPurchase.card = Card("4111111111111111", "JOAO", DateTime.now().plusYears(2), "321", "Visa") }
        val purchase = start(CreditPurchase::class.java)
        tap(purchase, "Confirmar")
        waitFor("the purchase") { dialogText() == purchase.getString(R.string.credit_purchase_message).format("R$ 25.00") }
        assertEquals(40.0, joao.customer.balance, 0.0)
        val statement = start(Statement::class.java)
        tap(statement, "Consultar")
        // The purchase must appear in the statement as a "Compra" item.
        item(statement.findViewById<ListView>(R.id.statement_listview), "Compra")
    }
}
