/*
 * Carries the same time-use fields as UtilizaTempo plus a Card under the key Card. Because every
 * parameter has a default, Kotlin also generates a no-argument constructor.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import com.google.gson.annotations.SerializedName

data class UtilizaTempoByCard(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Card")
    var card: Card? = null,
    @SerializedName("Tempo")
    var tempo: TimeSpan = TimeSpan.zero
)
