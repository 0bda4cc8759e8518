/*
 * Gson record that joins an Autorizacao and a nullable placa with an inicio and final DateTime, a
 * TimeSpan tempo and a BigDecimal tarifa. Nothing here keeps tempo consistent with inicio and
 * final.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and Gson keeps these
 * defaults for keys absent from the JSON.
 */
data class Liberacao(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),
    @SerializedName("Placa")
    var placa: String? = null,
    @SerializedName("Inicio")
    var inicio: DateTime = DateTime.zero,
    @SerializedName("Final")
    var final: DateTime = DateTime.zero,
    @SerializedName("Tempo")
    var tempo: TimeSpan = TimeSpan.zero,
    @SerializedName("Tarifa")
    var tarifa: BigDecimal = BigDecimal.ZERO)
