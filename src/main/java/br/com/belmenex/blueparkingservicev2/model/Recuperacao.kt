/*
 * Gson model pairing an Autorizacao with a plate, start and end DateTime, a TimeSpan, a BigDecimal
 * rate and an Int unit, each under a capitalized JSON key.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime
import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Every parameter except placa defaults to a non-null zero or a new Autorizacao(), so a key
 * missing from the JSON keeps that default instead of null.
 */
data class Recuperacao(
        @SerializedName("Autorizacao") var autorizacao: Autorizacao = Autorizacao(),
        @SerializedName("Placa") var placa: String? = null,
        @SerializedName("Inicio") var inicio: DateTime = DateTime.zero,
        @SerializedName("Final") var final: DateTime = DateTime.zero,
        @SerializedName("Tempo") var tempo: TimeSpan = TimeSpan.zero,
        @SerializedName("Tarifa") var tarifa: BigDecimal = BigDecimal.ZERO,
        @SerializedName("Unidade") var unidade: Int = 0
        )
