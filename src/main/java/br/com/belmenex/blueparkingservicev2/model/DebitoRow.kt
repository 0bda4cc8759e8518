/*
 * Maps one debit entry from JSON: its code, its DataHora and Vencimento as DateTime, its plate,
 * its value, a discarded flag and an optional GeoCoord.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * When their keys are missing, dates default to DateTime.zero and Placa and Geo default to null.
 */
data class DebitoRow(
    @SerializedName("Codigo") var codigo: Int = 0,
    @SerializedName("DataHora") var dataHora: DateTime = DateTime.zero,
    @SerializedName("Vencimento") var vencimento: DateTime = DateTime.zero,
    @SerializedName("Placa") var placa: String? = null,
    @SerializedName("Valor") var valor: BigDecimal = BigDecimal.ZERO,
    @SerializedName("Descartado") var descartado: Boolean = false,
    @SerializedName("Geo") var geo: GeoCoord? = null
)
