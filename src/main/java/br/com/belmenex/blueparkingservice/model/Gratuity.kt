/*
 * Mutable holder pairing a plate with a plate inspection id, both empty by default.
 */
package br.com.belmenex.blueparkingservice.model

class Gratuity(
    var plate : String = "",
    var plateInspectionId : String = ""
)
