/*
 * Gson request body holding a Veiculo and an Equipamento; unset fields stay null and are omitted
 * when serialized.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class RecebimentoDebito(
        @SerializedName("Veiculo") var veiculo: Veiculo? = null,
        @SerializedName("Equipamento") var equipamento: Equipamento? = null
        )
