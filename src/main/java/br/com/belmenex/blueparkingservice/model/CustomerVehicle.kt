/*
 * Open, mutable record of a customer's vehicle; parkedUntil stays null until set, and the other
 * fields start at zero, false or empty.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

open class CustomerVehicle {
	var automaticDebit: Boolean = false
	var customerId: Int = 0
	var hasDebit: Boolean = false
	var parkedUntil: DateTime? = null
	var vehicleTypeId: Long = 0
	var plate: String = ""
	var description: String = ""
}
