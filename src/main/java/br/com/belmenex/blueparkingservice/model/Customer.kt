/*
 * Mutable customer record in which every property has a default, so an instance can be created
 * with no arguments.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class Customer (

        var id: Int = 0,
        var cityId: Long = 0,

        var cpfCnpj: String = "",
        var rgIe: String = "",
        var name: String = "",
        var birthDate: DateTime? = null,
        var phone: String = "",
        var email: String = "",
        var password: String = "",
        var facebookId: String? = null,
        var balance: Double = 0.0

    )
