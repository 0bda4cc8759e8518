/*
 * A latitude and longitude pair that Gson maps to capitalized JSON keys, both zero by default.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class GeoCoord(
    @SerializedName("Latitude")
    var latitude: Double = 0.0,
    @SerializedName("Longitude")
    var longitude: Double = 0.0)
