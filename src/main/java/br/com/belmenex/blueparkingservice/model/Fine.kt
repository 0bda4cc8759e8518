/*
 * Models a fine against a vehicle, holding plate, driver, vehicle, location, amount, points and
 * employee data. It can be built empty, from every field at once, or from a FineDebit, whose
 * identity, time, location and vehicle fields it copies. Any field that the chosen constructor
 * leaves unset keeps its declared default.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

open class Fine {

    /**
     * Defaults to the time the object is built; the two filled constructors overwrite it.
     */
    var fineDebitCreatedAt: DateTime = DateTime.now()

    var plate: String = ""
    var driver: String = ""
    var cpf: String = ""

    var vehicleBrand: String = ""
    var vehicleModel: String = ""
    var vehicleColor: String = ""

    var employeeName: String = ""

    /**
     * Value, points and classification are set only by the full constructor, so an empty or
     * FineDebit-built fine keeps 195.23, 5 and "Grave", whatever the debit's own value.
     */
    var value: Double = 195.23
    var points: Int = 5
    var classification: String = "Grave"
    var aitNumber: String = ""

    var streetName: String = ""
    var streetNumber: String = ""
    var postalCode: String = ""
    var district: String = ""
    var comments: String = ""

    var complement: String = ""
    /**
     * Kept only by the empty constructor; building from a FineDebit copies the debit's
     * localComplement, which defaults to an empty string there.
     */
    var localComplement: String = "S/N"
    var state: String = ""
    var city: String = ""
    var species: String = ""

    /**
     * Id and employeeId stay 0 unless the full constructor supplies them.
     */
    var id: Long = 0
    var fineDebitId: Long = 0
    /**
     * Null after the empty constructor; the FineDebit constructor stamps the current time here.
     */
    var createdAt: DateTime? = null

    var vehicleModelYear: Int = 0
    var vehicleManufacturingYear: Int = 0

    var employeeId: Long = 0

    constructor() {}

    constructor(id: Long,
                fineDebitId: Long,
                fineDebitCreatedAt: DateTime,
                plate: String,
                driver: String,
                cpf: String,
                createdAt: DateTime?,
                vehicleBrand: String,
                vehicleModel: String,
                vehicleColor: String,
                vehicleModelYear: Int,
                vehicleManufacturingYear: Int,
                employeeId: Long,
                employeeName: String,
                value: Double,
                points: Int,
                classification: String,
                aitNumber: String,
                streetName: String,
                streetNumber: String,
                postalCode: String,
                district: String,
                comments: String,
                complement: String,
                localComplement: String,
                state: String,
                city: String,
                species: String) {
        this.id = id
        this.fineDebitId = fineDebitId
        this.fineDebitCreatedAt = fineDebitCreatedAt
        this.plate = plate
        this.driver = driver
        this.cpf = cpf
        this.createdAt = createdAt
        this.vehicleBrand = vehicleBrand
        this.vehicleModel = vehicleModel
        this.vehicleColor = vehicleColor
        this.vehicleModelYear = vehicleModelYear
        this.vehicleManufacturingYear = vehicleManufacturingYear
        this.employeeId = employeeId
        this.employeeName = employeeName
        this.value = value
        this.points = points
        this.classification = classification
        this.aitNumber = aitNumber
        this.streetName = streetName
        this.streetNumber = streetNumber
        this.postalCode = postalCode
        this.district = district
        this.comments = comments
        this.complement = complement
        this.localComplement = localComplement
        this.state = state
        this.city = city
        this.species = species
    }

    /**
     * Copies the debit's id into fineDebitId, not into id, and leaves driver, cpf, employee,
     * aitNumber, postalCode, comments and both vehicle years at their defaults.
     */
    constructor(debit: FineDebit){
        this.fineDebitId = debit.id
        // Requires the debit's createdAt to be non-null; a null value makes this constructor throw
        // a NullPointerException.
        this.fineDebitCreatedAt = debit.createdAt!!
        this.plate = debit.plate
        this.createdAt = DateTime.now()
        this.vehicleBrand = debit.vehicleBrand
        this.vehicleModel = debit.vehicleModel
        this.vehicleColor = debit.vehicleColor
        this.streetName = debit.streetName
        this.streetNumber = debit.streetNumber
        this.district = debit.district
        this.complement = debit.complement
        this.localComplement = debit.localComplement
        this.state = debit.state
        this.city = debit.city
        this.species = debit.species
    }
}
