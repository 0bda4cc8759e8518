/*
 * Gson body with Veiculo, Equipamento and Card under capitalized keys; unset ones stay null and
 * are omitted.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class RecebimentoDebitoByCard(
    @SerializedName("Veiculo") var veiculo: Veiculo? = null,
    @SerializedName("Equipamento") var equipamento: Equipamento? = null,
    @SerializedName("Card") var card: Card? = null
    )
