// Stand-in for the parking backend (see StubServer): the v3 protocol, `<url><action>/[arg/]` with a
// JSON body, `Authorization: Bearer <token>` once logged in, and the app's Error body on a refusal.
package stubserver

import br.com.belmenex.blueparkingservice.model.BalanceInfo
import br.com.belmenex.blueparkingservice.model.CityParameters
import br.com.belmenex.blueparkingservice.model.CreditPurchase
import br.com.belmenex.blueparkingservice.model.CreditPurchaseInfo
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.model.CustomerLoginResponse
import br.com.belmenex.blueparkingservice.model.CustomerVehicle
import br.com.belmenex.blueparkingservice.model.FineDebitPayment
import br.com.belmenex.blueparkingservice.model.LocalVehicles
import br.com.belmenex.blueparkingservice.model.MailRequest
import br.com.belmenex.blueparkingservice.model.Parking
import br.com.belmenex.blueparkingservice.model.ParkingInfo
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import br.com.belmenex.blueparkingservice.model.Query
import br.com.belmenex.blueparkingservice.model.User
import com.sun.net.httpserver.HttpExchange
import org.joda.time.format.DateTimeFormat

class V3(private val store: Store) {

    private inline fun <reified T> HttpExchange.read(): T = Json.gson.fromJson(requestBody.reader(Charsets.UTF_8), T::class.java)

    private fun items(list: List<Any>) = mapOf("items" to list)

    fun handle(exchange: HttpExchange, action: String, arg: String): Reply {
        when (action) {
            "city.list" -> return Reply(200, store.cities.filter { it.v3 }.map { it.city })
            "city.serviceuseterms" -> return Reply(200, CityParameters(store.city(arg.toLong()).serviceUseTerms))
            "login.customer" -> {
                val login = exchange.read<CustomerLogin>()
                val city = store.city(login.cityId)
                val account = store.login(city, login.cpfCnpj, login.password)
                return Reply(200, CustomerLoginResponse().apply {
                    accessToken = store.token(account)
                    expiresAt = store.now().plusDays(1)
                    user = User(account.customer.id, account.customer.name).apply {
                        cpfCnpj = account.customer.cpfCnpj
                        email = account.customer.email
                    }
                    parameters = city.parameters
                    timeZone = city.timeZone
                })
            }
            "customer.add" -> return Reply(200, store.register(exchange.read<Customer>()).let { emptyMap<String, String>() })
            "password.customer" -> return Reply(200, store.recoverPassword(exchange.read<PasswordRecovery>()).let { emptyMap<String, String>() })
        }
        val account = store.account(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")) ?: return Reply(401, null)
        val city = account.city
        val body: Any = when (action) {
            "customer.key" -> {
                if (arg.toInt() != account.customer.id) return Reply(403, null)
                Json.gson.fromJson(Json.gson.toJson(account.customer), Customer::class.java).apply { password = "" }
            }
            "customer.update" -> store.update(account, exchange.read())
            "customer.balance" -> {
                if (Store.digits(arg) != account.customer.cpfCnpj) return Reply(403, null)
                BalanceInfo(account.customer.balance, store.now())
            }
            "vehicle.listOwner" -> items(store.vehicles(account, exchange.read<LocalVehicles>().plates))
            "vehicle.change" -> store.saveVehicle(account, exchange.read<CustomerVehicle>())
            "vehicle.remove" -> store.removeVehicle(account, arg)
            "parking.credit" -> store.park(account, exchange.read())
            // The app reads this answer without its date forms, so the refund goes back without dates.
            "parking.recover" -> Json.gson.toJsonTree(ParkingInfo(store.recover(account, exchange.read<Parking>().plate))).asJsonObject.apply { remove("dateTime") }
            "finedebit.list" -> items(store.fines(city, arg))
            "finedebit.payment" -> exchange.read<FineDebitPayment>().let { store.payFines(account, it.plate, it.checkFineDebits.orEmpty()) }
            "credit.card" -> exchange.read<CreditPurchase>().let {
                CreditPurchaseInfo(it.value, store.buyCredit(account, it.value, it.customerPassword, it.token, it.card?.expiration))
            }
            "customerstatement.list" -> {
                val filters = exchange.read<Query>().filters.orEmpty().flatMap { it.items.orEmpty() }.filter { it.name == "createdAt" }
                val format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                fun bound(comparer: String) = filters.firstOrNull { it.comparer == comparer }?.let { format.parseLocalDateTime(it.value) }
                items(store.statement(account, bound("GreaterThanOrEqual"), bound("LessThanOrEqual")))
            }
            "pointofsale.list" -> items(city.pointsOfSale)
            "street.parkinglots" -> items(store.streetLots(city))
            "gratuity.register" -> store.gratuity(city, arg)
            "mail.parking" -> store.mails.add(exchange.read<MailRequest>())
            "panicsituation.register" -> Multipart.read(exchange).let { form ->
                store.panics.add(Panic(account, form.text("description"), form.text("latitude").toDouble(), form.text("longitude").toDouble(),
                    form.parts.filterKeys { it.startsWith("photo") }.values.toList()))
            }
            else -> return Reply(404, null)
        }
        return Reply(200, if (body is Unit || body is Boolean) emptyMap<String, String>() else body)
    }
}

/** A multipart/form-data body, part name to content. */
class Multipart(val parts: Map<String, ByteArray>) {
    fun text(name: String) = String(parts[name] ?: throw Refusal("Campo $name ausente."), Charsets.UTF_8)

    companion object {
        fun read(exchange: HttpExchange): Multipart {
            val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
            val body = exchange.requestBody.readBytes()
            val text = String(body, Charsets.ISO_8859_1)
            val parts = text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
                val headers = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                Regex("name=\"([^\"]*)\"").find(headers)!!.groupValues[1] to content.toByteArray(Charsets.ISO_8859_1)
            }
            return Multipart(parts)
        }
    }
}
