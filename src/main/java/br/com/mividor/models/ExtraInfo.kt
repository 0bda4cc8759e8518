/*
 * Groups seven string fields, each empty by default, for vehicle type, location parts, time and
 * city name.
 */
package br.com.mividor.models

class ExtraInfo(
        var vehicleType: String = "",
        var region: String = "",
        var street: String = "",
        var streetBlock: String = "",
        var parkingLot: String = "",
        var time: String = "",
        var cityName: String = ""
)
