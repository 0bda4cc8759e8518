/*
 * Maps a credit record from JSON: its Autorizacao, a BigDecimal Valor, and optional transaction
 * code and status strings.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Valor starts at BigDecimal.ZERO, so amounts are not subject to floating-point rounding.
 */
data class Credito(
    @SerializedName("Autorizacao") var autorizacao: Autorizacao = Autorizacao(),
    @SerializedName("Valor") var valor: BigDecimal = BigDecimal.ZERO,
    @SerializedName("TransactionCode") var transactionCode: String? = null,
    @SerializedName("TransactionStatus") var transactionStatus: String? = null
)
