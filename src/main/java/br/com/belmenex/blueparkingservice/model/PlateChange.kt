/*
 * Holds an id, a plate and a nullable international flag, defaulting to empty strings and false.
 */
package br.com.belmenex.blueparkingservice.model

class PlateChange(var id: String = "", var plate: String = "", var international : Boolean? = false)
