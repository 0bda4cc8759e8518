/*
 * Mutable plate inspection record, built either empty by the no-argument constructor or filled by
 * the secondary constructor, which copies each argument into the field of the same name.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class PlateInspection() {
    /**
     * Not a constructor parameter, so it stays null unless it is assigned afterwards.
     */
    var plateSituationName: String? = null
    var situationDescription = ""
    var plate : String = ""
    /**
     * Defaults to false, but the secondary constructor can store null here.
     */
    var international : Boolean? = false

    var id: Int = 0
    var createdAt: DateTime? = null
    var plateSituationId: Long? = null
    var vehicleTypeId: Long? = null
    var regionId: Long? = null
    var streetId: Long? = null
    var streetBlockId: Long? = null
    var parkingLotId: Long? = null

    /**
     * Delegates to the empty constructor first, so the defaults are applied before each argument
     * overwrites its field; plateSituationName is left untouched.
     */
    constructor(
        id: Int,
        createdAt: DateTime?,
        plateSituationId: Long?,
        situationDescription: String,
        plate : String,
        vehicleTypeId: Long?,
        regionId: Long?,
        streetId: Long?,
        streetBlockId: Long?,
        parkingLotId: Long?,
        international : Boolean?
    ) : this() {
        this.id = id
        this.createdAt = createdAt
        this.plateSituationId = plateSituationId
        this.situationDescription = situationDescription
        this.plate = plate
        this.vehicleTypeId = vehicleTypeId
        this.regionId = regionId
        this.streetId = streetId
        this.streetBlockId = streetBlockId
        this.parkingLotId = parkingLotId
        this.international = international


    }
}
