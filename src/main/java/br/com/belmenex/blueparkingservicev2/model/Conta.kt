/*
 * Wraps one Autorizacao under the JSON key Autorizacao.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Conta(
    @SerializedName("Autorizacao") var autorizacao: Autorizacao = Autorizacao()
)
