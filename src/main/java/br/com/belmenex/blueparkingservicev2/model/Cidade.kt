/*
 * Gson maps the JSON key id to codigo, description to cidade and name to url.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Cidade(
    @SerializedName("id")
    var codigo: Int = 0,
    @SerializedName("description")
    var cidade: String? = null,
    @SerializedName("name")
    var url: String? = null
)
