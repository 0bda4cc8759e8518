/*
 * Pairs a vehicle and equipment with an authorization code, keyed for Gson.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike the nullable objects, codAutorizacao defaults to 0.
 */
data class TrocaPlaca(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,

    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,

    @SerializedName("CodAutorizacao")
    var codAutorizacao: Int = 0
)
