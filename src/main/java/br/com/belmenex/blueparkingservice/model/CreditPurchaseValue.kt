package br.com.belmenex.blueparkingservice.model

/**
 * A credit value that the city offers for purchase.
 */
class CreditPurchaseValue(var id: Long = 0, var value: Double = 0.0)
