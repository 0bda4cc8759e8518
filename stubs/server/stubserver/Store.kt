// Stand-in for the parking backend's data, which can't be had here: one in-memory store, seeded
// from seed.json, that both protocols of StubServer work on. It keeps the app's own model classes.
package stubserver

import br.com.belmenex.blueparkingservice.model.City
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.CustomerParameters
import br.com.belmenex.blueparkingservice.model.CustomerStatement
import br.com.belmenex.blueparkingservice.model.CustomerVehicle
import br.com.belmenex.blueparkingservice.model.FineDebit
import br.com.belmenex.blueparkingservice.model.GeoLocation
import br.com.belmenex.blueparkingservice.model.GratuityInfo
import br.com.belmenex.blueparkingservice.model.MailRequest
import br.com.belmenex.blueparkingservice.model.Parking
import br.com.belmenex.blueparkingservice.model.ParkingInfo
import br.com.belmenex.blueparkingservice.model.ParkingLotStatus
import br.com.belmenex.blueparkingservice.model.ParkingStatement
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import br.com.belmenex.blueparkingservice.model.PointOfSale
import br.com.belmenex.blueparkingservice.model.StreetParkingLots
import br.com.mividor.models.Vehicle
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

/** A request that the backend turns down, with the message that the app shows. */
class Refusal(message: String) : Exception(message)

class StreetSeed(var id: Long = 0, var name: String = "", var geoLocation: GeoLocation = GeoLocation(), var parkingLots: List<Long> = listOf())

class Inspection(var id: String = "", var plate: String = "", var letOff: Boolean = false)

class CitySeed(
    var city: City = City(),
    var v3: Boolean = true,
    var timeZone: Int = 0,
    var serviceUseTerms: String = "",
    var gratuityMinutes: Int = 0,
    var parameters: CustomerParameters = CustomerParameters(),
    var streets: List<StreetSeed> = listOf(),
    var pointsOfSale: List<PointOfSale> = listOf(),
    var fines: List<FineDebit> = listOf(),
    var inspections: List<Inspection> = listOf(),
    var accounts: List<Customer> = listOf()
)

class Seed(var cities: List<CitySeed> = listOf())

class Account(val customer: Customer, val city: CitySeed) {
    val vehicles = linkedMapOf<String, CustomerVehicle>()
    val statement = mutableListOf<CustomerStatement>()
}

class ParkingRecord(val account: Account, val parking: Parking, val validUntil: DateTime, val coupon: String) {
    var recoveredAt: DateTime? = null
}

class Panic(val account: Account, val description: String, val latitude: Double, val longitude: Double, val photos: List<ByteArray>)

class Store(seed: Seed) {
    val cities = seed.cities
    val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val devices = mutableSetOf<String>()
    val parkings = mutableListOf<ParkingRecord>()
    private val paidFines = mutableSetOf<Long>()
    private val usedInspections = mutableSetOf<String>()
    val mails = mutableListOf<MailRequest>()
    val recoveries = mutableListOf<PasswordRecovery>()
    val panics = mutableListOf<Panic>()

    init {
        for (city in cities) for (customer in city.accounts) {
            customer.cityId = city.city.id
            accounts.add(Account(customer, city))
        }
    }

    fun city(id: Long) = cities.firstOrNull { it.city.id == id } ?: throw Refusal("Cidade não encontrada.")

    fun city(name: String) = cities.firstOrNull { it.city.name == name } ?: throw Refusal("Cidade não encontrada.")

    fun now(): DateTime = DateTime.now(DateTimeZone.UTC)

    // region Accounts

    fun login(city: CitySeed, cpfCnpj: String, password: String): Account {
        val account = accounts.firstOrNull { it.city === city && it.customer.cpfCnpj == digits(cpfCnpj) }
        if (account == null || account.customer.password != password) throw Refusal("CPF/CNPJ ou senha inválidos.")
        return account
    }

    fun token(account: Account) = UUID.randomUUID().toString().also { tokens[it] = account }

    fun activated(city: CitySeed, device: String) = "${city.city.id}/$device" in devices

    /** Lets a device of the city log in and register accounts; v2 gives the device key back. */
    fun activate(city: CitySeed, device: String) = device.also { devices.add("${city.city.id}/$it") }

    fun account(token: String?) = tokens[token]

    fun register(customer: Customer): Account {
        val city = city(customer.cityId)
        customer.cpfCnpj = digits(customer.cpfCnpj)
        customer.phone = digits(customer.phone)
        if (customer.cpfCnpj.length != 11 && customer.cpfCnpj.length != 14) throw Refusal("CPF/CNPJ inválido.")
        if (customer.password.isEmpty()) throw Refusal("Informe a senha.")
        if (accounts.any { it.city === city && it.customer.cpfCnpj == customer.cpfCnpj }) throw Refusal("Já existe uma conta com este CPF/CNPJ.")
        customer.id = (accounts.maxOfOrNull { it.customer.id } ?: 0) + 1
        customer.balance = 0.0
        return Account(customer, city).also { accounts.add(it) }
    }

    /** Changes what the form may change; an empty password keeps the current one. */
    fun update(account: Account, changes: Customer) {
        account.customer.apply {
            name = changes.name
            birthDate = changes.birthDate
            rgIe = changes.rgIe
            phone = digits(changes.phone)
            email = changes.email
            if (changes.password.isNotEmpty()) password = changes.password
        }
    }

    /** Records a recovery when the e-mail, and the CPF/CNPJ when one is given, name one account of the city. */
    fun recoverPassword(recovery: PasswordRecovery) {
        val city = city(recovery.cityId)
        val cpfCnpj = digits(recovery.cpfCnpj)
        accounts.singleOrNull {
            it.city === city && it.customer.email.equals(recovery.email, true) && (cpfCnpj.isEmpty() || it.customer.cpfCnpj == cpfCnpj)
        } ?: throw Refusal("CPF/CNPJ e e-mail não conferem com nenhuma conta.")
        recoveries.add(recovery)
    }

    // endregion

    // region Vehicles

    /** The account's vehicles, and each given plate that another account owns, marked so. */
    fun vehicles(account: Account, localPlates: List<String>): List<Vehicle> {
        val own = account.vehicles.values.map { vehicle(account, it, true) }
        val others = localPlates.map { plate(it) }.filter { it !in account.vehicles }.mapNotNull { plate ->
            accounts.firstOrNull { it !== account && it.city === account.city && plate in it.vehicles }?.let { vehicle(account, it.vehicles[plate]!!, false) }
        }
        return own + others
    }

    private fun vehicle(account: Account, source: CustomerVehicle, owns: Boolean) = Vehicle().apply {
        plate = source.plate
        vehicleTypeId = source.vehicleTypeId
        description = source.description
        automaticDebit = source.automaticDebit
        customerId = source.customerId
        hasDebit = fines(account.city, source.plate).isNotEmpty()
        parkedUntil = activeParking(account.city, source.plate)?.validUntil
        this.owns = owns
    }

    fun saveVehicle(account: Account, vehicle: CustomerVehicle) {
        val plate = plate(vehicle.plate)
        if (plate.length != 7) throw Refusal("Placa inválida.")
        accounts.filter { it.city === account.city }.forEach { it.vehicles.remove(plate) }
        account.vehicles[plate] = CustomerVehicle().apply {
            this.plate = plate
            vehicleTypeId = vehicle.vehicleTypeId
            description = vehicle.description
            automaticDebit = vehicle.automaticDebit
            customerId = account.customer.id
        }
    }

    fun removeVehicle(account: Account, plate: String) {
        account.vehicles.remove(plate(plate)) ?: throw Refusal("Veículo não encontrado.")
    }

    // endregion

    // region Parking

    fun activeParking(city: CitySeed, plate: String) = parkings.lastOrNull {
        it.parking.plate == plate(plate) && it.account.city === city && it.recoveredAt == null && it.validUntil.isAfter(now())
    }

    /**
     * Buys the period of the city's fee that the request names; a vehicle already parked gets it
     * added to the time it has left.
     */
    fun park(account: Account, request: Parking): ParkingInfo {
        val fee = account.city.parameters.parkingFees.orEmpty().firstOrNull {
            it.minutes == request.minutes &&
                (it.regionId == null || it.regionId == 0 || it.regionId!!.toLong() == request.regionId) &&
                (it.vehicleTypeId == null || it.vehicleTypeId!!.toLong() == request.vehicleTypeId)
        } ?: throw Refusal("Período não disponível para este veículo e região.")
        if (account.customer.balance < fee.value) throw Refusal("Saldo insuficiente.")
        val plate = plate(request.plate)
        val from = activeParking(account.city, plate)?.validUntil ?: now()
        val parking = Parking().apply {
            this.plate = plate
            customerId = account.customer.id
            customerCpfCnpj = account.customer.cpfCnpj
            vehicleTypeId = request.vehicleTypeId
            regionId = request.regionId
            streetId = request.streetId
            streetBlockId = request.streetBlockId
            parkingLotId = request.parkingLotId
            minutes = fee.minutes
            value = fee.value
            createdAt = now()
            validFrom = from
            validUntil = from.plusMinutes(fee.minutes)
        }
        val coupon = coupon(account.city, parkings.size + 1, parking)
        parkings.add(ParkingRecord(account, parking, parking.validUntil!!, coupon))
        account.customer.balance = cents(account.customer.balance - fee.value)
        account.statement.add(entry("Estacionamento", -fee.value, account, parking))
        return ParkingInfo(parking.validUntil, coupon).apply { validFrom = from; value = fee.value; dateTime = now() }
    }

    private fun coupon(city: CitySeed, number: Int, parking: Parking): String {
        val local = DateTimeZone.forOffsetHours(city.timeZone)
        return listOf(
            "ZONA AZUL - ${city.city.fullName}",
            "Cupom: %06d".format(number),
            "Placa: ${parking.plate}",
            "Início: ${parking.validFrom!!.withZone(local).toString("dd/MM/yyyy HH:mm")}",
            "Fim: ${parking.validUntil!!.withZone(local).toString("dd/MM/yyyy HH:mm")}",
            "Valor: R$ %.2f".format(parking.value)
        ).joinToString("\n")
    }

    /** Ends the vehicle's parking now and, where the city allows it, refunds the unused part. */
    fun recover(account: Account, plate: String): Double {
        val record = activeParking(account.city, plate) ?: throw Refusal("O veículo não está estacionado.")
        record.recoveredAt = now()
        if (!account.city.parameters.recoverCreditWhenLeaveParkingLot) return 0.0
        val paid = record.parking.value ?: 0.0
        val left = record.validUntil.millis - maxOf(now().millis, record.parking.validFrom!!.millis)
        val refund = BigDecimal(paid * left / (record.validUntil.millis - record.parking.validFrom!!.millis))
            .setScale(2, RoundingMode.DOWN).toDouble()
        account.customer.balance = cents(account.customer.balance + refund)
        account.statement.add(entry("Recuperação", refund, account, record.parking))
        return refund
    }

    // endregion

    // region Fines and credit

    fun fines(city: CitySeed, plate: String) = city.fines.filter { it.plate == plate(plate) && it.id !in paidFines }

    fun payFines(account: Account, plate: String, ids: List<Long>) {
        val chosen = fines(account.city, plate).filter { it.id in ids }
        if (chosen.isEmpty()) throw Refusal("Nenhum débito selecionado.")
        val total = cents(chosen.sumOf { it.value })
        if (account.customer.balance < total) throw Refusal("Saldo insuficiente.")
        paidFines.addAll(chosen.map { it.id })
        account.customer.balance = cents(account.customer.balance - total)
        account.statement.add(entry("Pagamento de débitos", -total, account, null))
    }

    /** A purchase needs a verification token, the account's password and a card valid this month. */
    fun buyCredit(account: Account, value: Double, password: String, token: String, expiration: DateTime?): String {
        if (token.isBlank()) throw Refusal("Verificação de segurança ausente.")
        if (password != account.customer.password) throw Refusal("Senha inválida.")
        if (value <= 0.0) throw Refusal("Valor inválido.")
        if (expiration == null || expiration.plusMonths(1).withDayOfMonth(1).isBefore(now())) throw Refusal("Cartão vencido.")
        account.customer.balance = cents(account.customer.balance + value)
        account.statement.add(entry("Compra", value, account, null))
        return "%06d".format(account.statement.size)
    }

    private fun entry(type: String, value: Double, account: Account, parking: Parking?) =
        CustomerStatement(now(), type, parking?.let { ParkingStatement(it.plate, it.validFrom, it.validUntil, null) }, value).apply {
            id = account.statement.size + 1
            balance = account.customer.balance
        }

    /** Entries made between two local times of the account's city. */
    fun statement(account: Account, from: LocalDateTime?, to: LocalDateTime?): List<CustomerStatement> {
        val local = DateTimeZone.forOffsetHours(account.city.timeZone)
        return account.statement.filter { entry ->
            val at = entry.createdAt!!.withZone(local).toLocalDateTime()
            (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))
        }.onEach { entry ->
            entry.parking?.let { p -> p.recoveredAt = parkings.lastOrNull { it.parking.validFrom == p.validFrom && it.parking.plate == p.plate }?.recoveredAt }
        }
    }

    // endregion

    // region City services

    fun streetLots(city: CitySeed) = city.streets.filter { it.parkingLots.isNotEmpty() }.map { street ->
        val lots = city.parameters.parkingLots.orEmpty().filter { it.id in street.parkingLots }.map { lot ->
            ParkingLotStatus().apply {
                name = lot.name
                used = parkings.any { it.parking.parkingLotId == lot.id && it.account.city === city && it.recoveredAt == null && it.validUntil.isAfter(now()) }
            }
        }
        StreetParkingLots().apply {
            streetName = street.name
            parkingLots = lots
            quantity = lots.size
            used = lots.count { it.used }
            free = quantity - used
        }
    }

    /** Lets a plate off from now for the city's gratuity time, once per inspection that allows it. */
    fun gratuity(city: CitySeed, inspectionId: String): GratuityInfo {
        val inspection = city.inspections.firstOrNull { it.id == inspectionId } ?: throw Refusal("Código de consulta não encontrado.")
        if (!inspection.letOff) throw Refusal("O veículo ${inspection.plate} não tem direito à gratuidade.")
        if (!usedInspections.add("${city.city.id}/$inspectionId")) throw Refusal("Gratuidade já utilizada.")
        return GratuityInfo(inspection.plate, now(), now().plusMinutes(city.gratuityMinutes), "")
    }

    /** The address of the city street nearest to a point, within about a kilometre. */
    fun address(lat: Double, lng: Double): String? = cities.flatMap { city -> city.streets.map { city to it } }
        .minByOrNull { (_, street) -> Math.hypot(street.geoLocation.lat - lat, street.geoLocation.lng - lng) }
        ?.takeIf { (_, street) -> Math.hypot(street.geoLocation.lat - lat, street.geoLocation.lng - lng) < 0.01 }
        ?.let { (city, street) -> "${street.name}, ${city.city.fullName} - ${city.city.state}" }

    // endregion

    companion object {
        fun load(file: File): Store = Store(Json.gson.fromJson(file.readText(), Seed::class.java))

        fun digits(text: String) = text.filter { it.isDigit() }

        fun plate(text: String) = text.filter { it.isLetterOrDigit() }.uppercase()

        fun cents(value: Double) = BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
    }
}
