/*
 * Identifies a debit by an Int id, which defaults to 0.
 */
package br.com.belmenex.blueparkingservice.model

open class FineDebitDiscard(val id: Int = 0)
