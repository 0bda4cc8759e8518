/*
 * Gson model pairing an Autorizacao, fresh by default, with an integer CodConsulta that defaults
 * to zero.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Ocorrencia (
    @SerializedName("Autorizacao")
    var autorizacao : Autorizacao = Autorizacao(),
    @SerializedName("CodConsulta")
    var codConsulta: Int = 0
)
