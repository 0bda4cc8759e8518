/*
 * This is ListaParametro without the Extra flag: a Veiculo and an Equipamento, both null when
 * absent.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ListaParametroOffline(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null)
