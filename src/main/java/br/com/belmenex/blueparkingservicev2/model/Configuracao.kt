/*
 * Gson model pairing an Autorizacao with a TipoEquipamento Modo, defaulting to a new Autorizacao
 * and SmartPhonePos.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class Configuracao(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),
    @SerializedName("Modo")
    var modo: TipoEquipamento = TipoEquipamento.SmartPhonePos
) {
}
