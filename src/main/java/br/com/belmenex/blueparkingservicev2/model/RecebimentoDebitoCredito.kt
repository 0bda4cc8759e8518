/*
 * Same shape as RecebimentoDebito: a nullable Veiculo and Equipamento, mapped by Gson to
 * capitalized JSON keys.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class RecebimentoDebitoCredito(
        @SerializedName("Veiculo") var veiculo: Veiculo? = null,
        @SerializedName("Equipamento") var equipamento: Equipamento? = null
        )
