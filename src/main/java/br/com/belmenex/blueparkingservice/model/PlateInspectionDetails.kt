/*
 * Holds inspection address and vehicle fields; every parameter has a default (0 or an empty
 * string), so construction with no arguments works.
 */
package br.com.belmenex.blueparkingservice.model

class PlateInspectionDetails(var id: Long = 0, var streetName: String = "",
                             var streetNumber: String= "",
                             var district: String = "", var localComplement: String = "",
                             var complement: String="", var brand: String="", var model: String="",
                             var species: String="")
