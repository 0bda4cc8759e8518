/*
 * Tests of the registration wizard and of the profile update. The wizard runs from CitySelect
 * through one screen per field to Register. A bad value leaves an error on the field and the same
 * screen; a good one moves to the next screen. The new account is then used to log in. The update
 * test checks the loaded values, a password that is too short, and the server and pref after two
 * saves.
 */
package br.com.mividor

import android.widget.Spinner
import android.widget.TextView
import br.com.mividor.models.City
import br.com.mividor.register.RegBirthDate
import br.com.mividor.register.RegCpfCnpj
import br.com.mividor.register.RegEmail
import br.com.mividor.register.RegName
import br.com.mividor.register.RegPassword
import br.com.mividor.register.RegPhone
import br.com.mividor.register.RegRgIe
import br.com.mividor.register.Register
import br.com.mividor.register.Update
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test

class RegistrationTest : AppTest() {
    @Test
    fun theWizardChecksEachFieldShowsTheTermsAndCreatesTheAccount() {
        val select = next(start(Main::class.java), CitySelect::class.java)
        waitFor("the city list") { City.list().isNotEmpty() }
        choose(select.findViewById<Spinner>(R.id.cities_spinner), "Ipatinga")
        tap(select, "Cadastro")
        val name = next(select, RegName::class.java)
        // step is called with a value that is refused and then with one that is accepted, on the
        // same screen.
        step(name, "Ana")
        assertEquals(name.getString(R.string.invalid_name), name.findViewById<TextView>(R.id.edittext).error)
        step(name, "Ana Beatriz Souza")
        val birth = next(name, RegBirthDate::class.java)
        step(birth, "31021990")
        assertEquals(birth.getString(R.string.invalid_date), birth.findViewById<TextView>(R.id.edittext).error)
        step(birth, "28021990")
        val cpfCnpj = next(birth, RegCpfCnpj::class.java)
        step(cpfCnpj, "11222333000181")
        // The 14-digit entry is stored in pref already formatted, with an en dash before the last
        // two digits.
        assertEquals("11.222.333/0001–81", pref.customer.cpfCnpj)
        val rg = next(cpfCnpj, RegRgIe::class.java)
        step(rg, "MG99887766")
        val phone = next(rg, RegPhone::class.java)
        step(phone, "3199998")
        assertEquals(phone.getString(R.string.invalid_phone), phone.findViewById<TextView>(R.id.edittext).error)
        step(phone, "31999887766")
        val email = next(phone, RegEmail::class.java)
        // The e-mail and password steps take the value and its confirmation.
        step(email, "ana@example.com", "ana@example.com")
        val password = next(email, RegPassword::class.java)
        step(password, "246810", "246810")
        val register = next(password, Register::class.java)
        assertEquals("(31) 99988–7766", register.findViewById<TextView>(R.id.phone_edittext).text.toString())
        tap(register, "Confirmar")
        waitFor("the terms") { dialogText().startsWith("Ao se cadastrar") }
        // The account is created only after the terms dialog is answered "Sim".
        tap(dialog().window!!.decorView, "Sim")
        waitFor("the account") { dialogText() == register.getString(R.string.register_message) }
        tap(dialog().window!!.decorView, "OK")
        // After OK, Register returns to Main, which forwards to Login with the new CNPJ already
        // filled in.
        val login = next(next(register, Main::class.java), Login::class.java)
        assertEquals("11.222.333/0001–81", login.findViewById<TextView>(R.id.cpfcnpj_edittext).text.toString())
        login.findViewById<TextView>(R.id.password_edittext).text = "246810"
        tap(login, "Entrar")
        waitNext(login, Home::class.java)
        assertEquals("Ana Beatriz Souza" to "31999887766", store.accounts.last().customer.let { it.name to it.phone })
    }

    @Test
    fun updateLoadsTheCustomerAndSavesTheChanges() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_updateregister, 0)
        val update = next(home, Update::class.java)
        val name = update.findViewById<TextView>(R.id.name_edittext)
        waitFor("the customer") { name.text.toString() == "Maria da Silva" }
        assertEquals("529.982.247–25" to "(31) 99999–8888", update.findViewById<TextView>(R.id.cpfcnpj_edittext).text.toString() to update.findViewById<TextView>(R.id.phone_edittext).text.toString())
        // "123" is refused as invalid_password before anything is sent.
        type(update.findViewById(R.id.password_edittext), "123")
        tap(update, "Confirmar")
        assertEquals(update.getString(R.string.invalid_password), update.findViewById<TextView>(R.id.password_edittext).error)
        name.text = "Maria da Silva Santos"
        type(update.findViewById(R.id.password_edittext), "999999")
        tap(update, "Confirmar")
        waitFor("the update") { dialogText() == update.getString(R.string.updated_profile_message) }
        tap(dialog().window!!.decorView, "OK")
        // Both the server account and the stored login take the new name and password.
        assertEquals("Maria da Silva Santos" to "999999", store.accounts.first().customer.let { it.name to it.password })
        assertEquals("999999", pref.customerLogin.password)
        val again = start(Update::class.java)
        waitFor("the customer") { again.findViewById<TextView>(R.id.name_edittext).text.toString() == "Maria da Silva Santos" }
        // Confirming again without typing a password must keep "999999" on the server and in pref.
        tap(again, "Confirmar")
        // isShowing keeps the wait from passing on the first dialog, which carries the same
        // message but was already dismissed.
        waitFor("the second update") { dialog().isShowing && dialogText() == update.getString(R.string.updated_profile_message) }
        tap(dialog().window!!.decorView, "OK")
        assertEquals("999999" to "999999", store.accounts.first().customer.password to pref.customerLogin.password)
    }
}
