/*
 * Bundles a vehicle and equipment with a ticket count, using capitalized JSON keys; quantidade
 * defaults to 0.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class AdicionaTicket(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Quantidade")
    var quantidade: Int = 0
)
