/*
 * Groups one authorization object, five lookup arrays, four required-field flags, offline and sale
 * limits, two message texts, operation time bounds and two behaviour switches into a single
 * Gson-mapped object. Each property is bound to a PascalCase JSON key through @SerializedName, so
 * renaming a Kotlin property leaves the JSON format unchanged, while editing an annotation string
 * changes it.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can use it, so keys missing from the JSON keep these defaults: null for the arrays, limits
 * and messages, false for the flags, and TimeSpan.zero for the time bounds. The generated equals
 * and hashCode compare the Array properties by reference, not by content.
 */
data class ParametroOffline(
        @SerializedName("Autorizacao")
        var autorizacao: Autorizacao = Autorizacao(),
        @SerializedName("Tarifas")
        var tarifas: Array<Tarifa>? = null,
        @SerializedName("PontoVendas")
        var pontoVendas: Array<PontoVenda>? = null,
        @SerializedName("Categorias")
        var categorias: Array<ChaveValor>? = null,
        @SerializedName("Vagas")
        var vagas: Array<ChaveValor>? = null,
        @SerializedName("Ruas")
        var ruas: Array<ChaveValor>? = null,
        @SerializedName("Operadors")
        var operadors: Array<Operador>? = null,
        @SerializedName("CategoriaObrigatorio")
        var categoriaObrigatorio: Boolean = false,
        @SerializedName("RuaObrigatorio")
        var ruaObrigatorio: Boolean = false,
        @SerializedName("VagaObrigatorio")
        var vagaObrigatorio: Boolean = false,
        @SerializedName("NumeroRuaObrigatorio")
        var numeroRuaObrigatorio: Boolean = false,
        @SerializedName("MaxOfflineOperationLimit")
        var maxOfflineOperationLimit: TimeSpan? = null,
        @SerializedName("MaxTimeLimitFromLastSale")
        var maxTimeLimitFromLastSale: TimeSpan? = null,
        @SerializedName("MaxSaleQuantityLimit")
        var maxSaleQuantityLimit: Int? = null,
        @SerializedName("OnlineRetryLimit")
        var onlineRetryLimit: Int? = null,
        @SerializedName("AllowanceMessage")
        var allowanceMessage: String? = null,
        @SerializedName("TrailingMessage")
        var trailingMessage: String? = null,
        @SerializedName("MinOperationTime")
        var minOperationTime: TimeSpan = TimeSpan.zero,
        @SerializedName("MaxOperationTime")
        var maxOperationTime: TimeSpan = TimeSpan.zero,
        @SerializedName("MinAllowanceInterval")
        var minAllowanceInterval: TimeSpan = TimeSpan.zero,
        @SerializedName("MaxAllowanceInterval")
        var maxAllowanceInterval: TimeSpan = TimeSpan.zero,
        @SerializedName("AllowLetOff")
        var allowLetOff: Boolean = false,
        @SerializedName("CancelWhenRemovedFromSpot")
        var cancelWhenRemovedFromSpot: Boolean = false
)
