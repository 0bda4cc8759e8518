/*
 * Gson-mapped body for a panic report: a device, a vehicle, a description and an optional image
 * string.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

/**
 * imagemBase64 is nullable, so with Gson's default settings it is left out of the JSON when unset.
 */
data class RegistraPanico(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Descricao")
    var descricao: String = "",
    @SerializedName("ImagemBase64")
    var imagemBase64: String? = null
)
