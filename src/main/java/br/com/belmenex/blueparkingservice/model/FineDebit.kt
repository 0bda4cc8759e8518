/*
 * Holds a debit raised against a plate, with location, vehicle details, amount and due time.
 * Fine's FineDebit constructor copies most of these fields except value, due, checked and geo.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

open class FineDebit {

    /**
     * Checked and geo are set by no constructor, so they start as false and null.
     */
    var checked: Boolean = false

    var geo: GeoLocation? = null

    var plate: String = ""

    var streetName: String = ""
    var streetNumber: String = ""
    var district: String = ""
    var city: String = ""
    var state: String = ""
    var localComplement: String = ""
    var complement: String = ""

    var vehicleBrand: String = ""
    var vehicleModel: String = ""
    var vehicleColor: String = ""
    var species: String = ""

    var id: Long = 0
    /**
     * May stay null, but a Fine cannot then be built from this debit.
     */
    var createdAt: DateTime? = null
    var value: Double = 0.0
    var due: DateTime? = null

    constructor() {

    }

    constructor(plate: String,
                createdAt: DateTime?,
                value: Double,
                due: DateTime?) {
        this.plate = plate
        this.createdAt = createdAt
        this.value = value
        this.due = due
    }

    /**
     * Same as the four-argument constructor, but it also sets id, which otherwise stays 0.
     */
    constructor(id: Long,
                plate: String,
                createdAt: DateTime?,
                value: Double,
                due: DateTime?) {
        this.id = id
        this.plate = plate
        this.createdAt = createdAt
        this.value = value
        this.due = due
    }
}
