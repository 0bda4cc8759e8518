/*
 * Wraps an optional GeoLocation, which is null when no argument is given.
 */
package br.com.belmenex.blueparkingservice.model

class EmployeeLocation(
		var geoLocation: GeoLocation? = null
)
