/*
 * Gson model holding an Equipamento, an integer Codigo and an Autorizacao string; Codigo defaults
 * to 0, the others to null.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class CancelaOperacao(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Codigo")
    var codigo: Int = 0,
    @SerializedName("Autorizacao")
    var autorizacao: String? = null
)
