/*
 * Plate with an optional block end time; blockedUntil defaults to null.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class VehicleCity(var plate: String = "", var blockedUntil: DateTime? = null)
