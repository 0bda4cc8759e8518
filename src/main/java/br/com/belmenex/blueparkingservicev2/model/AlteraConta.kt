/*
 * Pairs a vehicle and equipment with a Titular sent under the JSON key "Conta", not "Titular".
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class AlteraConta (
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Conta")
    var conta: Titular? = null
)
