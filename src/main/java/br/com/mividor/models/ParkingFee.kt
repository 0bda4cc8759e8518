/*
 * Mirrors the service's ParkingFee as a SugarRecord table: add copies each incoming fee into a
 * local row, deleteAll wipes them, and list reads them back filtered by region and vehicle type.
 * toString renders minutes as an HH:MM duration, and position finds a fee by that text, so a
 * string from toString maps back to its index.
 */
package br.com.mividor.models

import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class ParkingFee : br.com.belmenex.blueparkingservice.model.ParkingFee {

    constructor() : super() {
        this.id = 0
        this.value = 0.0
        this.minutes = 0
        this.regionId = null
        this.vehicleTypeId = null
    }

    constructor(id: Long, value: Double, minutes: Int, regionId: Int?, vehicleTypeId: Int?) : super() {
        this.id = id
        this.value = value
        this.minutes = minutes
        this.regionId = regionId
        this.vehicleTypeId = vehicleTypeId
    }

    override fun toString(): String {
        // Integer division: 90 minutes gives 1 hour and 30 minutes, shown as "01:30"; 1500 gives
        // "25:00", since hours don't wrap at 24.
        val hours = this.minutes / 60
        val minutes = this.minutes - hours * 60
        return String.format("%02d:%02d", hours, minutes)
    }

    companion object {
        fun add(parkingFees: List<br.com.belmenex.blueparkingservice.model.ParkingFee>): Boolean {
            return try {
                for (parkingFee in parkingFees) {
                    // Each fee is copied through the local constructor so the saved row has this
                    // table type; a failure stops the loop, leaves earlier fees saved and returns
                    // false.
                    SugarRecord.save(ParkingFee(
                            parkingFee.id,
                            parkingFee.value,
                            parkingFee.minutes,
                            parkingFee.regionId,
                            parkingFee.vehicleTypeId))
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(ParkingFee::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun list(regionId: Long, vehicleTypeId: Long): ArrayList<ParkingFee> {
            return try {
                val parkingFees: ArrayList<ParkingFee> = ArrayList()
                // A zero id means no filter on that column: (3, 0) matches region 3 for any
                // vehicle type, and (0, 0) returns every fee.
                if (regionId != 0L && vehicleTypeId != 0L) {
                    for (parkingFee in SugarRecord.find(ParkingFee::class.java, " region_id = ? AND vehicle_type_id = ? ", regionId.toString(), vehicleTypeId.toString())) {
                        parkingFees.add(parkingFee)
                    }
                } else if(regionId != 0L) {
                    for (parkingFee in SugarRecord.find(ParkingFee::class.java, " region_id = ?", regionId.toString())) {
                        parkingFees.add(parkingFee)
                    }
                } else if(vehicleTypeId != 0L) {
                    for (parkingFee in SugarRecord.find(ParkingFee::class.java, " vehicle_type_id = ?", vehicleTypeId.toString())) {
                        parkingFees.add(parkingFee)
                    }
                } else {
                    for (parkingFee in SugarRecord.findAll(ParkingFee::class.java)) {
                        parkingFees.add(parkingFee)
                    }
                }
                parkingFees
            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * A miss, including an empty list, also returns 0, the same index as a match on the first
         * fee.
         */
        fun position(parkingFees: ArrayList<ParkingFee>, value: String): Int {
            for (i in parkingFees.indices) {
                if (parkingFees[i].toString() == value) {
                    return i
                }
            }
            return 0
        }
    }
}
