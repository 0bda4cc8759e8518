package stubserver

import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.Parking
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.joda.time.Minutes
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

    private val maria get() = store.accounts.first { it.customer.id == 1 }

    private fun parking(minutes: Int, region: Long? = 1, type: Long? = 1, plate: String = "ABC-1234") =
        Parking().apply { this.plate = plate; this.minutes = minutes; regionId = region; vehicleTypeId = type }

    @Test
    fun aParkingCostsItsFeeEndsAfterItsMinutesAndARenewalAddsToTheEnd() {
        val first = store.park(maria, parking(60))
        assertEquals(2.0 to 60, first.value to Minutes.minutesBetween(first.validFrom, first.validUntil).minutes)
        val renewal = store.park(maria, parking(30))
        assertEquals(first.validUntil, renewal.validFrom)
        assertEquals(17.0, maria.customer.balance, 0.0)
        assertEquals("Período não disponível para este veículo e região.", refusal { store.park(maria, parking(45)) })
        refusal { store.park(maria, parking(30, region = 2)) }
        maria.customer.balance = 1.0
        assertEquals("Saldo insuficiente.", refusal { store.park(maria, parking(60, region = 2)) })
    }

    @Test
    fun leavingTheLotRefundsTheUnusedPartWhereTheCityAllowsIt() {
        store.park(maria, parking(120))
        assertEquals(4.0, store.recover(maria, "ABC1234"), 0.02)
        assertEquals(null, store.activeParking(ipatinga, "ABC1234"))
        assertEquals("O veículo não está estacionado.", refusal { store.recover(maria, "ABC1234") })
        val itabira = store.register(Customer(cityId = 2, cpfCnpj = "11144477735", password = "1")).apply { customer.balance = 10.0 }
        store.park(itabira, parking(60, region = null, type = null))
        assertEquals(0.0 to 8.0, store.recover(itabira, "ABC1234") to itabira.customer.balance)
    }

    @Test
    fun finesArePaidOnlyWhenChosenAndCovered() {
        assertEquals(listOf(11L, 12L), store.fines(ipatinga, "GHI-9012").map { it.id })
        assertEquals("Nenhum débito selecionado.", refusal { store.payFines(maria, "GHI9012", listOf(31L)) })
        maria.customer.balance = 5.0
        assertEquals("Saldo insuficiente.", refusal { store.payFines(maria, "GHI9012", listOf(11L, 12L)) })
        store.payFines(maria, "GHI9012", listOf(12L))
        assertEquals(listOf(11L) to 0.0, store.fines(ipatinga, "GHI9012").map { it.id } to maria.customer.balance)
    }

    @Test
    fun aPurchaseNeedsATokenThePasswordAndACardValidThisMonth() {
        val valid = DateTime.now().withDayOfMonth(1)
        assertEquals("Verificação de segurança ausente.", refusal { store.buyCredit(maria, 10.0, "123456", "", valid) })
        assertEquals("Senha inválida.", refusal { store.buyCredit(maria, 10.0, "000000", "t", valid) })
        assertEquals("Cartão vencido.", refusal { store.buyCredit(maria, 10.0, "123456", "t", valid.minusMonths(1)) })
        assertEquals("Valor inválido.", refusal { store.buyCredit(maria, 0.0, "123456", "t", valid) })
        store.buyCredit(maria, 10.0, "123456", "t", valid)
        assertEquals(30.0, maria.customer.balance, 0.0)
    }

    @Test
    fun theStatementKeepsTheEntriesBetweenTwoLocalTimesOfTheCity() {
        store.buyCredit(maria, 10.0, "123456", "t", DateTime.now())
        val today = DateTime.now(DateTimeZone.forOffsetHours(-3)).toLocalDate()
        assertEquals(1, store.statement(maria, today.toLocalDateTime(LocalTime.MIDNIGHT), today.toLocalDateTime(LocalTime(23, 59, 59))).size)
        assertEquals(0, store.statement(maria, today.plusDays(1).toLocalDateTime(LocalTime.MIDNIGHT), null).size)
        assertEquals(0, store.statement(maria, null, today.minusDays(1).toLocalDateTime(LocalTime(23, 59, 59))).size)
    }

    @Test
    fun aGratuityIsGivenOnceAndOnlyForAPlateThatTheInspectionLetsOff() {
        val info = store.gratuity(ipatinga, "1001")
        assertEquals("JKL3456" to 15, info.plate to Minutes.minutesBetween(info.validFrom, info.validUntil).minutes)
        assertEquals("Gratuidade já utilizada.", refusal { store.gratuity(ipatinga, "1001") })
        assertEquals("O veículo MNO7890 não tem direito à gratuidade.", refusal { store.gratuity(ipatinga, "1002") })
        assertEquals("Código de consulta não encontrado.", refusal { store.gratuity(store.city(2L), "1001") })
    }
}
