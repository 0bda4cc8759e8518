/*
 * Open, mutable parking record with a plate, duration, value, validity window and location ids;
 * only plate, minutes and offline are non-nullable.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

open class Parking {
    var createdAt: DateTime? = null
    var customerCpfCnpj: String? = null
    var customerId: Int? = null
    var employeeId: Int? = null
    /**
     * Defaults to 0, unlike the nullable numeric fields, so an unset duration reads as 0 rather
     * than null.
     */
    var minutes: Int = 0
    var offline: Boolean = false
    var parkingLotId: Long? = null
    var regionId: Long? = null
    var streetBlockId: Long? = null
    var streetId: Long? = null
    var validFrom: DateTime? = null
    var validUntil: DateTime? = null
    var value: Double? = null
    var vehicleTypeId: Long? = null
    var plate: String = ""
    /**
     * Nullable, so code reading it must handle null separately from the false default.
     */
    var international: Boolean? = false
}
