/*
 * Carries a photograph as Base64 text with its DataHora and the AutorizacaoConsulta it belongs to,
 * mapped for Gson.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

data class Fotografia(
        @SerializedName("AutorizacaoConsulta")
        var autorizacaoConsulta: String? = null,
        @SerializedName("DataHora")
        var dataHora: DateTime = DateTime.zero,
        @SerializedName("ImagemBase64")
        var imagemBase64: String? = null
)
