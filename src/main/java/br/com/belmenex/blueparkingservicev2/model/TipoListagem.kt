/*
 * Lists the listing kinds exchanged through Gson as codes 0 to 6; each id repeats its annotated
 * code.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

enum class TipoListagem(val id: Int) {

    @SerializedName("0") Desconhecido(0),
    @SerializedName("1") Rua(1),
    @SerializedName("2") Vaga(2),
    @SerializedName("3") Categoria(3),
    @SerializedName("4") PontoVenda(4),
    @SerializedName("5") Agente(5),
    @SerializedName("6") Quadra(6)
}
