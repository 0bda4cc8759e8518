/*
 * Mutable city block record that carries its region and street ids and names alongside its own id
 * and name.
 */
package br.com.belmenex.blueparkingservice.model

open class Block {
        var id: Long = 0
        var name: String = ""
        var regionId: Long = 0
        var regionName: String = ""
        var streetId: Long = 0
        var streetName: String = ""
}
