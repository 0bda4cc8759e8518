/*
 * Wraps a single Equipamento under its own key, defaulting to null.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Verifica(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null
)
