/*
 * Pairs a device with a date for a dated operation summary; data falls back to DateTime.zero when
 * it is not supplied.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

data class ResumoOperacaoData(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Data")
    var data: DateTime = DateTime.zero
)
