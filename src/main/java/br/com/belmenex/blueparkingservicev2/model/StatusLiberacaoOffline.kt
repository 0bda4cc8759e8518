/*
 * Pairs an authorization with an Int array; the array and each of its elements may be null.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class StatusLiberacaoOffline(

    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),

    @SerializedName("Liberacaos")
    var liberacaos: Array<Int?>? = null

)
