/*
 * Holds a photo-status reply, which carries only the authorization result.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class StatusFotografia (

    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao()

)
