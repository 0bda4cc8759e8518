/*
 * Holds a Veiculo and an Equipamento, either of which may be null, under capitalized Gson keys.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ConsultaPlaca(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null
)
