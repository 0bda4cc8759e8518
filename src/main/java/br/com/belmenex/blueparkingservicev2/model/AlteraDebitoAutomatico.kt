/*
 * Carries a vehicle, an equipment and an on/off flag under the key "Ativado", which defaults to
 * false.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class AlteraDebitoAutomatico (
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Ativado")
    var ativado: Boolean = false
)
