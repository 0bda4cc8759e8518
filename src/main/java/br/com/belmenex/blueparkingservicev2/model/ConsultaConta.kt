/*
 * Pairs a Veiculo and an Equipamento with a date range, each under a capitalized Gson key.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default; both dates start at DateTime.zero instead of null.
 */
data class ConsultaConta(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("DataInicial")
    var dataInicial: DateTime = DateTime.zero,
    @SerializedName("DataFinal")
    var dataFinal: DateTime = DateTime.zero
)
