/*
 * Gson body holding an optional Equipamento plus user and password strings; all three default to
 * null.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Logar (
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Usuario")
    var usuario: String? = null,
    @SerializedName("Senha")
    var senha: String? = null
)
