/*
 * Pairs an authorization with a monetary amount; JSON keys that are absent keep the defaults
 * below.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class Saldo (

        @SerializedName("Autorizacao")
        var autorizacao: Autorizacao = Autorizacao(),

        @SerializedName("Valor")
        var valor: BigDecimal = BigDecimal.ZERO

)
