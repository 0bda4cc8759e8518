/*
 * Represents one ExtratoRow entry mapped to capitalized JSON keys; its three times use the
 * project's own DateTime type.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class ExtratoRow(
        @SerializedName("PontoVenda")
        var pontoVenda: Int = 0,
        @SerializedName("DataHora")
        var dataHora: DateTime = DateTime.zero,
        @SerializedName("Inicio")
        var inicio: DateTime = DateTime.zero,
        @SerializedName("Termino")
        var termino: DateTime = DateTime.zero,
        @SerializedName("Placa")
        var placa: String? = null,
        @SerializedName("Conta")
        var conta: String? = null,
        @SerializedName("Telefone")
        var telefone: String? = null,
        @SerializedName("Valor")
        var valor: BigDecimal = BigDecimal.ZERO,
        @SerializedName("Tipo")
        var tipo: String? = null
)
