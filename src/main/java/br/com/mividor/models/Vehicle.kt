/*
 * Stores vehicle rows tied to a cpfCnpj and facebookId pair through Sugar ORM, adding a local id,
 * owner keys, coordinates and a parked-until text field to CustomerVehicle. Each companion
 * function wraps its find, save or delete in try/catch, so failures come back as false or an empty
 * list instead of exceptions. update merges an incoming list into the stored rows by plate, while
 * parked, saveLocation and automaticDebit change a single row found by plate and owner. New ids
 * come from nextId, which reads every row, and parkedUntil reads the saved text back as a
 * DateTime.
 */
package br.com.mividor.models

import br.com.mividor.utils.Mask
import br.com.belmenex.blueparkingservice.model.CustomerVehicle
import br.com.belmenex.blueparkingservice.model.GeoLocation
import com.orm.SugarRecord
import com.orm.dsl.Ignore
import com.orm.dsl.Table
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

@Table
class Vehicle : CustomerVehicle {

    companion object {

        /**
         * An id of 0 means not yet assigned, so only then does add take a new one from nextId; a
         * nonzero id is saved as given.
         */
        fun add(vehicle: Vehicle): Boolean {
            return try {
                if (vehicle.id == 0L) {
                    vehicle.id = nextId()
                }

                SugarRecord.save(vehicle)
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        /**
         * The owner's rows are fetched again on every pass, so a vehicle inserted earlier in the
         * loop can be matched by a later entry with the same plate. A match with owns false is
         * deleted. A plate with no match is inserted whatever its owns value.
         */
        fun update(vehicles: ArrayList<Vehicle>, cpfCnpj: String, facebookId: String,
                   updateParkedUntil: Boolean): Boolean {
            return try {
                for (vehicle in vehicles) {
                    val list = list(cpfCnpj, facebookId)
                    // Unformatted plates get the mask before matching stored ones
                    if (vehicle.plate.length == 7) {
                        vehicle.plate = Mask.plate(vehicle.plate)
                    }
                    val realVehicle = list.find { it.plate == vehicle.plate }
                    if (realVehicle != null) {
                        if (vehicle.owns) {
                            realVehicle.automaticDebit = vehicle.automaticDebit
                            if (updateParkedUntil) {
                                // A null parkedUntil stores an empty string, which
                                // parkedUntil(timeZone) later turns into the epoch.
                                realVehicle.parkedUntilString = vehicle.parkedUntil?.toString(
                                        "dd/MM/yyyy HH:mm:ss") ?: ""
                            }
                            realVehicle.vehicleTypeId = vehicle.vehicleTypeId
                            realVehicle.description = vehicle.description
                            realVehicle.hasDebit = vehicle.hasDebit
                            SugarRecord.save(realVehicle)
                        }
                        else {
                            SugarRecord.delete(realVehicle)
                        }
                    }
                    else {
                        vehicle.id = nextId()
                        vehicle.cpfCnpj = cpfCnpj
                        vehicle.facebookId = facebookId
                        SugarRecord.save(vehicle)
                    }
                }
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        fun parked(plate: String, cpfCnpj: String, facebookId: String, parkedUntil: DateTime?): Boolean {
            return try {
                // last() throws when nothing matches, which the catch turns into false. When
                // several rows match, only the last one returned is changed.
                val vehicle = SugarRecord.find(Vehicle::class.java,
                        " plate = ? and cpf_cnpj = ? and facebook_id = ?",
                        plate, cpfCnpj, facebookId).last()
                vehicle.parkedUntil = parkedUntil
                vehicle.parkedUntilString = parkedUntil?.toString("dd/MM/yyyy HH:mm:ss") ?: ""
                SugarRecord.save(vehicle)
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        fun saveLocation(plate: String, cpfCnpj: String, facebookId: String,
                         geoLocation: GeoLocation?): Boolean {
            return try {
                val vehicle = SugarRecord.find(Vehicle::class.java,
                        " plate = ? and cpf_cnpj = ? and facebook_id = ?",
                        plate, cpfCnpj, facebookId).last()
                // A null geoLocation clears both coordinates to null instead of leaving the old
                // values.
                vehicle.latitude = geoLocation?.lat
                vehicle.longitude = geoLocation?.lng
                SugarRecord.save(vehicle)
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        fun automaticDebit(plate: String, cpfCnpj: String, facebookId: String,
                           automaticDebit: Boolean): Boolean {
            return try {
                val vehicle = SugarRecord.find(Vehicle::class.java,
                        " plate = ? and cpf_cnpj = ? and facebook_id = ?",
                        plate, cpfCnpj, facebookId).last()
                vehicle.automaticDebit = automaticDebit
                SugarRecord.save(vehicle)
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        fun delete(id: Long): Boolean {
            return try {
                // A missing id makes findById yield null, and the cast to Vehicle then throws, so
                // delete returns false.
                val vehicle = SugarRecord.findById(Vehicle::class.java, id)
                SugarRecord.delete(vehicle as Vehicle)
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(Vehicle::class.java)
                true
            }
            catch (ex: Exception) {
                false
            }
        }

        /**
         * If the query fails, this returns an empty list, so update would insert every incoming
         * vehicle as new.
         */
        fun list(cpfCnpj: String, facebookId: String): ArrayList<Vehicle> {
            return try {
                val vehicles = SugarRecord.find(Vehicle::class.java,
                        " cpf_cnpj = ? and facebook_id = ?",
                        cpfCnpj, facebookId)

                val list = arrayListOf<Vehicle>()
                for (vehicle in vehicles) {
                    list.add(vehicle)
                }

                ArrayList(list.sortedBy { it.plate })
            }
            catch (ex: Exception) {
                arrayListOf()
            }
        }

        /**
         * Rows come in the order findAll yields them, with no sorting, and nextId depends on that
         * order.
         */
        fun list(): ArrayList<Vehicle> {
            return try {
                val vehicles = SugarRecord.findAll(Vehicle::class.java)
                val list = arrayListOf<Vehicle>()
                while(vehicles.hasNext()) {
                    list.add(vehicles.next())
                }
                list
            }
            catch (ex: Exception) {
                return arrayListOf()
            }
        }

        /**
         * Takes the id of the last row returned and adds 1, or 1 when the table is empty. For
         * example, if findAll returns ids 1, 2 and 5 in that order, the result is 6.
         */
        private fun nextId(): Long {
            val vehicles = list()
            return if (vehicles.isNotEmpty()) vehicles.last().id + 1L else 1L
        }
    }

    /**
     * Sugar ORM needs a no-argument constructor to build rows it reads, and this one gives every
     * field an empty or zero value.
     */
    constructor() : super() {
        cpfCnpj = ""
        facebookId = ""
        plate = ""
        vehicleTypeId = 0
        description = ""
        automaticDebit = false
    }

    constructor(cpfCnpj: String, facebookId: String, plate: String,
                vehicleTypeId: Long, description: String, automaticDebit: Boolean) : super() {
        this.cpfCnpj = cpfCnpj
        this.facebookId = facebookId
        this.plate = plate
        this.vehicleTypeId = vehicleTypeId
        this.description = description
        this.automaticDebit = automaticDebit
    }

    /**
     * Zero marks a vehicle that add has not yet given an id.
     */
    var id: Long = 0
    var cpfCnpj: String = ""
    var facebookId: String = ""
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
    var parkedUntilString: String = ""
    @Ignore
    var owns: Boolean = true

    /**
     * The stored text is read as a wall-clock time at a fixed offset in whole hours. For example,
     * timeZone -3 reads it as UTC-03:00. Empty or malformed text, or an offset Joda rejects,
     * returns DateTime(0L).
     */
    fun parkedUntil(timeZone: Int): DateTime {
        return try {
            val format = "dd/MM/yyyy HH:mm:ss"
            DateTimeFormat.forPattern(format)
                    .withZone(DateTimeZone.forOffsetHours(timeZone))
                    .parseDateTime(this.parkedUntilString)
        }
        catch (ex: Exception) {
            DateTime(0L)
        }
    }
}
