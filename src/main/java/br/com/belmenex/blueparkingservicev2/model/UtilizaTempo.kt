/*
 * Gson-mapped payload pairing a Veiculo and an Equipamento with a TimeSpan under the keys Veiculo,
 * Equipamento and Tempo; Tempo starts at TimeSpan.zero.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import com.google.gson.annotations.SerializedName

data class UtilizaTempo(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Tempo")
    var tempo: TimeSpan = TimeSpan.zero
)
