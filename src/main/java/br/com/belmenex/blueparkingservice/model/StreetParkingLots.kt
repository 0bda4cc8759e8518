/*
 * Per-street counts: free, quantity and used are set separately and are not derived from
 * parkingLots.
 */
package br.com.belmenex.blueparkingservice.model

class StreetParkingLots {
    var free: Int = 0
    var quantity: Int = 0
    var used: Int = 0
    var streetName: String = ""
    var parkingLots: List<ParkingLotStatus> = arrayListOf()
}
