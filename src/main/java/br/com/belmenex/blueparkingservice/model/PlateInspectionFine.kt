/*
 * Pairs a plate with an infraction; both are required and have no defaults.
 */
package br.com.belmenex.blueparkingservice.model

class PlateInspectionFine(var plate: String, var infraction:String)
