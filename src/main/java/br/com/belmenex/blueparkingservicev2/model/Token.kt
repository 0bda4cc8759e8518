/*
 * Carries authorization, terminal and operator codes, automatic-debit plates and sector strings,
 * each bound to a JSON key by Gson's SerializedName.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

/**
 * Autorizacao defaults to an empty instance rather than null; data-class equality compares
 * placasDebitoAutomatico by array reference, not contents.
 */
data class Token(
    @SerializedName("Autorizacao")
    var autorizacao: Autorizacao = Autorizacao(),

    @SerializedName("CodTerminal")
    var codTerminal: Int = 0,

    @SerializedName("CodOperador")
    var codOperador: Int = 0,

    @SerializedName("NomeOperador")
    var nomeOperador: String? = null,

    @SerializedName("PlacasDebitoAutomatico")
    var placasDebitoAutomatico: Array<String>? = null,

    @SerializedName("SetorManha")
    var setorManha: String? = null,

    @SerializedName("SetorTarde")
    var setorTarde: String? = null,

    @SerializedName("Email")
    var email: String? = null
)
