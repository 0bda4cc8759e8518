/*
 * Gson model of a point with id, name and latitude and longitude doubles; every property has a
 * default, so Kotlin also generates a no-argument constructor.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class PontoVenda (
    @SerializedName("Id")
    var id: Int = 0,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Latitude")
    var latitude: Double = 0.0,
    @SerializedName("Longitude")
    var longitude: Double = 0.0
)
