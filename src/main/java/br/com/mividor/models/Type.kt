/*
 * Builds in-memory option lists of vehicle and plate types. Vehicle entries depend on the flags of
 * a VehicleTypeCity and carry fixed ids 1 to 4, while the plate types are a constant pair.
 */
package br.com.mividor.models

import br.com.belmenex.blueparkingservice.model.VehicleTypeCity

class Type(var id: Long = 0, var description: String = "") {

    override fun toString(): String {
        return description
    }

    companion object {

        /**
         * Throws NullPointerException when the id is not among the types enabled for the given
         * city.
         */
        fun getVehicleTypeDescription(id: Long, vehicleTypesCity: VehicleTypeCity): String {
            return listVehicleTypes(vehicleTypesCity).firstOrNull {
                it.id == id
            }!!.description
        }

        /**
         * Ids stay fixed while list positions shift: with only motorcycle and bus enabled, the
         * result holds Moto (id 2) at index 0 and Ônibus (id 4) at index 1.
         */
        fun listVehicleTypes(vehicleTypesCity: VehicleTypeCity): ArrayList<Type> {

            val vehicleTypes = ArrayList<Type>()

            if (vehicleTypesCity.car) vehicleTypes.add(Type(1, "Carro"))

            if (vehicleTypesCity.motorcycle) vehicleTypes.add(Type(2, "Moto"))

            if (vehicleTypesCity.truck) vehicleTypes.add(Type(3, "Caminhão"))

            if (vehicleTypesCity.bus) vehicleTypes.add(Type(4, "Ônibus"))

            return vehicleTypes
        }

        fun listPlateTypes(): ArrayList<Type> {
            val plateTypes = ArrayList<Type>()
            plateTypes.add(Type(1, "Brasil"))
            plateTypes.add(Type(2, "Mercosul"))
            return plateTypes
        }

    }

}
