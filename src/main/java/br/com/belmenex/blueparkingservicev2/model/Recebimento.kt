/*
 * Gson model pairing an Autorizacao with a BigDecimal Valor that starts at BigDecimal.ZERO and
 * holds the amount in exact decimal form.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class Recebimento (
    @SerializedName("Autorizacao")
    var autorizacao : Autorizacao = Autorizacao(),
    @SerializedName("Valor")
    var valor: BigDecimal = BigDecimal.ZERO
)
