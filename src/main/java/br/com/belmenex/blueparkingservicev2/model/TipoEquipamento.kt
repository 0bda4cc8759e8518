/*
 * Lists equipment kinds exchanged as numeric codes; each id matches its SerializedName value.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

enum class TipoEquipamento(val id: Int){

    @SerializedName("5") Token(5),
    @SerializedName("14") SmartPhoneUsuario(14),
    @SerializedName("18") SmartPhonePos(18);
}
