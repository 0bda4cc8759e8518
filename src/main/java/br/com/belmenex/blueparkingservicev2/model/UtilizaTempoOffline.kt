/*
 * Pairs a Veiculo and an Equipamento with a LiberacaoOffline under the key Operacao. It has no
 * Tempo field, and all three values default to null.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class UtilizaTempoOffline(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Operacao")
    var operacao: LiberacaoOffline? = null
)
