package stubserver

import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.File

class StoreTest {
    private val store = Store.load(File("stubs/server/seed.json"))
    private val ipatinga = store.city(1L)

    private fun refusal(block: () -> Unit) = assertThrows(Refusal::class.java, block).message

    @Test
    fun loginTakesTheDocumentInAnyFormButOnlyInItsCityAndWithItsPassword() {
        assertEquals("Maria da Silva", store.login(ipatinga, "529.982.247–25", "123456").customer.name)
        assertEquals("CPF/CNPJ ou senha inválidos.", refusal { store.login(ipatinga, "52998224725", "654321") })
        refusal { store.login(store.city(2L), "52998224725", "123456") }
        val account = store.login(ipatinga, "52998224725", "123456")
        assertEquals(account, store.account(store.token(account)))
    }

    @Test
    fun registrationRefusesADocumentAlreadyInTheCity() {
        val customer = Customer(cityId = 1, cpfCnpj = "529.982.247–25", name = "Outra Pessoa", password = "111111")
        assertEquals("Já existe uma conta com este CPF/CNPJ.", refusal { store.register(customer) })
        assertEquals(2L, store.register(Customer(cityId = 2, cpfCnpj = "529.982.247–25", password = "111111", phone = "(31) 3333–4444")).city.city.id)
        assertEquals("3133334444", store.accounts.last().customer.phone)
    }

    @Test
    fun passwordRecoveryNeedsTheEmailAndDocumentOfOneAccount() {
        store.recoverPassword(PasswordRecovery("MARIA@example.com", "", 1))
        refusal { store.recoverPassword(PasswordRecovery("maria@example.com", "111.444.777–35", 1)) }
        refusal { store.recoverPassword(PasswordRecovery("maria@example.com", "", 2)) }
        assertEquals(1, store.recoveries.size)
    }
}
