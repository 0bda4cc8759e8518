/*
 * Wraps one Autorizacao under the JSON key Autorizacao for a reprint.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Reimpressao(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao()
)
