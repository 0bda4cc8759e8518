/*
 * Four vehicle-type flags; by default car and motorcycle are true, truck and bus false.
 */
package br.com.belmenex.blueparkingservice.model

class VehicleTypeCity(var car: Boolean = true, var motorcycle: Boolean = true,
                      var truck: Boolean = false, var bus: Boolean = false)
