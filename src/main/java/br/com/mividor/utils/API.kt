/*
 * Routes the app's customer requests through one object that holds the base url, token, time zone
 * and a v2 settings object, choosing per call between a JSON backend and an older service. Callers
 * pass success and fail lambdas. JSON answers are parsed inline with a Gson built per call, which
 * registers DateTime and LocalTime deserializers. Older-service answers go to dedicated callback
 * objects that receive those lambdas. Both clients are built on first use. Most older-service
 * calls identify the device by the token, but login, registration and password recovery use the
 * serial number and go through verifica first.
 */
package br.com.mividor.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

import br.com.mividor.R
import br.com.mividor.models.City
import br.com.mividor.models.Vehicle
import br.com.belmenex.blueparkingservice.model.BalanceInfo
import br.com.belmenex.blueparkingservice.model.CreditPurchase
import br.com.belmenex.blueparkingservice.model.CreditPurchaseInfo
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.model.CustomerLoginResponse
import br.com.belmenex.blueparkingservice.model.CustomerStatement
import br.com.belmenex.blueparkingservice.model.FilterGroup
import br.com.belmenex.blueparkingservice.model.FilterItem
import br.com.belmenex.blueparkingservice.model.FineDebit
import br.com.belmenex.blueparkingservice.model.FineDebitPayment
import br.com.belmenex.blueparkingservice.model.Gratuity
import br.com.belmenex.blueparkingservice.model.GratuityInfo
import br.com.belmenex.blueparkingservice.model.LocalVehicles
import br.com.belmenex.blueparkingservice.model.MailRequest
import br.com.belmenex.blueparkingservice.model.Parking
import br.com.belmenex.blueparkingservice.model.ParkingInfo
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import br.com.belmenex.blueparkingservice.model.PointOfSale
import br.com.belmenex.blueparkingservice.model.Query
import br.com.belmenex.blueparkingservice.model.StreetParkingLots
import br.com.belmenex.blueparkingservice.serializer.DateTimeDeserializer
import br.com.belmenex.blueparkingservice.serializer.LocalTimeDeserializer
import br.com.belmenex.blueparkingservicev2.Service
import br.com.belmenex.blueparkingservicev2.model.CardType
import br.com.belmenex.blueparkingservicev2.model.Equipamento
import br.com.belmenex.blueparkingservicev2.model.TipoEquipamento
import br.com.belmenex.blueparkingservicev2.model.Titular
import br.com.belmenex.blueparkingservicev2.model.Veiculo
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.io.File

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicInteger

import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * Facade over two backends. Each call checks v2.isV3 and goes either to the JSON service (apiV3)
 * or to the older SOAP-style service (apiV2), then maps both answers onto the same model types for
 * callers.
 */
class API (val context: Context, val url: String, val token: String, val timeZone: Int, val v2: APIV2) {

    /**
     * Built on first access from the same url, token and timeZone as this class. listCities uses
     * it whatever isV3 says, so it may exist even under apiV2 settings.
     */
    private val apiV3 by lazy { br.com.belmenex.blueparkingservice.API(context, url, token, timeZone) }
    /**
     * Built on first access from v2.city through ServiceHelper.create, so a session that only
     * takes apiV3 branches never creates it.
     */
    internal val apiV2: Service by lazy { ServiceHelper.create(context, v2.city) }

    fun listCities(success: (ArrayList<City>) -> Unit, fail: () -> Unit) {
        val cities = ArrayList<City>()
        // This always calls apiV3, with no isV3 check. The empty cities list and this API go to
        // ListCitiesResultHandler, and success receives that list.
        apiV3.getList("city.list", ListCitiesResultHandler(this, cities, success, fail), ListCitiesErrorHandler(fail))
    }

    fun login(login: CustomerLogin, success: (CustomerLoginResponse) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("login.customer", login, {
                // The DateTime deserializer is built with timeZone, and LocalTime gets its own
                // deserializer, so times in the response are read through both before success
                // runs.
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).registerTypeAdapter(LocalTime::class.java, LocalTimeDeserializer()).create().fromJson(it, CustomerLoginResponse::class.java))
            }, LoginErrorHandler(fail))
        } else {
            // The phone is identified by its serial number and the app version taken from the
            // login request, not by the token and v2.version that most other apiV2 calls use.
            val equipamento = Equipamento(v2.serialNumber, TipoEquipamento.SmartPhoneUsuario, login.version)
            // The device must pass verifica, or be activated, before logging in.
            apiV2.verifica(equipamento, LoginHandler(this, equipamento, login, success, fail), LoginFailureCallback(fail))
        }
    }

    fun checkDebits(plate: String, success: (ArrayList<FineDebit>) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.get("finedebit.list/$plate", {
                // A null or missing "items" array gives no debits.
                val debits = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson<ArrayList<FineDebit>>(it?.getAsJsonArray("items"), object : TypeToken<ArrayList<FineDebit>>() {}.type) ?: ArrayList()
                // Every returned debit starts checked. When no items arrive, the loop does nothing
                // and success gets an empty list.
                for (debit in debits) debit.checked = true
                success(debits)
            }, CheckDebitsErrorDetailsCallback(fail))
        } else {
            // This token-based device identity with v2.version is rebuilt the same way in most
            // apiV2 branches below.
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(plate)
            apiV2.consultaDebito(veiculo, equipamento, CheckDebitsDebitoCallback(success, fail), CheckDebitsErrorCallback(fail))
        }
    }

    /**
     * Only the apiV2 path sends queries here. success receives the very list passed in, with each
     * Vehicle updated in place by its own callback.
     */
    fun checkDebits(vehicles: ArrayList<Vehicle>, success: (ArrayList<Vehicle>) -> Unit) {
        if (!v2.isV3) {
            // Counts the answers; the poller below compares this count with vehicles.size before it
            // reports.
            val count = AtomicInteger()
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            for (vehicle in vehicles) {
                val veiculo = Veiculo(vehicle.plate)
                // Queries run in parallel, and each one writes hasDebit straight onto its own
                // Vehicle, so callers get the same list instances back, mutated.
                apiV2.consultaDebito(veiculo, equipamento, CheckDebitsVehicleCallback(vehicle, count), CheckDebitsIgnoreString(count))
            }

            // Polls on the main thread until every vehicle's debit query has answered. With an
            // empty list, count 0 == size 0 on the first run, so success fires right away.
            val handler = Handler(Looper.getMainLooper())
            handler.post(CheckDebitsPoller(count, vehicles, success, handler))
        }
    }

    fun parking(parking: Parking, customer: CustomerLogin, success: (ParkingInfo) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("parking.credit", parking, {
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson(it, ParkingInfo::class.java))
            }, ParkingErrorCallback(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            // Each optional id is converted to Int, and a null id is sent as 0. For example, a
            // missing parkingLotId reaches the service as 0 while the plate is passed unchanged.
            val veiculo = Veiculo(parking.plate, parking.streetId?.toInt()?:0, parking.streetBlockId?.toInt()?:0, parking.parkingLotId?.toInt()?:0, parking.vehicleTypeId?.toInt()?:0)
            // The account is the CPF/CNPJ with its mask removed. The password comes from the
            // login, not from the Parking request.
            veiculo.conta = Mask.unmask(customer.cpfCnpj)
            veiculo.senha = customer.password
            // The total minutes are split into hours and minutes: 95 gives TimeSpan(1, 35, 0), 30
            // gives (0, 30, 0) and 120 gives (2, 0, 0).
            val span = TimeSpan(parking.minutes / 60, parking.minutes % 60, 0)
            apiV2.utilizaCredito(veiculo, equipamento, span, ParkingReleaseCallback(success, fail), ParkingFailureCallback(fail))
        }
    }

    fun balance(customer: CustomerLogin, success: (BalanceInfo) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The document number goes into the URL path unmasked, so the punctuation of a
            // formatted CPF/CNPJ never reaches the path.
            apiV3.get("customer.balance/${Mask.unmask(customer.cpfCnpj)}", {
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson(it, BalanceInfo::class.java))
            }, BalanceErrorDetailsCallback(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            apiV2.consultaCredito(veiculo, equipamento, BalanceSaldoCallback(success, fail), BalanceErrorCallback(fail))
        }
    }

    fun recover(parking: Parking, customer: CustomerLogin, success: (ParkingInfo) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // Unlike most JSON calls here, both the success and the error answer go to dedicated
            // callback objects rather than an inline parser.
            apiV3.post("parking.recover", parking, RecoverSuccess(success), RecoverError(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            // The plate is set after construction because this Veiculo is built from account and
            // password.
            veiculo.placa = parking.plate
            apiV2.recuperaCredito(veiculo, equipamento, RecoverAuthorization(success, fail), RecoverFailure(fail))
        }
    }

    fun listVehicles(vehicles: LocalVehicles, success: (ArrayList<Vehicle>) -> Unit, fail: () -> Unit) {
        if (v2.isV3) {
            // A null body or a missing items array gives an empty list rather than a failure.
            // Under apiV2 settings, fail runs at once and no request is sent.
            apiV3.post("vehicle.listOwner", vehicles, {
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson<ArrayList<Vehicle>>(it?.getAsJsonArray("items"), object : TypeToken<ArrayList<Vehicle>>() {}.type) ?: ArrayList())
            }, { fail() })
        } else fail()
    }

    fun saveVehicle(vehicle: Vehicle, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The whole Vehicle is posted. setAutomaticDebit posts to the same endpoint.
            apiV3.post("vehicle.change", vehicle, { success() }, SaveVehicleErrorHandler(fail))
        }
    }

    fun removeVehicle(vehicle: Vehicle, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The plate goes into the path as given, with no unmasking.
            apiV3.get("vehicle.remove/${vehicle.plate}", { success() }, RemoveVehicleErrorHandler(fail))
        }
    }

    fun payDebits(debitPayment: FineDebitPayment, customer: CustomerLogin, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("finedebit.payment", debitPayment, { success() }, PayDebitsError(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            // Both the document and the plate are unmasked before they reach the service.
            veiculo.placa = Mask.unmask(debitPayment.plate)
            apiV2.recebimentoDebitoCredito(veiculo, equipamento, PayDebitsAuthorization(success, fail), PayDebitsFailure(fail))
        }
    }

    fun register(customer: Customer, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("customer.add", customer, { success() }, RegisterError(fail))
        } else {
            // As in login, the device is identified by serial number. The account and holder data
            // are carried in the handler so that they can be used once verifica answers.
            val equipamento = Equipamento(v2.serialNumber, TipoEquipamento.SmartPhoneUsuario, "5.2.16")
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            // A birth date is converted to the service's own DateTime through its millis. A null
            // birth date is sent as null.
            val titular = Titular(customer.name, Mask.unmask(customer.cpfCnpj), customer.rgIe, customer.phone, customer.email, if (customer.birthDate != null) br.com.belmenex.blueparkingservicev2.serializer.DateTime(customer.birthDate!!.millis) else null)
            // A refused account, such as a CPF/CNPJ already registered, reports the service's reason.
            apiV2.verifica(equipamento, RegisterVerificationHandler(this, veiculo, equipamento, titular, success, fail), RegisterFailHandler(fail))
        }
    }

    fun passwordRecovery(recovery: PasswordRecovery, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("password.customer", recovery, { success() }, PasswordRecoveryErrorCallback(fail))
        } else {
            val equipamento = Equipamento(v2.serialNumber, TipoEquipamento.SmartPhoneUsuario, "5.2.16")
            // Only the account, document and email are filled. The recovery object itself also
            // goes to PasswordRecoveryCheck.
            val veiculo = Veiculo()
            veiculo.conta = Mask.unmask(recovery.cpfCnpj)
            val titular = Titular()
            titular.cnpjCpf = Mask.unmask(recovery.cpfCnpj)
            titular.email = recovery.email
            // A refused recovery, such as a document and email that do not match, reports the
            // service's reason.
            apiV2.verifica(equipamento, PasswordRecoveryCheck(this, veiculo, equipamento, titular, success, fail, recovery), PasswordRecoveryFailure(fail))
        }
    }

    fun getCustomer(id: Int, customer: CustomerLogin, success: (Customer) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The id is used only here. The apiV2 branch ignores it and finds the holder by
            // document and password.
            apiV3.get("customer.key/$id", {
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson(it, Customer::class.java))
            }, GetCustomerErrorDetailsCallback(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            apiV2.consultaTitular(veiculo, equipamento, GetCustomerContaCallback(success, fail), GetCustomerErrorCallback(fail))
        }
    }

    fun updateCustomer(customer: Customer, oldPassword: String, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("customer.update", customer, { success() }, UpdateCustomerErrorHandler(fail))
        } else {
            // An empty new password means keeping the old one. This writes oldPassword into the
            // caller's Customer, and that password then also authenticates the request.
            if (customer.password.isEmpty()) customer.password = oldPassword
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            // Here the phone is unmasked before sending, and a null birth date is sent as null, as
            // in register.
            apiV2.alteraConta(veiculo, equipamento, Titular(customer.name, Mask.unmask(customer.cpfCnpj), customer.rgIe, Mask.unmask(customer.phone), customer.email, if (customer.birthDate != null) br.com.belmenex.blueparkingservicev2.serializer.DateTime(customer.birthDate!!.millis) else null), UpdateCustomerAuthorization(success, fail), UpdateCustomerError(fail))
        }
    }

    fun statement(customer: CustomerLogin, dateStart: DateTime, dateEnd: DateTime, success: (ArrayList<CustomerStatement>) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The range covers whole calendar days, inclusive: from 00:00:00 on dateStart's day to
            // 23:59:59 on dateEnd's day, whatever time of day the two DateTimes carry. Both
            // filters sit in one group.
            apiV3.post("customerstatement.list", Query(arrayListOf(FilterGroup(arrayListOf(FilterItem("createdAt", dateStart.toString("yyyy-MM-dd 00:00:00"), "GreaterThanOrEqual"), FilterItem("createdAt", dateEnd.toString("yyyy-MM-dd 23:59:59"), "LessThanOrEqual")))), false), {
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson<ArrayList<CustomerStatement>>(it?.getAsJsonArray("items"), object : TypeToken<ArrayList<CustomerStatement>>() {}.type) ?: ArrayList())
            }, StatementErrorHandler(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            // The end moves one day forward less a minute. An end at midnight becomes 23:59 of
            // that same day, but an end at 15:00 becomes 14:59 of the next day. Unlike the apiV3
            // branch, the result depends on the time part.
            apiV2.consultaConta(veiculo, equipamento, br.com.belmenex.blueparkingservicev2.serializer.DateTime(dateStart.millis), br.com.belmenex.blueparkingservicev2.serializer.DateTime(dateEnd.plusDays(1).minusMinutes(1).millis), StatementExtratoHandler(success, fail), StatementFailHandler(fail))
        }
    }

    fun pointsOfSale(success: (ArrayList<PointOfSale>) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // Both branches hand the reply to callback objects. The apiV2 branch passes null as
            // listaParametro's first argument.
            apiV3.get("pointofsale.list", PointsOfSaleSuccess(success), PointsOfSaleError(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            apiV2.listaParametro(null, equipamento, PointsOfSaleParameters(success, fail), PointsOfSaleFailure(fail))
        }
    }

    fun gratuity(gratuity: Gratuity, success: (GratuityInfo) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The plate inspection id is the only part of Gratuity that is sent, as a path segment
            // here and as an Int under apiV2.
            apiV3.get("gratuity.register/${gratuity.plateInspectionId}", {
                success(GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(timeZone)).create().fromJson(it, GratuityInfo::class.java))
            }, GratuityErrorDetailsCallback(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            apiV2.saidaIsenta(equipamento, gratuity.plateInspectionId.toInt(), GratuityLiberacaoCallback(success, fail), GratuityErrorCallback(fail))
        }
    }

    fun creditPurchase(purchase: CreditPurchase, success: (CreditPurchaseInfo) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("credit.card", purchase, {
                // Only the LocalTime deserializer is registered for this response, unlike the
                // other parsers, which register DateTime.
                success(GsonBuilder().registerTypeAdapter(LocalTime::class.java, LocalTimeDeserializer()).create().fromJson(it, CreditPurchaseInfo::class.java))
            }, CreditPurchaseErrorDetailsCallback(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(purchase.customerCpfCnpj), purchase.customerPassword)
            // purchase.card and its expiration must be non-null, or the !! operators throw
            // NullPointerException before any request is sent. The card type is always
            // CardType.Credit.
            val card = br.com.belmenex.blueparkingservicev2.model.Card(purchase.card!!.name, purchase.card!!.number, br.com.belmenex.blueparkingservicev2.serializer.DateTime(purchase.card!!.expiration!!.millis), purchase.card!!.securityCode, CardType.Credit)
            // The amount is built from the text form of value and rounded to two places with
            // HALF_EVEN: 12.345 becomes 12.34, 12.355 becomes 12.36 and 10 becomes 10.00.
            apiV2.vendaCreditoByCard(veiculo, equipamento, card, BigDecimal(purchase.value.toString()).setScale(2, RoundingMode.HALF_EVEN), purchase.token, CreditPurchaseCreditoCallback(success, fail), CreditPurchaseErrorCallback(fail))
        }
    }

    fun panicSituation(customer: CustomerLogin, description: String, file: File?, image: String, location: LatLng, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // In the apiV3 branch the photo, when there is one, goes as a file, and the id sent is
            // always 0. The image string is used only by apiV2.
            apiV3.postPhoto("panicsituation.register", 0, description, listOfNotNull(file), location.latitude, location.longitude, {
                success()
            }, PanicSituationErrorCallback(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            // Under apiV2, the location travels on the device record. apiV3 takes latitude and
            // longitude as separate arguments.
            equipamento.latitude = location.latitude
            equipamento.longitude = location.longitude
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            apiV2.registraPanico(equipamento, veiculo, description, image, PanicSituationStatusCallback(success, fail), PanicSituationFailureCallback(fail))
        }
    }

    fun setAutomaticDebit(vehicle: Vehicle, customer: CustomerLogin, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // The same endpoint as saveVehicle is used, so the automatic-debit flag goes together
            // with every other field of the Vehicle.
            apiV3.post("vehicle.change", vehicle, { success() }, SetAutomaticDebitErrorHandler(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            val veiculo = Veiculo(Mask.unmask(customer.cpfCnpj), customer.password)
            veiculo.placa = vehicle.plate
            apiV2.alteraDebitoAutomatico(veiculo, equipamento, vehicle.automaticDebit, SetAutomaticDebitAccountHandler(success, fail), SetAutomaticDebitFailHandler(fail))
        }
    }

    fun sendEmail(email: String, coupon: String, success: () -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.post("mail.parking", MailRequest(email, coupon), {
                success()
            }, SendEmailErrorHandler(fail))
        } else {
            val equipamento = Equipamento(token, TipoEquipamento.Token, v2.version)
            apiV2.enviaEmail(equipamento, email, "Estacionamento", coupon, SendEmailAccountHandler(success, fail), SendEmailFailHandler(fail))
        }
    }

    fun streets(success: (ArrayList<StreetParkingLots>) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            apiV3.get("street.parkinglots", {
                val ret = ArrayList<StreetParkingLots>()
                // Each item is parsed on its own. A null body or a missing items array leaves the
                // list empty, and success still runs.
                for (data in it?.getAsJsonArray("items")?: JsonArray()) {
                    ret.add(GsonBuilder().registerTypeAdapter(LocalTime::class.java, LocalTimeDeserializer()).create().fromJson(data, StreetParkingLots::class.java))
                }
                success(ret)
            }, StreetsErrorHandler(fail))
        } else {
            // No request is made under apiV2. success runs at once with an empty list.
            success(ArrayList())
        }
    }

    fun getServiceUseTerms(cityId: Long, success: (String) -> Unit, fail: (String) -> Unit) {
        if (v2.isV3) {
            // Only the terms text of the city parameters is handed on. apiV2 always returns an empty
            // string.
            apiV3.get("city.serviceuseterms/$cityId", ServiceUseTermsJsonCallback(success), ServiceUseTermsErrorDetailsCallback(fail))
        } else {
            success("")
        }
    }
}
