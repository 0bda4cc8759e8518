/*
 * Groups an Autorizacao with arrays of ExtratoRow and ChaveValor for Gson; either array stays null
 * when its key is missing.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Extrato(
        @SerializedName("Autorizacao")
        var autorizacao: Autorizacao = Autorizacao(),
        @SerializedName("Extrato")
        var extrato: Array<ExtratoRow>? = null,
        @SerializedName("PontoVendas")
        var pontoVendas: Array<ChaveValor>? = null
)
