/*
 * Request body that carries only the device whose operation summary is requested.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ResumoOperacao(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null
)
