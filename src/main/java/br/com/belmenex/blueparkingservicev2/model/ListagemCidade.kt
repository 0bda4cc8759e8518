/*
 * Gson wrapper that reads the JSON key "list" into an optional Cidade array.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ListagemCidade (
    @SerializedName("list")
    var list : Array<Cidade>? = null
)
