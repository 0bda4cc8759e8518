/*
 * A name with a used flag, defaulting to an empty name and false.
 */
package br.com.belmenex.blueparkingservice.model

class ParkingLotStatus {
    var name: String = ""
    var used: Boolean = false
}
