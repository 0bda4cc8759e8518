/*
 * Gson model of a card: name, number, DateTime expiry, security code and CardType, under
 * capitalized JSON keys.
 */
package br.com.belmenex.blueparkingservicev2.model

import br.com.belmenex.blueparkingservicev2.serializer.DateTime

import com.google.gson.annotations.SerializedName

/**
 * Type defaults to Credit, which Gson writes as "0".
 */
data class Card(
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Number")
    var number: String? = null,
    @SerializedName("Expiry")
    var expiry: DateTime = DateTime.zero,
    @SerializedName("SecurityCode")
    var securityCode: String? = null,
    @SerializedName("Type")
    var type: CardType = CardType.Credit
)
