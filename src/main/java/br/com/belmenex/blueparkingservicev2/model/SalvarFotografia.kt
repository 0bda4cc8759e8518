/*
 * Pairs an equipment with a photograph for Gson; either field stays null when its key is absent.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class SalvarFotografia (

        @SerializedName("Equipamento")
        var equipamento: Equipamento? = null,

        @SerializedName("Fotografia")
        var fotografia: Fotografia? = null

)
