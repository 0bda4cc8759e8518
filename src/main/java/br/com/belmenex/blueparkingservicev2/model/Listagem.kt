/*
 * Gson model pairing an Autorizacao, fresh by default, with an optional ChaveValor array read from
 * the JSON key "Dados".
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Listagem (
    @SerializedName("Autorizacao")
    var autorizacao : Autorizacao = Autorizacao(),
    @SerializedName("Dados")
    var dados : Array<ChaveValor>? = null
)
