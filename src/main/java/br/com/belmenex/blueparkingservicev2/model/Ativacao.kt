/*
 * Pairs an equipment with a key string, serialized as "Equipamento" and "Chave".
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Ativacao(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Chave")
    var chave: String? = null
)
