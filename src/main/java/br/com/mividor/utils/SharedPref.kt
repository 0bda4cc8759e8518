/*
 * Keeps the app's session state in public fields and copies it to and from a private Android
 * SharedPreferences file named "BlueParkingApp". Building an instance runs load, which rebuilds
 * every field from stored keys, and missing keys read as 0, false or "" (isV3 reads as true).
 * Callers change fields and then call save, or save with a block, which writes them all back in
 * one synchronous commit. The card number, the card security code, the purchase password and the
 * unsaved login password live only in the shared companion map, not in the file. clear blanks the
 * stored keys and that map but leaves the fields as they are until load runs again.
 */
package br.com.mividor.utils

import android.content.Context

import br.com.mividor.models.ExtraInfo
import br.com.mividor.models.Parking
import br.com.mividor.models.Vehicle
import br.com.belmenex.blueparkingservice.model.Card
import br.com.belmenex.blueparkingservice.model.CreditPurchase
import br.com.belmenex.blueparkingservice.model.Customer
import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.model.FineDebitPayment
import br.com.belmenex.blueparkingservice.model.Gratuity
import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import br.com.belmenex.blueparkingservice.model.VehicleTypeCity

import org.joda.time.format.DateTimeFormat

class SharedPref (context: Context) {

    /**
     * Built in load from the city, isV3, version and terminalSerialNumber keys; save writes back
     * all but version, so after a save and load its version follows customerLogin.version, which
     * shares the "version" key.
     */
    var v2 = APIV2()

    /**
     * Its password comes from the in-memory map first and from the file only when the map has no
     * entry.
     */
    var customerLogin = CustomerLogin()

    /**
     * Decides whether save puts the login password in the file; when false an empty string is
     * stored and only the in-memory map keeps the password.
     */
    var savePassword = false

    var token = ""

    var id = 0

    var timeZone = 0

    var isAlarm = false

    var time = 0

    var isEvaluated = false

    var count = 0

    var automaticDebitTerms = ""

    var registerCardTerms = ""

    var panicSituationTerms = ""

    /**
     * MODE_PRIVATE limits the file to this app; it must be initialised before init calls load.
     */
    private val sharedPref = context.getSharedPreferences("BlueParkingApp", Context.MODE_PRIVATE)

    var vehicleTypeRequired = false

    var regionRequired = false

    var streetRequired = false

    var parkingLotRequired = false

    var blockRequired = false

    var allowGratuity = false

    var allowLeaveParkingLot = false

    var allowAutomaticDebit = false

    var allowPanicSituation = false

    /**
     * Stored as four booleans, useCar, useMotorcycle, useTruck and useBus, in that argument order.
     */
    var vehicleTypes = VehicleTypeCity()

    var customer = Customer()

    var passwordRecovery = PasswordRecovery()

    var vehicle = Vehicle()

    /**
     * Ids that are null here are stored as 0 and become null again on load.
     */
    var parking = Parking()

    var isMercosul = false

    var paymentMethod = ""

    /**
     * The card number, the security code and the customer password inside it are never read from
     * the file, only from the in-memory map.
     */
    var creditPurchase = CreditPurchase()

    var extra = ExtraInfo()

    var gratuity = Gratuity()

    var debitPayment = FineDebitPayment()

    /**
     * Property initialisers and init blocks run in source order, so this block must stay below
     * every field; if it moved above one, that field's default would overwrite the loaded value,
     * and sharedPref would not yet be set.
     */
    init {
        load()
    }

    /**
     * Belonging to the companion, the map is shared by every SharedPref in the process, so a new
     * instance sees what an earlier one saved; after the process ends those entries are gone and
     * read as "".
     */
    companion object {
        /**
         * Held by this process alone and never written to the file: the card's number and security
         * code, the purchase's copy of the password, and the login password unless it is to be saved.
         */
        private val memory = HashMap<String, String>()
    }

    /**
     * Each getString result is nullable, so each is followed by ?: "" to keep fields non-null even
     * when a key holds a removed or null value.
     */
    fun load() {
        v2 = APIV2(sharedPref.getString("city", "") ?: "",
                sharedPref.getBoolean("isV3", true),
                sharedPref.getString("version", "") ?: "",
                sharedPref.getString("terminalSerialNumber", "") ?: "")
        // A map entry wins even when it is empty, because save always writes one; the file's
        // "password" is reached only in a fresh process before any save.
        customerLogin = CustomerLogin(
                sharedPref.getString("cpfCnpj", "") ?: "",
                memory["password"] ?: sharedPref.getString("password", "") ?: "",
                sharedPref.getLong("cityId", 0),
                sharedPref.getString("version", "") ?: "",
                sharedPref.getString("facebookId", "") ?: "",
                sharedPref.getString("email", "") ?: "")
        // savePassword defaults to false, so on first run the login password is not written to the
        // file by save.
        savePassword = sharedPref.getBoolean("savePassword", false)
        token = sharedPref.getString("token", "") ?: ""
        id = sharedPref.getInt("id", 0)
        timeZone = sharedPref.getInt("timeZone", 0)
        isAlarm = sharedPref.getBoolean("isAlarm", false)
        time = sharedPref.getInt("time", 0)
        isEvaluated = sharedPref.getBoolean("isEvaluated", false)
        count = sharedPref.getInt("count", 0)
        automaticDebitTerms = sharedPref.getString("automaticDebitTerms", "") ?: ""
        registerCardTerms = sharedPref.getString("registerCardTerms", "") ?: ""
        panicSituationTerms = sharedPref.getString("panicSituationTerms", "") ?: ""
        vehicleTypeRequired = sharedPref.getBoolean("vehicleTypeRequired", false)
        regionRequired = sharedPref.getBoolean("regionRequired", false)
        streetRequired = sharedPref.getBoolean("streetRequired", false)
        parkingLotRequired = sharedPref.getBoolean("parkingLotRequired", false)
        blockRequired = sharedPref.getBoolean("blockRequired", false)
        allowGratuity = sharedPref.getBoolean("allowGratuity", false)
        allowLeaveParkingLot = sharedPref.getBoolean("allowLeaveParkingLot", false)
        allowAutomaticDebit = sharedPref.getBoolean("allowAutomaticDebit", false)
        allowPanicSituation = sharedPref.getBoolean("allowPanicSituation", false)
        // A city with no stored flags ends up allowing no vehicle type, since every flag defaults
        // to false.
        vehicleTypes =  VehicleTypeCity(
                sharedPref.getBoolean("useCar", false),
                sharedPref.getBoolean("useMotorcycle", false),
                sharedPref.getBoolean("useTruck", false),
                sharedPref.getBoolean("useBus", false))
        vehicle = Vehicle(
                sharedPref.getString("vehicle_cpfCnpj", "") ?: "",
                sharedPref.getString("vehicle_facebookId", "") ?: "",
                sharedPref.getString("vehicle_plate", "") ?: "",
                sharedPref.getLong("vehicle_vehicleTypeId", 0),
                sharedPref.getString("vehicle_description", "") ?: "",
                sharedPref.getBoolean("vehicle_automaticDebit", false))
        // Dates are stored without a time; noon is appended so the pattern matches
        val formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm")
        // The first argument is always 0 and has no stored key; customer_password, unlike the
        // login password, is read from and written to the file as is.
        customer = Customer(
                0,
                sharedPref.getLong("customer_cityId", 0),
                sharedPref.getString("customer_cpfCnpj", "") ?: "",
                sharedPref.getString("customer_rgIe", "") ?: "",
                sharedPref.getString("customer_name", "") ?: "",
                try {
                    // A stored "05/03/1990" becomes "05/03/1990 12:00" and parses; a missing or
                    // empty value gives " 12:00" (or "null 12:00"), which throws and is caught,
                    // leaving the birth date null.
                    formatter.parseDateTime(sharedPref.getString("customer_birthDate", "")
                            + " 12:00")
                } catch (ex: Exception) {
                    null
                },
                sharedPref.getString("customer_phone", "") ?: "",
                sharedPref.getString("customer_email", "") ?: "",
                sharedPref.getString("customer_password", "") ?: "",
                sharedPref.getString("customer_facebookId", "") ?: "",
                sharedPref.getFloat("customer_balance", 0F).toDouble())
        passwordRecovery = PasswordRecovery(
                sharedPref.getString("passwordrecovery_email", "") ?: "",
                sharedPref.getString("passwordrecovery_cpfCnpj", "") ?: "",
                sharedPref.getLong("passwordrecovery_cityId", 0))
        // A stored id of 0 means the id is not set
        val vehicleTypeId = sharedPref.getLong("parking_vehicleTypeId", 0)
        val regionId = sharedPref.getLong("parking_regionId", 0)
        val streetId = sharedPref.getLong("parking_streetId", 0)
        val streetBlockId = sharedPref.getLong("parking_streetBlockId", 0)
        val parkingLotId = sharedPref.getLong("parking_parkingLotId", 0)
        // Each id read as 0 becomes null, for example a stored parking_regionId of 0 gives a null
        // region, while any other number is kept as is.
        parking = Parking(
            sharedPref.getString("parking_plate", "") ?: "",
            if (vehicleTypeId == 0L) null else vehicleTypeId,
            sharedPref.getInt("parking_minutes", 0),
            if (regionId == 0L) null else regionId,
            if (streetId == 0L) null else streetId,
            if (streetBlockId == 0L) null else streetBlockId,
            if (parkingLotId == 0L) null else parkingLotId,
            sharedPref.getFloat("parking_value", 0F).toDouble()
        )
        isMercosul = sharedPref.getBoolean("isMercosul", false)
        paymentMethod = sharedPref.getString("paymentMethod", "") ?: ""
        // With no entries in memory the card has an empty number and security code even if its
        // name, expiration and acquirer were found in the file.
        creditPurchase = CreditPurchase(
                Card(
                    memory["card_number"] ?: "",
        sharedPref.getString("card_name", "") ?: "",
                    try {
                        // Same noon-appending parse as the birth date; an empty or missing
                        // expiration gives a null date.
                        formatter.parseDateTime(sharedPref.getString("card_expiration", "") + " 12:00")
                    } catch (ex: Exception) {
                        null
                    },
        memory["card_securityCode"] ?: "",
        sharedPref.getString("card_acquirer", "") ?: ""
                ),
            sharedPref.getString("creditpurchase_customerCpfCnpj", "") ?: "",
            memory["creditpurchase_customerPassword"] ?: "",
            sharedPref.getFloat("creditpurchase_value", 0F).toDouble())
        // These are plain strings kept beside the ids in parking.
        extra = ExtraInfo(
                sharedPref.getString("extra_vehicleType", "") ?: "",
                sharedPref.getString("extra_region", "") ?: "",
                sharedPref.getString("extra_street", "") ?: "",
                sharedPref.getString("extra_streetBlock", "") ?: "",
                sharedPref.getString("extra_parkingLot", "") ?: "",
                sharedPref.getString("extra_time", "") ?: "",
                sharedPref.getString("extra_cityName", "") ?: "")
        gratuity = Gratuity(
            sharedPref.getString("gratuity_plate", "") ?: "",
            sharedPref.getString("gratuity_plateInspectionId", "") ?: "")
        // Its value goes through Float storage like the other amounts, so it can come back
        // slightly different from the double that was saved.
        debitPayment = FineDebitPayment(
                sharedPref.getString("debitpayment_plate", "") ?: "",
                sharedPref.getString("debitpayment_customerCpfCnpj", "") ?: "",
                sharedPref.getFloat("debitpayment_value", 0F).toDouble())
    }

    /**
     * Kotlin's apply here is the scope function, not the editor's asynchronous apply; the file is
     * written by commit, which blocks until it finishes and whose result is ignored. The memory
     * map is updated while the block runs, before commit.
     */
    fun save() {
        (sharedPref.edit()).apply {
            putString("city", v2.city)
            putBoolean("isV3", v2.isV3)
            putString("terminalSerialNumber", v2.serialNumber)
            putString("cpfCnpj", customerLogin.cpfCnpj)
            // With savePassword false and password "abc", the file gets "" and the memory map gets
            // "abc", so load in the same process still finds "abc".
            putString("password", if (savePassword) customerLogin.password else "")
            memory["password"] = customerLogin.password
            putLong("cityId", customerLogin.cityId)
            putString("version", customerLogin.version)
            putString("facebookId", customerLogin.facebookId)
            putString("email", customerLogin.email)
            putBoolean("savePassword", savePassword)
            putString("token", token)
            putInt("id", id)
            putInt("timeZone", timeZone)
            putBoolean("isAlarm", isAlarm)
            putInt("time", time)
            putBoolean("isEvaluated", isEvaluated)
            putInt("count", count)
            putString("automaticDebitTerms", automaticDebitTerms)
            putString("registerCardTerms", registerCardTerms)
            putString("panicSituationTerms", panicSituationTerms)
            putBoolean("vehicleTypeRequired", vehicleTypeRequired)
            putBoolean("regionRequired", regionRequired)
            putBoolean("streetRequired", streetRequired)
            putBoolean("parkingLotRequired", parkingLotRequired)
            putBoolean("blockRequired", blockRequired)
            putBoolean("allowGratuity", allowGratuity)
            putBoolean("allowLeaveParkingLot", allowLeaveParkingLot)
            putBoolean("allowAutomaticDebit", allowAutomaticDebit)
            putBoolean("allowPanicSituation", allowPanicSituation)
            putBoolean("useCar", vehicleTypes.car)
            putBoolean("useMotorcycle", vehicleTypes.motorcycle)
            putBoolean("useTruck", vehicleTypes.truck)
            putBoolean("useBus", vehicleTypes.bus)
            putLong("customer_cityId", customer.cityId)
            putString("customer_cpfCnpj", customer.cpfCnpj)
            putString("customer_rgIe", customer.rgIe)
            putString("customer_name", customer.name)
            // A null birth date passes null to putString, which removes the key; load then reads
            // "" and parses the date as null.
            putString("customer_birthDate", customer.birthDate?.toString("dd/MM/yyyy"))
            putString("customer_phone", customer.phone)
            putString("customer_email", customer.email)
            putString("customer_password", customer.password)
            putString("customer_facebookId", customer.facebookId)
            // Converting to Float loses precision, for example 0.1 comes back as
            // 0.10000000149011612 after load.
            putFloat("customer_balance", customer.balance.toFloat())
            putLong("passwordrecovery_cityId", passwordRecovery.cityId)
            putString("passwordrecovery_email", passwordRecovery.email)
            putString("passwordrecovery_cpfCnpj", passwordRecovery.cpfCnpj)
            putString("vehicle_cpfCnpj", vehicle.cpfCnpj)
            putString("vehicle_facebookId", vehicle.facebookId)
            putString("vehicle_plate", vehicle.plate)
            putLong("vehicle_vehicleTypeId", vehicle.vehicleTypeId)
            putString("vehicle_description", vehicle.description)
            putBoolean("vehicle_automaticDebit", vehicle.automaticDebit)
            putString("parking_plate", parking.plate)
            // Null ids are written as 0, the value load maps back to null.
            putLong("parking_vehicleTypeId", parking.vehicleTypeId ?: 0)
            putInt("parking_minutes", parking.minutes)
            putLong("parking_regionId", parking.regionId ?: 0)
            putLong("parking_streetId", parking.streetId ?: 0)
            putLong("parking_streetBlockId", parking.streetBlockId ?: 0)
            putLong("parking_parkingLotId", parking.parkingLotId ?: 0)
            // A null value is stored as 0 and is not turned back to null on load, so it reads as
            // 0.0.
            putFloat("parking_value", (parking.value ?: 0.0).toFloat())
            putBoolean("isMercosul", isMercosul)
            putString("paymentMethod", paymentMethod)
            // With no card the map holds "" here, and putString with a null name, expiration or
            // acquirer removes those keys.
            memory["card_number"] = creditPurchase.card?.number ?: ""
            putString("card_name", creditPurchase.card?.name)
            putString("card_expiration", creditPurchase.card?.expiration?.toString("dd/MM/yyyy"))
            memory["card_securityCode"] = creditPurchase.card?.securityCode ?: ""
            putString("card_acquirer", creditPurchase.card?.acquirer)
            putString("creditpurchase_customerCpfCnpj", creditPurchase.customerCpfCnpj)
            // Kept only in memory, so it is lost when the process ends.
            memory["creditpurchase_customerPassword"] = creditPurchase.customerPassword
            putFloat("creditpurchase_value", creditPurchase.value.toFloat())
            putString("extra_vehicleType", extra.vehicleType)
            putString("extra_region", extra.region)
            putString("extra_street", extra.street)
            putString("extra_streetBlock", extra.streetBlock)
            putString("extra_parkingLot", extra.parkingLot)
            putString("extra_time", extra.time)
            putString("extra_cityName", extra.cityName)
            putString("gratuity_plate", gratuity.plate)
            putString("gratuity_plateInspectionId", gratuity.plateInspectionId)
            putString("debitpayment_plate", debitPayment.plate)
            putString("debitpayment_customerCpfCnpj", debitPayment.customerCpfCnpj)
            putFloat("debitpayment_value", debitPayment.value.toFloat())
        }.commit()
    }

    /**
     * Keys are overwritten rather than removed, so isV3 reads back as false, not its default true.
     * savePassword, isEvaluated, count and terminalSerialNumber are not written and survive.
     * Fields keep their current values until load is called.
     */
    fun clear() {
        // Emptying the map first means a load after this finds no login password, card number,
        // security code or purchase password in memory and falls back to the file, which is
        // blanked below.
        memory.clear()
        (sharedPref.edit()).apply {
            putString("city", "")
            putBoolean("isV3", false)
            putString("cpfCnpj", "")
            putString("password", "")
            putLong("cityId", 0)
            putString("version", "")
            putString("facebookId", "")
            putString("email", "")
            putString("token", "")
            putInt("id", 0)
            putInt("timeZone", 0)
            putBoolean("isAlarm", false)
            putInt("time", 0)
            putString("automaticDebitTerms", "")
            putString("registerCardTerms", "")
            putString("panicSituationTerms", "")
            putString("serviceUseTerms", "")
            putBoolean("vehicleTypeRequired", false)
            putBoolean("regionRequired", false)
            putBoolean("streetRequired", false)
            putBoolean("parkingLotRequired", false)
            putBoolean("blockRequired", false)
            putBoolean("allowGratuity", false)
            putBoolean("allowLeaveParkingLot", false)
            putBoolean("allowAutomaticDebit", false)
            putBoolean("allowPanicSituation", false)
            putBoolean("useCar", false)
            putBoolean("useMotorcycle", false)
            putBoolean("useTruck", false)
            putBoolean("useBus", false)
            putLong("passwordrecovery_cityId", 0)
            putString("passwordrecovery_email", "")
            putString("passwordrecovery_cpfCnpj", "")
            putLong("customer_cityId", 0)
            putString("customer_cpfCnpj", "")
            putString("customer_rgIe", "")
            putString("customer_name", "")
            putString("customer_birthDate", "")
            putString("customer_phone", "")
            putString("customer_email", "")
            putString("customer_password", "")
            putString("customer_facebookId", "")
            putFloat("customer_balance", 0F)
            putString("vehicle_cpfCnpj", "")
            putString("vehicle_facebookId", "")
            putString("vehicle_plate", "")
            putLong("vehicle_vehicleTypeId", 0)
            putString("vehicle_description", "")
            putBoolean("vehicle_automaticDebit", false)
            putString("parking_plate", "")
            putLong("parking_vehicleTypeId", 0)
            putInt("parking_minutes", 0)
            putLong("parking_regionId", 0)
            putLong("parking_streetId", 0)
            putLong("parking_streetBlockId", 0)
            putLong("parking_parkingLotId", 0)
            putFloat("parking_value", 0F)
            putBoolean("isMercosul", false)
            putString("paymentMethod", "")
            putString("card_number", "")
            putString("card_name", "")
            putString("card_expiration", "")
            putString("card_securityCode", "")
            putString("card_acquirer", "")
            putString("creditpurchase_customerCpfCnpj", "")
            putString("creditpurchase_customerPassword", "")
            putFloat("creditpurchase_value", 0F)
            putString("extra_vehicleType", "")
            putString("extra_street", "")
            putString("extra_streetBlock", "")
            putString("extra_region", "")
            putString("extra_parkingLot", "")
            putString("extra_time", "")
            putString("extra_cityName", "")
            putString("gratuity_plate", "")
            putString("gratuity_plateInspectionId", "")
            putString("debitpayment_plate", "")
            putString("debitpayment_customerCpfCnpj", "")
            putFloat("debitpayment_value", 0F)
        }.commit()
    }

    /**
     * The block runs with this instance as receiver, so pref.save { token = "abc" } sets the field
     * and then writes every field; if the block throws, nothing is saved.
     */
    fun save(block: SharedPref.() -> Unit) {
        block()
        save()
    }
}
