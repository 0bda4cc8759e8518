/*
 * Gson body holding only an optional Equipamento, null by default.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Ping (
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null
)
