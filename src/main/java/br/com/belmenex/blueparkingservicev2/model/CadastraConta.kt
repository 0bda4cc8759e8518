/*
 * Gson model grouping a Veiculo, Equipamento and Titular under capitalized JSON keys, each null by
 * default.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class CadastraConta(
    @SerializedName("Veiculo")
    var veiculo: Veiculo? = null,
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Conta")
    var conta: Titular? = null
)
