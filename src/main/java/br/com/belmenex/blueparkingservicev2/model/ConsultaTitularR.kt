/*
 * Holds an Autorizacao, which defaults to a new instance rather than null, and a nullable Titular,
 * both keyed for Gson.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ConsultaTitularR(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),
    @SerializedName("Titular")
    var titular: Titular? = null
)
