/*
 * Gson body with Veiculo, Equipamento and a Titular serialized under the key Conta rather than its
 * type name.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class RecuperaSenha(
    @SerializedName("Veiculo") var veiculo: Veiculo? = null,
    @SerializedName("Equipamento") var equipamento: Equipamento? = null,
    @SerializedName("Conta") var conta: Titular? = null
    )
