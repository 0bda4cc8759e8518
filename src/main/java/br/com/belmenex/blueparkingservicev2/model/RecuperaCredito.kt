/*
 * Gson body with nullable Veiculo and Equipamento; the all-default constructor lets Gson build it
 * without arguments.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class RecuperaCredito(
        @SerializedName("Veiculo") var veiculo: Veiculo? = null,
        @SerializedName("Equipamento") var equipamento: Equipamento? = null
        )
