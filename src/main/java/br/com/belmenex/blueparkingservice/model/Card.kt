/*
 * Mutable card details whose fields all have defaults, so a card can be built empty and filled in
 * later.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

open class Card(

    var number: String = "",
    var name: String = "",
    var expiration: DateTime? = null,
    var securityCode: String = "",
    var acquirer: String = ""
)
