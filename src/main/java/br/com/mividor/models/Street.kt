/*
 * Persists street records from the service's Place type with SugarRecord. add copies id and name
 * into new Street rows, list reads them back, deleteAll clears the table, and position finds an
 * entry's index. Exceptions from the database become false or an empty list.
 */
package br.com.mividor.models

import br.com.belmenex.blueparkingservice.model.Place
import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class Street: Place {

    constructor() {
        this.id = 0
        this.name = ""
    }

    constructor(id: Long, name: String) {
        this.id = id
        this.name = name
    }

    override fun toString(): String {
        return name
    }

    companion object {

        /**
         * This is a linear search by id, and it returns 0 both for a match at index 0 and for no
         * match at all.
         */
        fun position(streets: ArrayList<Street>, id: Long): Int {
            for ((pos, rua) in streets.withIndex()) {
                if (rua.id == id) {
                    return pos
                }
            }
            return 0
        }

        /**
         * Saves one row per place in input order; the first exception stops the loop and returns
         * false.
         */
        fun add(streets: List<Place>): Boolean {
            return try {
                for (street in streets) {
                    SugarRecord.save(Street(street.id, street.name))
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(Street::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Copies the findAll results into a fresh ArrayList; any exception yields an empty list
         * instead.
         */
        fun list(): ArrayList<Street> {
            val streets = ArrayList<Street>()
            return try {
                for (street in SugarRecord.findAll(Street::class.java)) {
                    streets.add(street)
                }
                streets
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

}
