/*
 * Holds an authorization reply: a timestamp, a granted flag, codes, a reason and an optional array
 * of coupon lines.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

/**
 * dataHora starts as DateTime.zero instead of null, autorizado as false, and both codes as 0.
 */
data class Autorizacao(
    @SerializedName("DataHora")
    var dataHora: DateTime = DateTime.zero,
    @SerializedName("Autorizado")
    var autorizado: Boolean = false,
    @SerializedName("Codigo")
    var codigo: Int = 0,
    @SerializedName("Chave")
    var chave: String? = null,
    @SerializedName("Motivo")
    var motivo: String? = null,
    @SerializedName("IdMotivo")
    var idMotivo: Int = 0,
    @SerializedName("Cupom")
    var cupom: Array<String>? = null
)
