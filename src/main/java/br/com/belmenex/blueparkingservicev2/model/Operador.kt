/*
 * Gson model of an operator: id, name, login, salt and password strings under JSON keys ending in
 * Base64, and an offline permission flag defaulting to false.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Operador (
    @SerializedName("Id")
    var id: Int = 0,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Login")
    var login: String? = null,
    @SerializedName("SaltBase64")
    var saltBase64: String? = null,
    @SerializedName("PasswordBase64")
    var passwordBase64: String? = null,
    @SerializedName("OfflinePermission")
    var offlinePermission: Boolean = false
)
