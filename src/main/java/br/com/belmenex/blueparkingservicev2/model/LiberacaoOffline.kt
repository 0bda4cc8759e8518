/*
 * Has the same timing and tarifa fields as Liberacao, but an Int chave replaces the Autorizacao
 * and placa.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Every parameter has a default, so a missing Chave key deserializes as 0, and the other fields
 * fall back to their zero values.
 */
data class LiberacaoOffline(
    @SerializedName("Chave")
    var chave: Int = 0,
    @SerializedName("Inicio")
    var inicio: DateTime = DateTime.zero,
    @SerializedName("Final")
    var final: DateTime = DateTime.zero,
    @SerializedName("Tempo")
    var tempo: TimeSpan = TimeSpan.zero,
    @SerializedName("Tarifa")
    var tarifa: BigDecimal = BigDecimal.ZERO)
