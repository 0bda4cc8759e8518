/*
 * Binds a vehicle, equipment and an integer quantity to JSON keys through Gson.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

/**
 * Quantidade defaults to 0, while vehicle and equipment default to null.
 */
data class UtilizaCreditoUnidade(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,

    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,

    @SerializedName("Quantidade")
    var quantidade: Int = 0
)
