/*
 * Pairs a nullable Equipamento with a TipoListagem that falls back to Desconhecido when the Tipo
 * key is missing.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

data class ListaTabela(
    @SerializedName("Equipamento")
    var equipamento: Equipamento? = null,
    @SerializedName("Tipo")
    var tipo: TipoListagem = TipoListagem.Desconhecido)
