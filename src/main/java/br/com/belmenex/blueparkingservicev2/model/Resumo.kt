/*
 * Wraps one Autorizacao, built fresh for each instance, under the JSON key Autorizacao.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Resumo(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao()
)
