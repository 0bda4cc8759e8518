/*
 * Extends the service's Parking model with three ways to fill it: plate and vehicle type only,
 * plate with ids, minutes and value, or defaults. The no-argument form zeroes the ids and
 * employeeId, clears the plate, sets offline to false and stamps validFrom with the current time.
 */
package br.com.mividor.models

import org.joda.time.DateTime

class Parking : br.com.belmenex.blueparkingservice.model.Parking {
    constructor(plate: String, vehicleTypeId: Long): super() {
        this.plate = plate
        this.vehicleTypeId = vehicleTypeId
    }

    constructor(plate: String, vehicleTypeId: Long?, minutes: Int, regionId: Long?, streetId: Long?, streetBlockId: Long?, parkingLotId: Long?, value: Double) : super() {
        this.plate = plate
        this.vehicleTypeId = vehicleTypeId
        this.minutes = minutes
        this.regionId = regionId
        this.streetId = streetId
        this.streetBlockId = streetBlockId
        this.parkingLotId = parkingLotId
        this.value = value
    }

    constructor() : super() {
        this.employeeId = 0
        this.plate = ""
        this.vehicleTypeId = 0
        this.streetId = 0
        this.streetBlockId = 0
        this.parkingLotId = 0
        this.offline = false

        this.validFrom = DateTime.now()
    }
}
