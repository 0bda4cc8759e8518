/*
 * Request body for an exempt exit: a device plus an integer authorization-query code, which
 * defaults to 0.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class SaidaIsenta(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("CodAutorizacaoConsulta")
    var codAutorizacaoConsulta: Int = 0
)
