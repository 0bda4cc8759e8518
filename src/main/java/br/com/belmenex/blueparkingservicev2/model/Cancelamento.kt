/*
 * Gson model pairing an Autorizacao with a BigDecimal Valor, defaulting to a new Autorizacao and
 * zero.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class Cancelamento(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),
    @SerializedName("Valor")
    var valor: BigDecimal = BigDecimal.ZERO
)
