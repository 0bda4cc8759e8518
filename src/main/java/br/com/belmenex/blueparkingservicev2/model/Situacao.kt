/*
 * Holds a vehicle status reply: an authorization, a status code, a query code, an optional expiry
 * and a warning flag.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor and omitted keys keep
 * these values.
 */
data class Situacao(

    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),

    @SerializedName("Status")
    var status: SituacaoVeiculo = SituacaoVeiculo.Desconhecido,

    @SerializedName("CodConsulta")
    var codConsulta: Int = 0,

    @SerializedName("Expiracao")
    var expiracao: DateTime? = null,

    @SerializedName("Aviso")
    var aviso: Boolean = false

)
