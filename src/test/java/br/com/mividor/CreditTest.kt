/*
 * Walks the credit purchase wizard and the statement screen against the stub store. The wizard
 * keeps its state in pref.creditPurchase from step to step. Each step is reached with next(), so
 * each screen must start the following one as soon as its button is tapped, while the purchase
 * itself waits for the server. The tests also check that a kept card lands encrypted in the local
 * Card table and not in the preference file.
 */
package br.com.mividor

import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import br.com.mividor.creditpurchase.CrePurCardExpiration
import br.com.mividor.creditpurchase.CrePurCardList
import br.com.mividor.creditpurchase.CrePurCardName
import br.com.mividor.creditpurchase.CrePurCardNumber
import br.com.mividor.creditpurchase.CrePurPayMethod
import br.com.mividor.creditpurchase.CrePurSecurityCode
import br.com.mividor.creditpurchase.CrePurValueList
import br.com.mividor.creditpurchase.CreditPurchase
import br.com.mividor.models.Card
import br.com.mividor.utils.Encryption
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditTest : AppTest() {
    @Test
    fun aNewCardBuysCreditIsKeptEncodedAndIsOfferedNextTime() {
        val home = login()
        // Opens the purchase from the drawer menu, as a tap on that item would.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_creditpurchase, 0)
        val values = next(home, CrePurValueList::class.java)
        choose(values.findViewById(R.id.spinner), "R$ 50.00")
        tap(values, "Avançar")
        val method = next(values, CrePurPayMethod::class.java)
        tap(method, "Avançar")
        val number = next(method, CrePurCardNumber::class.java)
        // This number fails the app's number check, so the step stays put and the field shows the
        // error.
        step(number, "5555555555554445")
        assertEquals(number.getString(R.string.invalid_card_number), number.findViewById<TextView>(R.id.edittext).error)
        step(number, "5555555555554444")
        // The brand is written to preferences as soon as a valid number is entered.
        assertEquals("Mastercard", pref.creditPurchase.card!!.acquirer)
        val name = next(number, CrePurCardName::class.java)
        step(name, "MARIA DA SILVA")
        val expiration = next(name, CrePurCardExpiration::class.java)
        step(expiration, "1230")
        val code = next(expiration, CrePurSecurityCode::class.java)
        step(code, "123")
        val purchase = next(code, CreditPurchase::class.java)
        assertEquals("5555 **** **** 4444", purchase.findViewById<TextView>(R.id.numbers_edittext).text.toString())
        tap(purchase, "Confirmar")
        waitFor("the purchase") { dialogText() == purchase.getString(R.string.credit_purchase_message).format("R$ 50.00") }
        // The store's starting balance of 20 plus the R$ 50.00 bought gives 70.
        assertEquals(70.0, maria.customer.balance, 0.0)
        // Neither the card nor a password is written to the device's preference file.
        assertTrue(app.getSharedPreferences("BlueParkingApp", 0).all.values.none { it in listOf("5555555555554444", "123", "123456") })
        // OK closes the success message, and Sim answers the offer to keep the card, which saves
        // it to the Card table.
        tap(dialog().window!!.decorView, "OK")
        tap(dialog().window!!.decorView, "Sim")
        val card = Card.list().single()
        // The stored number decrypts back to the digits, and the preview keeps only the first and
        // last four.
        assertEquals("5555555555554444" to "5555********4444", Encryption.decrypt(card.number) to card.preview)
        assertTrue(card.number != "5555555555554444")

        // With a card kept, Avançar leads to the card list instead of the payment method.
        val again = start(CrePurValueList::class.java)
        tap(again, "Avançar")
        val cards = next(again, CrePurCardList::class.java)
        tapItem(cards.findViewById<ListView>(R.id.cartoes_listview), "5555 **** **** 4444")
        val stored = next(cards, CrePurSecurityCode::class.java)
        // Picking the kept card fills in its security code.
        assertEquals("123", stored.findViewById<TextView>(R.id.edittext).text.toString())
    }

    @Test
    fun theCardBrandComesFromTheFirstSixDigits() {
        val number = start(CrePurCardNumber::class.java)
        // Each number is typed into the same field, and the brand is read after each one.
        val brands = listOf("4111111111111111", "378282246310005", "6062825624254001", "2221000000000009", "6011111111111117")
            .map { type(number.findViewById(R.id.edittext), it); pref.creditPurchase.card!!.acquirer }
        // The last number matches no brand the app knows, so the brand is an empty string.
        assertEquals(listOf("Visa", "American Express", "Hipercard", "Mastercard", ""), brands)
        // A fifteen-digit number passes the check and moves on to the name step.
        step(number, "378282246310005")
        next(number, CrePurCardName::class.java)
    }

    @Test
    fun anExpiredCardIsRefusedByTheServer() {
        login().finish()
        // Puts a card whose expiry has already passed straight into preferences, so the wizard is
        // skipped.
        pref.save { creditPurchase.value = 10.0; creditPurchase.card = br.com.belmenex.blueparkingservice.model.Card("378282246310005", "MARIA", org.joda.time.DateTime(2020, 12, 1, 0, 0), "1234", "American Express") }
        val purchase = start(CreditPurchase::class.java)
        assertEquals("3782 **** **** 0005", purchase.findViewById<TextView>(R.id.numbers_edittext).text.toString())
        tap(purchase, "Confirmar")
        waitFor("the refusal") { dialogText() == "Cartão vencido." }
        // The refused purchase leaves the balance at its starting 20.
        assertEquals(20.0, maria.customer.balance, 0.0)
    }

    @Test
    fun theStatementListsTheEntriesOfTheChosenDays() {
        vehicle("ABC1234")
        parked("ABC1234")
        login().finish()
        val statement = start(Statement::class.java)
        val end = statement.findViewById<TextView>(R.id.end_edittext)
        // Eight digits that form no date are refused before any request is sent.
        end.text = "99999999"
        tap(statement, "Consultar")
        assertEquals(statement.getString(R.string.invalid_date), end.error)
        end.text = org.joda.time.LocalDate.now().toString("ddMMyyyy")
        end.error = null
        tap(statement, "Consultar")
        val list = statement.findViewById<ListView>(R.id.statement_listview)
        // The one parking made above is the only entry for today.
        waitFor("the entries") { list.adapter?.count == 1 }
        item(list, "Estacionamento\nABC-1234")
        // The balance shows 18.00 after the hour parked.
        assertTrue(statement.findViewById<TextView>(R.id.balance_textview).text.contains("18.00"))
        // A range with no parkings empties the list.
        statement.findViewById<TextView>(R.id.start_edittext).text = "01012020"
        end.text = "31122020"
        tap(statement, "Consultar")
        waitFor("no entries") { list.adapter?.count == 0 }
    }
}
