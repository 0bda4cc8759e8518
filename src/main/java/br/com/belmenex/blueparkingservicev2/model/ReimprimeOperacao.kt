/*
 * Request body naming a device and an integer operation code to reprint; codigo defaults to 0.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ReimprimeOperacao(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Codigo")
    var codigo: Int = 0
)
