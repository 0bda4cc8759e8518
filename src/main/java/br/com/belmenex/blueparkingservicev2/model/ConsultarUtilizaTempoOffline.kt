/*
 * Holds a Gson-mapped reply that pairs an optional Equipamento with an integer Codigo.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ConsultarUtilizaTempoOffline (
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,

    @SerializedName("Codigo")
    var codigo: Int = 0
)
