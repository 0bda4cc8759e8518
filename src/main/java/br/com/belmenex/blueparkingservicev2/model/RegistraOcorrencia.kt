/*
 * Gson-mapped body for recording an occurrence: a vehicle, a device, a comment and a situation
 * code.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor that Gson can use.
 */
data class RegistraOcorrencia(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Comentario")
    var comentario: String = "",
    @SerializedName("CodSituacao")
    var codSituacao: Int = 0
)
