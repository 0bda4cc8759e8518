/*
 * Gson record of an optional Veiculo and Equipamento, plus an Extra flag that stays false when the
 * key is missing.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ListaParametro(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Extra")
    var extra: Boolean = false)
