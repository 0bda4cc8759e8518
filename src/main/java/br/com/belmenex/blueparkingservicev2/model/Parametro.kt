/*
 * Holds the settings payload that Gson maps from JSON, with each property bound to the capitalized
 * key in its SerializedName annotation rather than to its Kotlin name. Lists of tariffs, sale
 * points, operators and key-value lookups arrive as arrays, next to boolean flags marking which
 * inputs are required and the limits, messages and time windows for operations. Nothing here
 * validates or links the values; the class only carries them in mutable properties for whatever
 * code reads them.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.TimeSpan
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so Gson can
 * build the object from these defaults and keep them for keys the JSON omits: arrays and nullable
 * limits stay null, flags stay false, and the operation and allowance windows stay TimeSpan.zero.
 * The generated equals and hashCode compare the array properties by reference, not by content.
 */
data class Parametro(
    @SerializedName("Autorizacao") var autorizacao : Autorizacao = Autorizacao(),
    @SerializedName("TarifasCompleta") var tarifasCompleta: Array<Tarifa>? = null,
    @SerializedName("PontoVendas") var pontoVendas: Array<PontoVenda>? = null,
    @SerializedName("Situacoes") var situacoes: Array<ChaveValor>? = null,
    @SerializedName("Categorias") var categorias: Array<ChaveValor>? = null,
    @SerializedName("Vagas") var vagas: Array<ChaveValor>? = null,
    @SerializedName("Ruas") var ruas: Array<ChaveValor>? = null,
    @SerializedName("Quadras") var quadras: Array<ChaveValor>? = null,
    @SerializedName("Operadors") var operadors: Array<Operador>? = null,
    @SerializedName("CategoriaObrigatorio") var categoriaObrigatorio: Boolean = false,
    @SerializedName("RuaObrigatorio") var ruaObrigatorio: Boolean = false,
    @SerializedName("VagaObrigatorioVenda")  var vagaObrigatorioVenda: Boolean = false,
    @SerializedName("VagaObrigatorioConsulta") var vagaObrigatorioConsulta: Boolean = false,
    @SerializedName("QuadraObrigatorioVenda") var quadraObrigatorioVenda: Boolean = false,
    @SerializedName("QuadraObrigatorioConsulta") var quadraObrigatorioConsulta: Boolean = false,
    @SerializedName("NumeroRuaObrigatorio") var numeroRuaObrigatorio: Boolean = false,
    @SerializedName("MaxOfflineOperationLimit") var maxOfflineOperationLimit: TimeSpan? = null,
    @SerializedName("MaxTimeLimitFromLastSale") var maxTimeLimitFromLastSale: TimeSpan? = null,
    @SerializedName("MaxSaleQuantityLimit") var maxSaleQuantityLimit: Int? = null,
    @SerializedName("OnlineRetryLimit") var onlineRetryLimit: Int? = null,
    @SerializedName("AllowanceMessage") var allowanceMessage: String? = null,
     @SerializedName("AutomaticDebitMessage") var automaticDebitMessage: String? = null,
     @SerializedName("TrailingMessage") var trailingMessage: String? = null,
    @SerializedName("MinOperationTime") var minOperationTime: TimeSpan = TimeSpan.zero,
    @SerializedName("MaxOperationTime") var maxOperationTime: TimeSpan = TimeSpan.zero,
    @SerializedName("MinAllowanceInterval") var minAllowanceInterval: TimeSpan = TimeSpan.zero,
    @SerializedName("MaxAllowanceInterval") var maxAllowanceInterval: TimeSpan = TimeSpan.zero,
    @SerializedName("AllowLetOff") var allowLetOff: Boolean = false,
    @SerializedName("UsaPanico") var usaPanico: Boolean = false,
    @SerializedName("AllowAutomaticDebit") var allowAutomaticDebit: Boolean = false,
    @SerializedName("CancelWhenRemovedFromSpot") var cancelWhenRemovedFromSpot: Boolean = false,
    @SerializedName("EnviarEmailCupom") var enviarEmailCupom: Boolean = false
)
