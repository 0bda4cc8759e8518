/*
 * Binds a vehicle, equipment and a TimeSpan duration to JSON keys through Gson's SerializedName.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.google.gson.annotations.SerializedName

/**
 * Tempo defaults to TimeSpan.zero rather than null.
 */
data class UtilizaCredito(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,

    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,

    @SerializedName("Tempo")
    var tempo: TimeSpan = TimeSpan.zero
)
