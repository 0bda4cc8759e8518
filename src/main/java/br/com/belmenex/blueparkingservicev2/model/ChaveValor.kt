/*
 * Gson model pairing an integer Codigo with a Descricao, plus an integer Regiao; both integers
 * default to 0.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ChaveValor(
    @SerializedName("Codigo")
    var codigo: Int = 0,
    @SerializedName("Descricao")
    var descricao: String? = null,
    @SerializedName("Regiao")
    var regiao: Int = 0
)
