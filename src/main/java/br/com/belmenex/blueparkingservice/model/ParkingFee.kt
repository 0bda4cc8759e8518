package br.com.belmenex.blueparkingservice.model

/**
 * The price of parking for a number of minutes; a null region or vehicle type means the fee is not
 * limited to one.
 */
open class ParkingFee(
        var id: Long = 0,
        var value: Double = 0.0,
        var minutes: Int = 0,
        var regionId: Int? = null,
        var vehicleTypeId: Int? = null
)
