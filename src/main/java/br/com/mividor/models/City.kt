/*
 * Saves the service's City model as a SugarRecord table and offers bulk save, wipe, listing and
 * index lookup over it. isV3 defaults to true. add changes the ids of non-v3 cities in place
 * before saving, so the caller's objects keep the changed ids. toString returns fullName.
 */
package br.com.mividor.models

import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class City : br.com.belmenex.blueparkingservice.model.City {

    var isV3: Boolean = true

    constructor() : super() {
        id = 0
        name = ""
    }

    constructor(id: Long, fullName: String, name: String, isV3: Boolean) : super() {
        this.id = id
        this.fullName = fullName
        this.name = name
        this.isV3 = isV3
    }

    override fun toString(): String {
        return this.fullName
    }

    companion object {
        fun add(cities: List<City>): Boolean {
            return try {
                // Saves run one at a time; a failure stops the loop, leaves earlier cities saved
                // and makes the result false.
                for (city in cities) {
                    // Non-v3 cities get their ids shifted by 100
                    if (!city.isV3) {
                        // For example, id 7 becomes 107, and passing the same objects to add again
                        // shifts it once more, to 207.
                        city.id = city.id + 100
                    }
                    SugarRecord.save(city)
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(City::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun list(): ArrayList<City> {
            return try {
                val cities: ArrayList<City> = ArrayList()
                for (city in SugarRecord.findAll(City::class.java)) {
                    cities.add(city)
                }
                cities
            } catch (e: Exception) {
                ArrayList()
            }
        }

        /**
         * Linear search by id that returns -1 when no city matches, unlike the position methods in
         * ParkingFee and ParkingLot, which return 0.
         */
        fun position(cities: List<City>, id: Long): Int {
            for (i in cities.indices) {
                if (cities[i].id == id) {
                    return i
                }
            }
            return -1
        }
    }
}
