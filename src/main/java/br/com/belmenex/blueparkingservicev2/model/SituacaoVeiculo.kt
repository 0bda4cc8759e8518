/*
 * Maps numeric vehicle status codes in JSON to named states; Gson reads and writes the annotated
 * code.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

enum class SituacaoVeiculo(val id: Int) {

    @SerializedName("0") Desconhecido(0),
    @SerializedName("1") RegularCupomAtivo(1),
    @SerializedName("2") RegularIsento(2),
    @SerializedName("3") IrregularSemCupom(3),
    @SerializedName("4") IrregularVencido(4),
    /**
     * No constant carries code 5; each id equals its annotated code.
     */
    @SerializedName("6") IrregularCancelado(6),
    @SerializedName("7") Bloqueado(7),
    @SerializedName("8") Carencia(8),
    @SerializedName("9") IrregularCategoriaInvalida(9)
}
