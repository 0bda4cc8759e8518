/*
 * Maps a debit listing from JSON: its Autorizacao, an optional array of DebitoRow, a BigDecimal
 * Total and a RecordCount.
 */
package br.com.belmenex.blueparkingservicev2.model

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Because debitos is an Array, the generated equals compares it by reference.
 */
data class Debito(
    @SerializedName("Autorizacao") var autorizacao: Autorizacao = Autorizacao(),
    @SerializedName("Debitos") var debitos: Array<DebitoRow>? = null,
    @SerializedName("Total") var total: BigDecimal = BigDecimal.ZERO,
    @SerializedName("RecordCount") var recordCount: Int = 0
)
