/*
 * Stores the service's Place entries locally as ParkingLot rows. add copies only id and name from
 * each Place, list returns every row sorted by name, and position gives an index into such a list;
 * toString returns the name.
 */
package br.com.mividor.models

import br.com.belmenex.blueparkingservice.model.Place

import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class ParkingLot : Place {

    constructor() : super() {
        this.id = 0
        this.name = ""
    }

    constructor(id: Long, name: String) : super() {
        this.id = id
        this.name = name
    }

    override fun toString(): String {
        return this.name
    }

    companion object {
        fun add(parkingLots: List<Place>): Boolean {
            return try {
                for (parkingLot in parkingLots) {
                    // A failure stops the loop and returns false, leaving earlier lots already
                    // saved.
                    SugarRecord.save(ParkingLot(parkingLot.id, parkingLot.name))
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(ParkingLot::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun list(): ArrayList<ParkingLot> {
            return try {
                val parkingLots: ArrayList<ParkingLot> = ArrayList()
                for (parkingLot in SugarRecord.findAll(ParkingLot::class.java)) {
                    parkingLots.add(parkingLot)
                }
                // Sorting happens in memory after findAll; sortedBy is stable, so lots with equal
                // names keep their stored order.
                val sortedParkingLots = parkingLots.sortedBy { it.name }
                ArrayList(sortedParkingLots)
            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * Index of the lot with the given id, or 0 when it is absent, which is also the first
         * lot's index.
         */
        fun position(parkingLots: ArrayList<ParkingLot>, id: Long): Int {
            for (i in parkingLots.indices) {
                if (parkingLots[i].id == id) {
                    return i
                }
            }
            return 0
        }
    }
}
